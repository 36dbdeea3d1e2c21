/*
 * A deferred action over one string, whose meaning the kind number picks: kind 0 hands back the
 * string itself, kind 1 passes it to LicenseManager.activate and returns that result, and any
 * other kind treats it as a service name to look up.
 */
package app.settings;

import app.control.ServiceManagerLookup;
import app.license.LicenseManager;
import callbacks.Action;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.ui.DiagActivity;

public final class ValueSupplier implements Action {
    public final int wrapper;
    public final String value;

    public ValueSupplier(String value, int kind) {
        this.wrapper = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        var wrapper = this.wrapper;
        var value = this.value;
        Object result = value;
        switch (wrapper) {
            // Kind 0 keeps the stored string as the result.
            case 0:
                break;
            case 1:
                var manager = LicenseManager.INSTANCE;
                result = LicenseManager.activate(value, null);
                break;
            default:
                // Whether a service with this name is registered.
                return ServiceManagerLookup.getService(value) != null;
        }
        return result;
    }
}
