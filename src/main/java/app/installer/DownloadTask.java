/*
 * Finishes one download for a store row, choosing from the activity's state and the row's current
 * download job whether to install, report a cancel or just delete the file. When the activity is
 * alive and resumed and the row still holds this job, a cancelled job clears the row, shows the
 * cancelled text and deletes the file. Otherwise the row records the release, the verified version
 * and the install status, and a DialogActionTask is queued on the shared pool with the file. In
 * every other case the file is deleted, and the row is reset only if it still owns this job.
 */
package app.installer;

import io.quavero.app.R;
import io.quavero.app.store.StoreActivity;

import app.quicktile.DialogActionTask;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;

/**
 * Runs when a download ends: hands the verified APK on for install, or reports the cancel and
 * deletes the file.
 */
public final class DownloadTask implements Runnable {

    @Override
    public final void run() {
        StoreActivity activity = this.activity;
        AppRowHolder entry = this.entry;
        DownloadJob token = this.cancelToken;
        StoreRelease release = this.release;
        long size = this.size;
        VerifiedApk verified = this.verified;
        File partFile = this.partFile;
        // Install only while the activity is alive and resumed and this is still the row's download.
        if (!activity.destroyed && activity.resumed && entry.download == token) {
            try {
                // A cancel that arrived after the bytes finished still wins over installing,
                // because throwIfCancelled raises it here before any row state changes.
                token.throwIfCancelled();
            } catch (CancellationException cancelled) {
                entry.download = null;
                entry.latestVersion = activity.getString(R.string.apps_store_download_cancelled);
                activity.updateStatusText(entry);
                ExecutorService executor = BackgroundRunner.executor;
                BackgroundRunner.execute(new DeleteFileAction(partFile, 1));
                return;
            }

            entry.download = null;
            // The stored release keeps the version and URL but takes this task's size in place of
            // the release's own, which ReleaseCache sets to -1 when the source gives no size.
            entry.state = new StoreRelease(size, release.version, release.url);
            entry.updateAvailable = true;
            entry.apkPath = verified.version;
            entry.installed = true;
            entry.latestVersion = activity.getString(R.string.apps_store_installing);
            activity.updateStatusText(entry);
            BackgroundRunner.execute(new DialogActionTask(activity, entry, partFile, verified,  5));
            return;
        }


        // Reached when the activity is paused or destroyed or the row has moved to another job;
        // the status is touched only if the row still points at this job, so a newer download's
        // status is not overwritten.
        if (!activity.destroyed && entry.download == token) {
            entry.download = null;
            entry.latestVersion = activity.getString(R.string.apps_store_download_cancelled);
            activity.updateStatusText(entry);
        }
        // No install will use the file on this path, so it is removed in the background.
        BackgroundRunner.execute(new DeleteFileAction(partFile, 0));
    }

    public final StoreActivity activity;
    public final AppRowHolder entry;
    public final DownloadJob cancelToken;
    public final StoreRelease release;
    public final long size;
    public final VerifiedApk verified;
    public final File partFile;

    public DownloadTask(StoreActivity activity, AppRowHolder entry, DownloadJob cancelToken, StoreRelease release, long size,
                 VerifiedApk verified, File partFile) {
        this.activity = activity;
        this.entry = entry;
        this.cancelToken = cancelToken;
        this.release = release;
        this.size = size;
        this.verified = verified;
        this.partFile = partFile;
    }
}
