/*
 * Pairs a Binding with a firmware string and turns them into the JSON body that ActionDispatcher
 * posts to start pairing. equals and hashCode both use the two fields, so identities with equal
 * bindings and firmware compare equal.
 */
package app.license;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceIdentity {
    public final Binding binding;
    public final String firmware;

    public DeviceIdentity(Binding binding, String firmware) {
        this.binding = binding;
        this.firmware = firmware;
    }

    /**
     * Writes device, model and product from the binding, then firmware and a fixed app_version. A
     * JSONException is rethrown unchecked through sneakyThrow, so callers get it without a throws
     * clause.
     */
    public final JSONObject toJson() {
        try {
            JSONObject object = new JSONObject();
            Binding binding = this.binding;
            return object.put("device", binding.device).put("model", binding.model).put("product", binding.product).put("firmware", this.firmware).put("app_version", "0.4.0");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeviceIdentity)) {
            return false;
        }
        DeviceIdentity that = (DeviceIdentity) other;
        if (!Intrinsics.areEqual(this.binding, that.binding)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.firmware, that.firmware)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Binding hash times 31 plus firmware hash, matching the two fields equals compares.
        int i = this.binding.hashCode() * 31;
        return this.firmware.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "Identity(binding=" + this.binding + ", firmware=" + this.firmware + ")";
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
