/*
 * Carries one deferred UI update that is meant to run on the main thread. Kind 0 shows the result
 * of starting the wallpaper upload server, and kind 1 shows download progress for a store row. The
 * fields are shared between the two kinds: for kind 1, server holds the row, address holds the
 * download job and requestId holds the percent. Both paths first check that the screen and the
 * request are still current, so late results from background work are dropped.
 */
package app.melsavik;

import android.net.LinkAddress;
import android.view.View;

import io.quavero.app.R;
import io.quavero.app.look.WallpaperUploadActivity;
import io.quavero.app.store.StoreActivity;

import app.common.BaseActivity;

import app.installer.AppRowHolder;
import app.installer.DownloadJob;

import app.license.TaskRunner;
import app.regex.UpdateHelper;

public final class UploadUiUpdater implements Runnable {
    public final int kind;
    public final BaseActivity target;
    /**
     * Holds the activity generation for kind 0 and the download percent for kind 1.
     */
    public final int requestId;
    public final Object server;
    public final Object address;

    public UploadUiUpdater(StoreActivity activity, AppRowHolder row, DownloadJob download,
            int percent) {
        kind = 1;
        this.target = activity;
        this.server = row;
        this.address = download;
        this.requestId = percent;
    }

    public UploadUiUpdater(WallpaperUploadActivity activity, int requestId,
            WallpaperUploadServer server, LinkAddress address) {
        kind = 0;
        this.target = activity;
        this.requestId = requestId;
        this.server = server;
        this.address = address;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                showServer((WallpaperUploadActivity) target,
                        requestId, (WallpaperUploadServer) server, (LinkAddress) address);
                break;
            default:
                UploadUiUpdater.showDownloadProgress((StoreActivity) target,
                        (AppRowHolder) server, (DownloadJob) address, requestId);
                break;
        }
    }

    private static void showServer(WallpaperUploadActivity activity,
            int requestId, WallpaperUploadServer server, LinkAddress address) {
        // A result from an older request, or one arriving while the activity finishes, is thrown
        // away. Its server is closed so the listening socket is not left open with no screen
        // showing it.
        if (activity.generation != requestId || activity.isFinishing()) {
            if (server != null) {
                server.close();
            }
            return;
        }
        if (server == null) {
            // A null address means no LAN address was found, while a null server with an address
            // means the server could not be built. The two cases get different messages.
            activity.messageView.setText(
                    address == null ? R.string.look_upload_no_lan
                            : R.string.look_upload_failed);
            return;
        }
        var url = server.url;
        // The session is stored before its URL is shown, so the activity holds the server it is
        // displaying.
        activity.uploadSession = server;
        activity.messageView.setText(R.string.look_upload_scan);
        activity.addressView.setText(url);
        activity.addressView.setVisibility(View.VISIBLE);
        // The QR code encodes the same URL shown as text, which already includes the secret path
        // token.
        activity.qrView.setSymbol(UpdateHelper.encodeQrCode(url));
        // The server is handed to the upload executor inside a TaskRunner, so that work runs off
        // the main thread.
        WallpaperUploadActivity.uploadExecutor.execute(new TaskRunner(1, server));
    }

    private static void showDownloadProgress(StoreActivity activity, AppRowHolder row,
            DownloadJob download, int percent) {
        // Skips the update when the activity is destroyed or the row now tracks a different job,
        // so a late post from an old download cannot overwrite the row.
        if (!activity.destroyed && row.download == download) {
            // A negative percent shows the plain downloading text; for example, 42 formats the
            // progress string with 42.
            row.latestVersion = percent < 0
                            ? activity.getString(R.string.apps_store_downloading)
                            : activity.getString(R.string.apps_store_progress, percent);
            activity.updateStatusText(row);
        }
    }
}
