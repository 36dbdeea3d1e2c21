/*
 * Runnable posted with a finished result or a progress value. Its kind picks the target activity
 * type and decides how the payload and the int field are read. Each branch first checks that the
 * activity is still current, using a generation or resume count, its finishing or destroyed state,
 * or its current download, and drops stale results. Kind 0 shows an upload outcome, kind 1 fills
 * store rows with installed-package results, and kind 2 shows download progress.
 */
package app.melsavik;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.NoWhenBranchMatchedException;
import app.callbacks.SymbolView;
import kotlin.jvm.internal.Intrinsics;
import app.common.BaseActivity;
import app.installer.AppRowHolder;
import app.installer.DownloadJob;
import app.installer.InstallStatus;
import app.installer.RequestRegistry;
import app.util.HelpArrayBuilder;
import io.quavero.app.R;
import io.quavero.app.look.WallpaperUploadActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.update.UpdatesActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Applies a finished background result to an activity; the kind selects which activity. */
public final class UpdateTask implements Runnable {
    public final int kind;
    public final BaseActivity target;
    /**
     * Holds a generation or resume count for kinds 0 and 1, and a percentage for kind 2.
     */
    public final int generation;
    public final Object payload;

    public UpdateTask(BaseActivity activity, int generation, Serializable payload, int kind) {
        this.kind = kind;
        this.target = activity;
        this.generation = generation;
        this.payload = payload;
    }

    public final void run() {
        switch (kind) {
            case 0:
                WallpaperUploadActivity activity = (WallpaperUploadActivity) target;
                int generation = this.generation;
                UploadStatus status = (UploadStatus) payload;
                // A result from an earlier upload attempt, or one that arrives while the activity
                // is finishing, is dropped.
                if (activity.generation != generation || activity.isFinishing()) {
                    return;
                }
                SymbolView link = activity.qrView;
                // An unset view throws the Kotlin uninitialized-property error rather than a
                // NullPointerException.
                if (link == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("qr");
                    throw null;
                }
                // The QR symbol and the address are cleared for every outcome; 8 is View.GONE,
                // which hides the address.
                link.setSymbol(null);
                View address = activity.addressView;
                if (address == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("address");
                    throw null;
                }
                address.setVisibility(8);
                // Ordinal 0 shows success and closes the screen, 1 shows the expired message, and
                // 2 shows the failure message.
                switch (status.ordinal()) {
                case 0:
                    Toast.makeText(activity, R.string.look_upload_success, Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;
                case 1:
                    TextView documents = activity.messageView;
                    if (documents == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("message");
                        throw null;
                    }
                    documents.setText(R.string.look_upload_expired);
                    break;
                case 2:
                    TextView progress = activity.messageView;
                    if (progress == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("message");
                        throw null;
                    }
                    progress.setText(R.string.look_upload_failed);
                    break;
                default:
                    // Any ordinal above 2 throws.
                    throw new NoWhenBranchMatchedException();
                }
                return;
            case 1:
                StoreActivity csActivity = (StoreActivity) target;
                int openCount = this.generation;
                LinkedHashMap map = (LinkedHashMap) payload;
                // Results are applied only if the store activity is not destroyed and has not been
                // resumed again since this task was created.
                if (!csActivity.destroyed && openCount == csActivity.resumeCount) {
                    ArrayList rows = csActivity.rows;
                    int size = rows.size();
                    int i = 0;
                    Object item;
                    AppRowHolder row;
                    while(i < size) {
                        item = rows.get(i);
                        i++;
                        row = (AppRowHolder) item;
                        // Each row's result is looked up by its app id; a success replaces the
                        // row's package info with the result's value.
                        Object result = ((ResultHolder) HelpArrayBuilder.getValue(map, row.app.id)).value;
                        boolean failed = result instanceof Failure;
                        if (!failed) {
                            if (failed) {
                                result = null;
                            }
                            row.packageInfo = (PackageInfo) result;
                        } else if ((row.download == null) && (!row.installed)) {
                            row.latestVersion = csActivity.getString(R.string.apps_store_read_installed_failed);
                        }
                        // When there is no package info, a finished install status for the app is
                        // removed from the shared registry and the row's version text is cleared.
                        if (row.packageInfo == null) {
                            LinkedHashMap pending = RequestRegistry.pending;
                            InstallStatus installStatus = (InstallStatus) pending.get(row.app.id);
                            if (installStatus != null && installStatus.finished) {
                                pending.remove(row.app.id);
                                row.latestVersion = null;
                            }
                        }
                        // Each row's status text is refreshed whatever the outcome.
                        csActivity.updateStatusText(row);
                    }
                }
                return;
            default:
                UpdatesActivity updatesActivity = (UpdatesActivity) target;
                DownloadJob job = (DownloadJob) payload;
                int percent = this.generation;
                // Progress is ignored after the activity is destroyed, or when it comes from a job
                // the activity no longer holds as its download task.
                if (updatesActivity.isDestroyed() || updatesActivity.downloadTask != job) {
                    return;
                }
                // The percent is formatted into the progress string, and the screen is refreshed.
                updatesActivity.statusMessage = updatesActivity.getString(R.string.update_progress, percent);
                updatesActivity.refresh();
        }
    }

    /**
     * Constructor for progress updates: it fixes kind 2 and stores the percent in the generation
     * field.
     */
    public UpdateTask(UpdatesActivity activity, DownloadJob job, int progressPercent) {
        this.kind = 2;
        this.target = activity;
        this.payload = job;
        this.generation = progressPercent;
    }
}
