/*
 * Packs four untyped slots and a kind code into one Runnable; run casts the slots back, so each
 * kind fixes what goes into which slot. Kind 0 writes a timed-out activation result, 1 shows the
 * crash report prompt once, 2 shows a store message, 3 records a release on a store row, and any
 * other kind ends a download with a cancelled or error status. Kinds 2, 3 and the default do
 * nothing once the activity is destroyed, and kind 3 and the default also do nothing when the row
 * no longer holds the same download, so late callbacks cannot change a stale row.
 */
package app.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;

import app.diagnostics.ActivityTracker;
import app.diagnostics.DialogCancelListener;
import app.installer.AppRowHolder;
import app.installer.DownloadJob;
import app.installer.StoreRelease;

import io.quavero.app.LocalizeApplication;
import io.quavero.app.R;
import io.quavero.app.licensing.InstallActivationReceiver;
import io.quavero.app.store.StoreActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * The argument order puts fourth before third, so callers must pass the slots in that order.
     */
    public DispatchRunnable(Object first, Object second, Object fourth, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
    }


    public DispatchRunnable(final StoreActivity activity, final AppRowHolder localRow, final String pkg, final String msg) {
        super();
        kind = 2;
        this.first = activity;
        this.second = localRow;
        this.third = pkg;
        this.fourth = msg;
    }

    /**
     * The slots are laid out as case 0 reads them: flag in first, pending result in second, detail
     * in third, context in fourth.
     */
    public DispatchRunnable(final AtomicBoolean handled, final InstallActivationReceiver receiver,
            final BroadcastReceiver.PendingResult pendingResult, final Context context, final String detail) {
        super();
        kind = 0;
        this.first = handled;
        this.second = pendingResult;
        this.fourth = context;
        this.third = detail;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // report the activation as timed out
                final AtomicBoolean handled = (AtomicBoolean) this.first;
                final BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.second;
                final Context context = (Context) this.fourth;
                final String detail = (String) this.third;
                InstallActivationReceiver.writeResultFile(handled, pendingResult, context, detail,
                        new ActionResult(false, R.string.cat_license_timeout));
                return;
            }
            case 1: {
                final ActivityTracker tracker = (ActivityTracker) this.first;
                final Activity activity = (Activity) this.second;
                // The prompt appears at most once per tracker, and only while the tracker still
                // points at this activity and that activity is alive; checked is set before show,
                // so a second posted run does nothing.
                if (!tracker.checked && tracker.currentActivity == activity) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        tracker.checked = true;
                        // Dismissing and cancelling both go to handlers built from the application
                        // in fourth and the text in third, while the positive button gets the
                        // activity instead.
                        new AlertDialog.Builder(activity).setMessage(R.string.report_crash_prompt).setNegativeButton(
                                R.string.report_crash_dismiss, new ClickDispatcher((LocalizeApplication) this.fourth,
                                (String) this.third, 1)
                        ).setOnCancelListener(
                                new DialogCancelListener((LocalizeApplication) this.fourth, (String) this.third)
                        ).setPositiveButton(R.string.report_preview, new ClickDispatcher(
                                activity,
                                (String) this.third, 2
                        )).show();
                    }
                }

                return;
            }
            case 2: {
                final StoreActivity activity = (StoreActivity) this.first;
                final AppRowHolder row = (AppRowHolder) this.second;

                final String pkg = (String) this.third;
                final String failure = (String) this.fourth;

                if ( !activity.destroyed ) {

                    // The message is dropped, not queued, when the activity is not resumed.
                    if ( activity.resumed ) {
                        StoreActivity.showMessage(activity, row, pkg, failure);

                    }
                }

                return;
            }
            case 3: {
                final StoreActivity activity = (StoreActivity) this.first;
                final AppRowHolder row = (AppRowHolder) this.second;

                final DownloadJob dwld = (DownloadJob) this.fourth;
                final StoreRelease liveRelease = (StoreRelease) this.third;

                // Only the row that still runs this download takes the release, and its download
                // URL is cleared along with it.
                if ( !activity.destroyed && row.download == dwld ) {
                    row.state = liveRelease;
                    row.downloadUrl = null;
                }

                return;
            }
            default: {
                final StoreActivity activity = (StoreActivity) this.first;
                final DownloadJob download = (DownloadJob) this.second;
                final Exception failure = (Exception) this.third;
                final AppRowHolder localRow = (AppRowHolder) this.fourth;

                // A stale job, one the row no longer points at, leaves the row untouched.
                if ( activity.destroyed || localRow.download != download ) {
                } else {
                    // The row is detached from the job before its status text is set.
                    localRow.download = null;
                    // a failing check means the download was cancelled
                    boolean cancelled;
                    try {
                        download.throwIfCancelled();
                        cancelled = false;
                    } catch (Throwable e) {
                        cancelled = true;
                    }
                    if (cancelled) {
                        localRow.latestVersion = activity.getString(R.string.apps_store_download_cancelled);
                    } else {
                        // The failure from slot third is turned into text only when the job was
                        // not cancelled.
                        localRow.latestVersion = activity.errorMessage(failure);
                    }
                    activity.updateStatusText(localRow);
                }
                return;
            }
        }
    }
}
