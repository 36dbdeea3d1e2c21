/*
 * Row actions of the store screen, picked by step. Several steps chain by queuing another
 * StoreAction on the shared pool or by posting a task to the main handler. Step 1 queues step 8,
 * which looks up the launch intent and posts it back. Step 4 queues step 7, which fetches the
 * release and then posts a TaskRunnable. Step 5 shows a dialog and queues an ActionTask2. Steps 0,
 * 2, 3, 6 and 9 act at once, and any other step grants install access for a known store.
 */
package app.installer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import io.quavero.app.R;
import io.quavero.app.store.StoreActivity;

import app.diagnostics.HomeInfo;
import app.settings.ActionTask2;
import app.settings.TaskRunnable;

import java.util.LinkedHashMap;
import kotlin.collections.EmptyList;
import kotlin.Unit;

/**
 * Row actions of {@link StoreActivity}, chosen by {@code step}.
 */
public final class StoreAction implements callbacks.Action {

    @Override
    public Object invoke() {
        int index = this.step;
        Unit unit = Unit.INSTANCE;
        AppRowHolder entry = this.entry;
        StoreActivity activity = this.activity;
        switch (index) {
            case 0:
                // Cancel the running download.
                DownloadJob token = entry.download;
                // cancel only signals the job, and the status shows cancelling even when no
                // download is set; DownloadTask later replaces it with the cancelled text once it
                // sees the cancel.
                if (token != null) token.cancel();
                entry.latestVersion = activity.getString(R.string.apps_store_cancelling);
                activity.updateStatusText(entry);
                break;
            case 1:
                // Look up the launch intent in the background (step 8).
                BackgroundRunner.execute(new StoreAction(activity, entry, 8));
                break;
            case 2:
                activity.checkInstallPermission(entry);
                break;
            case 3:
                // Steps 2 and 3 take the same path.
                activity.checkInstallPermission(entry);
                break;
            case 4:
                // Fetch the release again in the background (step 7).
                BackgroundRunner.execute(new StoreAction(activity, entry, 7));
                break;
            case 5:
                // Ask to allow stores while the grant runs in the background.
                String allowStores = activity.getString(R.string.apps_store_allow_stores);
                activity.showDialog(entry, allowStores, activity.getString(R.string.common_working), EmptyList.INSTANCE);
                // The dialog is shown before the task is queued, so it is already on screen with
                // the working text while the grant runs.
                BackgroundRunner.execute(new ActionTask2(activity, entry, allowStores, 9));
                break;
            case 6:
                activity.showDetails(entry);
                break;
            case 7:
                // fetchRelease runs here on a pool thread, and the follow-up is posted to the main
                // handler afterward, so it runs only after the fetch has returned.
                activity.fetchRelease(entry);
                BackgroundRunner.mainHandler.post(new TaskRunnable(activity, entry, 12));
                break;
            case 8:
                // Prefer the TV launcher intent; the launch is posted to the main thread.
                PackageManager packageManager = activity.getPackageManager();
                StoreApp app = entry.app;
                // getLeanbackLaunchIntentForPackage returns null for apps without a TV launcher
                // entry, so the regular launch intent is tried next; both may be null, and
                // HomeInfo then receives null.
                Intent intent = packageManager.getLeanbackLaunchIntentForPackage(app.packageName);
                if (intent == null) {
                    intent = activity.getPackageManager().getLaunchIntentForPackage(app.packageName);
                }

                // UI work from a pool thread must go through the main handler.
                BackgroundRunner.mainHandler.post(new HomeInfo(activity, intent, entry, 4));
                break;
            case 9:
                activity.startDownload(entry);
                break;
            default:
                // Grant install access to a known store, then report on the main thread.
                LinkedHashMap knownStores = AppStores.knownStores;
                Context context = activity.getApplicationContext();
                String pkg = entry.app.packageName;
                // buildStoreMap maps package names to store names; a package missing from it gets
                // a null result, which is still posted so the row can report it.
                String storeName = (String) AppStores.buildStoreMap().get(pkg);
                InstallResult result;
                if (storeName == null) {
                    result = null;
                } else {
                    result = AppStores.grantInstallAccess(context, pkg, storeName);
                }

                BackgroundRunner.mainHandler.post(new HomeInfo(activity, entry, result, 3));
                break;
        }
        return unit;
    }


    public final AppRowHolder entry;
    public final StoreActivity activity;
    public final int step;

    /**
     * The two-argument form defaults to step 0, the cancel action.
     */
    public StoreAction(StoreActivity activity, AppRowHolder entry) {
        this.step = 0;
        this.entry = entry;
        this.activity = activity;
    }

    public StoreAction(StoreActivity activity, AppRowHolder entry, int step) {
        this.step = step;
        this.entry = entry;
        this.activity = activity;
    }
}
