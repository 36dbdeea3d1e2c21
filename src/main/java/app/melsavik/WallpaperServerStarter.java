/*
 * Runs on a worker thread. Every exception from address lookup or server construction becomes a
 * null result rather than escaping. Exactly one kind-0 UploadUiUpdater is then posted to the main
 * handler, which picks the message and closes the server if the request is stale.
 */
package app.melsavik;

import android.net.LinkAddress;

import io.quavero.app.look.WallpaperUploadActivity;

import app.callbacks.TaskDispatcher;

/** Finds the LAN address and starts the upload server off the UI thread, then posts the result to the main thread. */
public final class WallpaperServerStarter implements Runnable {
    public final WallpaperUploadActivity activity;
    public final int requestId;

    public WallpaperServerStarter(WallpaperUploadActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        var activity = this.activity;
        LinkAddress address;
        try {
            address = DreamUtils.findLanAddress(activity);
        } catch (Throwable e) {
            // A lookup failure is treated like having no LAN address, which the UI reports with
            // the no-LAN message.
            address = null;
        }
        WallpaperUploadServer server = null;
        if (address != null) {
            try {
                // A server is only attempted with an address, so a null server paired with a
                // non-null address means construction failed.
                server = new WallpaperUploadServer(activity, address,
                        new ServerConfig(activity, requestId, 0));
            } catch (Throwable e) {
                server = null;
            }
        }
        // The post happens on every path, even when both values are null, so the main thread
        // learns of every outcome.
        TaskDispatcher.mainHandler.post(
                new UploadUiUpdater(activity, requestId, server, address));
    }
}
