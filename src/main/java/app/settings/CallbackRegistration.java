/*
 * Registration handle whose close detaches a TV input callback from the repository's
 * TvInputManager, for use with try-with-resources or an explicit close.
 */
package app.settings;

import android.media.tv.TvInputManager;

public final class CallbackRegistration implements AutoCloseable {
    public final TvInputListener callback;
    public final TvInputRepository service;

    public CallbackRegistration(TvInputRepository service, TvInputListener callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        // The manager is read at close time; when it is null there is nothing to unregister and
        // close does nothing.
        TvInputManager tvInputManager = this.service.tvInputManager;
        if (tvInputManager != null) {
            tvInputManager.unregisterCallback(callback);
        }
    }
}
