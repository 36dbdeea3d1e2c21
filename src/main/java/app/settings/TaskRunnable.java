/*
 * Packs many small deferred jobs into one Runnable: kind selects a branch in run, and first and
 * second carry that branch's two arguments, cast to the types the branch expects. Some branches
 * chain work across threads by posting a new TaskRunnable: kind 1 loads cleanup state and posts
 * kind 2 to CleanupSetup.mainHandler, and kind 8 reads a stored crash report and posts kind 9 to
 * the CrashReporter handler. Many UI branches first check whether their screen is destroyed or
 * finishing, so a late post does nothing.
 */
package app.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.setup.SetupActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import app.setup.CleanupActionHandler;
import app.setup.CleanupSetup;
import app.setup.CleanupSnapshot;
import app.setup.MaxHeightScrollView;
import app.license.ActionResult;
import app.license.DispatchRunnable;
import app.melsavik.LookView;
import app.diagnostics.ActivityTracker;
import app.diagnostics.AtomicFileWriter;
import app.diagnostics.CrashReporter;
import app.diagnostics.ReportSnapshot;
import app.installer.AppRowHolder;
import app.installer.InstallStatus;
import app.installer.RequestRegistry;
import app.callbacks.UiHelper;
import app.callbacks.HomeUpdateHandler;
import app.callbacks.HomeRow;
import app.callbacks.ItemSpec;
import app.callbacks.FavoriteItem;
import app.callbacks.SettingRowHolder;
import app.regex.StringUtils;
import app.collections.Checks;
import kotlin.jvm.functions.Function2;
import app.io.FileIo;
import app.util.CollectionUtils;
import app.lists.CollectionUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The argument order is (first, second, kind). A kind paired with the wrong argument types
     * fails with ClassCastException only when run executes, not here.
     */
    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        Object result;
        File file;
        String reportText;

        switch (this.kind) {
            case 0:
                // Starts the intent with request code 0, unless the activity was destroyed before
                // this ran.
                Activity activity = (Activity) this.first;
                Intent intent = (Intent) this.second;
                if (!activity.isDestroyed()) {
                    activity.startActivityForResult(intent, 0);
                }
                return;
            case 1:
                Context context = (Context) this.first;
                CleanupActionHandler cleanupActionHandler = (CleanupActionHandler) this.second;
                // A thrown error is wrapped as a Result.Failure instead of escaping, so the
                // handler is still reached through kind 2 with either the loaded state or the
                // error.
                try {
                    result = CleanupSetup.loadState(context);
                } catch (Throwable e) {
                    result = new kotlin.Result.Failure(e);
                }
                // Hands the outcome to the main handler as kind 2, with the handler as first and
                // the raw result as second.
                CleanupSetup.mainHandler.post(new TaskRunnable(cleanupActionHandler, result, 2));
                return;
            case 2:
                CleanupActionHandler resultHandler = (CleanupActionHandler) this.first;
                Object loadResult = this.second;
                // Wraps the success value or the Failure in a ResultHolder before invoking the
                // handler.
                resultHandler.invoke(new app.core.ResultHolder(loadResult));
                return;
            case 3:
                ((CleanupActionHandler) this.first).invoke((CleanupSnapshot) this.second);
                return;
            case 4:
                ((CleanupActionHandler) this.first).invoke((String) this.second);
                return;
            case 5:
                // Applies an activation result on a live screen: refreshes the UI, unlocks the
                // controls and shows the result message in the hint view.
                ActivationActivity activationActivity = (ActivationActivity) this.first;
                ActionResult actionResult = (ActionResult) this.second;
                if (!activationActivity.isDestroyed()) {
                    activationActivity.updateUi();
                    activationActivity.controlsLocked = false;
                    TextView textView = activationActivity.hint;
                    // A null hint means the view was never bound; Checks.fail reports the name and
                    // the throw ends the branch.
                    if (textView == null) {
                        Checks.fail("hint");
                        throw null;
                    }
                    textView.setText(actionResult.message);
                    return;
                }
                return;
            case 6:
                // Removes a finished image from the container. It clears fadingView only if
                // fadingView still points at this same image, so a newer fading image is kept.
                LookView lookView = (LookView) this.first;
                ImageView imageView = (ImageView) this.second;
                lookView.imageContainer.removeView(imageView);
                if (lookView.fadingView == imageView) {
                    lookView.fadingView = null;
                    return;
                }
                return;
            case 7:
                // Reads crash.txt in no-backup storage with a limit of 8000 and deletes the file
                // only when that text equals the given report. Any error is swallowed.
                Application application = (Application) this.first;
                String text = (String) this.second;
                ExecutorService executorService = CrashReporter.executor;
                try {
                    file = new File(application.getNoBackupFilesDir(), "crash.txt");
                    Checks.checkParam(text, "text");
                    // The lock is held across both the read and the delete, so no write under the
                    // same lock can land between them. The inner block just re-enters the same
                    // lock.
                    synchronized (AtomicFileWriter.lock) {
                        synchronized (AtomicFileWriter.lock) {
                            File existingFile = file.isFile() ? file : null;
                            reportText = existingFile != null ? StringUtils.readLimited(FileIo.openStream(existingFile), 8000) : null;
                        }
                        // The reported crash is gone once the stored text matches it
                        if (Checks.equalsValue(reportText, text)) {
                            file.delete();
                        }
                    }
                    return;
                } catch (Throwable e) {
                    return;
                }
            case 8:
                // Reads the stored crash report away from the UI. A missing file gives null, and
                // any error becomes a Failure and then null, so kind 9 receives either report text
                // or null.
                ActivityTracker activityTracker = (ActivityTracker) this.first;
                AtomicFileWriter atomicFileWriter = (AtomicFileWriter) this.second;
                try {
                    // getClass throws NullPointerException here if the writer is null, and the
                    // catch turns that into a Failure.
                    atomicFileWriter.getClass();
                    synchronized (AtomicFileWriter.lock) {
                        File crashFile = atomicFileWriter.file;
                        if (!crashFile.isFile()) {
                            crashFile = null;
                        }
                        result = crashFile != null ? StringUtils.readLimited(FileIo.openStream(crashFile), 8000) : null;
                    }
                } catch (Throwable e) {
                    result = new kotlin.Result.Failure(e);
                }
                String crashReport = (String) (!(result instanceof kotlin.Result.Failure) ? result : null);
                ((Handler) CrashReporter.cache.getValue()).post(new TaskRunnable(activityTracker, crashReport, 9));
                return;
            case 9:
                // Marks the tracker ready and stores the pending crash. When an activity is
                // current and a report exists, it posts a DispatchRunnable to that activity's
                // decor view.
                ActivityTracker tracker = (ActivityTracker) this.first;
                String crashText = (String) this.second;
                tracker.initialized = false;
                tracker.ready = true;
                tracker.pendingCrash = crashText;
                Activity currentActivity = tracker.currentActivity;
                if (currentActivity != null && crashText != null) {
                    currentActivity.getWindow().getDecorView().post(new DispatchRunnable(tracker, currentActivity, tracker.application, crashText, 1));
                    return;
                }
                return;
            case 10:
                ((ActionFunction) this.first).invoke((ReportSnapshot) this.second);
                return;
            case 11:
                // On a live, non-finishing activity, setup is started only on success, and a long
                // toast is shown when the result holds an exception.
                Activity hostActivity = (Activity) this.first;
                Object restartResult = this.second;
                if (!hostActivity.isDestroyed() && !hostActivity.isFinishing()) {
                    if (!(restartResult instanceof kotlin.Result.Failure)) {
                        hostActivity.startActivity(new Intent(hostActivity, (Class<?>) SetupActivity.class));
                    }
                    if (app.core.ResultHolder.exceptionOrNull(restartResult) != null) {
                        Toast.makeText(hostActivity, R.string.setup_restart_failed, 1).show();
                        return;
                    }
                    return;
                }
                return;
            case 12:
                // Shows app details only while the store screen is alive and resumed, so a late
                // callback does not open details on a hidden screen.
                StoreActivity storeActivity = (StoreActivity) this.first;
                AppRowHolder appRowHolder = (AppRowHolder) this.second;
                if (!storeActivity.destroyed && storeActivity.resumed) {
                    storeActivity.showDetails(appRowHolder);
                    return;
                }
                return;
            case 13:
                // Records the install status under the key, then calls each Function2 listener
                // obtained from CollectionUtils.copyOf(pendingIds) with the key and the status.
                String requestKey = (String) this.first;
                InstallStatus installStatus = (InstallStatus) this.second;
                RequestRegistry.pending.put(requestKey, installStatus);
                Iterator listeners = CollectionUtils.copyOf(RequestRegistry.pendingIds).iterator();
                while (listeners.hasNext()) {
                    ((Function2) listeners.next()).invoke(requestKey, installStatus);
                }
                return;
            case 14:
                // On a live leanback home screen, refreshes the inputs row only when the new input
                // snapshot differs from the stored one. Focus is moved only if it was in the row
                // before and its tile is gone afterwards; in that case the row's focusIndex item
                // gets focus.
                HomeActivity homeActivity = (HomeActivity) this.first;
                ArrayList inputsSnapshot = (ArrayList) this.second;
                if (!homeActivity.isDestroyed() && homeActivity.leanback) {
                    if (!inputsSnapshot.equals(homeActivity.appsSnapshot)) {
                        ItemSpec focusedTile = homeActivity.focusedTile();
                        HomeRow homeRow = homeActivity.inputsRow;
                        if (homeRow == null) {
                            Checks.fail("inputRow");
                            throw null;
                        }
                        // Checked before the snapshot and row are replaced, so it reflects the old
                        // items.
                        boolean focusInRow = CollectionUtils.containsItem(homeRow.items, focusedTile);
                        homeActivity.appsSnapshot = inputsSnapshot;
                        HomeRow rowToRefresh = homeActivity.inputsRow;
                        if (rowToRefresh == null) {
                            Checks.fail("inputRow");
                            throw null;
                        }
                        homeActivity.refreshRow(rowToRefresh, new HomeUpdateHandler(homeActivity, 2));
                        if (focusInRow) {
                            HomeRow rowToSearch = homeActivity.inputsRow;
                            if (rowToSearch == null) {
                                Checks.fail("inputRow");
                                throw null;
                            }
                            ArrayList items = rowToSearch.items;
                            // Keep focus where it is if the focused tile is still in the row
                            if (items == null || !items.isEmpty()) {
                                int size = items.size();
                                for (int index = 0; index < size; index++) {
                                    // Tiles match by id; when no tile is focused, the compared id
                                    // is null.
                                    if (Checks.equalsValue(((ItemSpec) items.get(index)).id, focusedTile != null ? focusedTile.id : null)) {
                                        return;
                                    }
                                }
                            }
                            HomeRow rowToFocus = homeActivity.inputsRow;
                            if (rowToFocus == null) {
                                Checks.fail("inputRow");
                                throw null;
                            }
                            // A null item or an item without a view leaves focus unchanged.
                            ItemSpec itemSpec = (ItemSpec) CollectionUtils.getOrNull(rowToFocus.items, rowToFocus.focusIndex);
                            if (itemSpec != null) {
                                View view = itemSpec.view;
                                if (view != null) {
                                    view.requestFocus();
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 15:
                // Compares the old and new app lists as (package name, last update time, launch
                // component) triples. Any change in these values or their order triggers a full
                // refresh, and equal lists leave the screen untouched.
                HomeActivity appsActivity = (HomeActivity) this.first;
                List favorites = (List) this.second;
                if (!appsActivity.isDestroyed() && appsActivity.leanback) {
                    ArrayList newKeys = new ArrayList(CollectionUtils2.sizeOrDefault(favorites));
                    Iterator favoritesIterator = favorites.iterator();
                    while (favoritesIterator.hasNext()) {
                        FavoriteItem favoriteItem = (FavoriteItem) favoritesIterator.next();
                        // launchIntent must be non-null, or getComponent throws here and the
                        // refresh is skipped.
                        newKeys.add(new kotlin.Triple(favoriteItem.packageName, Long.valueOf(favoriteItem.lastUpdateTime), favoriteItem.launchIntent.getComponent()));
                    }
                    Iterable currentApps = appsActivity.apps;
                    ArrayList currentKeys = new ArrayList(CollectionUtils2.sizeOrDefault(currentApps));
                    Iterator appsIterator = currentApps.iterator();
                    while (appsIterator.hasNext()) {
                        FavoriteItem currentItem = (FavoriteItem) appsIterator.next();
                        currentKeys.add(new kotlin.Triple(currentItem.packageName, Long.valueOf(currentItem.lastUpdateTime), currentItem.launchIntent.getComponent()));
                    }
                    if (!newKeys.equals(currentKeys)) {
                        appsActivity.apps = favorites;
                        appsActivity.refreshFavorites();
                        HomeRow appsRow = appsActivity.appsRow;
                        if (appsRow == null) {
                            Checks.fail("appRow");
                            throw null;
                        }
                        appsActivity.refreshRow(appsRow, new HomeUpdateHandler(appsActivity, 1));
                        // The grid is rebuilt only while the all-apps view is shown.
                        if (appsActivity.allApps) {
                            appsActivity.rebuildGrid();
                        }
                        // Restores focus only when the refresh left no tile focused.
                        if (appsActivity.focusedTile() == null) {
                            appsActivity.restoreFocus();
                        }
                    }
                    return;
                }
                return;
            case 16:
                SettingsActivity settingsActivity = (SettingsActivity) this.first;
                SettingRowHolder settingRowHolder = (SettingRowHolder) this.second;
                settingsActivity.cancelPendingRun(settingRowHolder);
                return;
            case 17:
                // Keeps a focused row fully on screen with 6 dp of slack above and below,
                // requested immediately. The rectangle is in the row's own coordinates.
                LinearLayout linearLayout = (LinearLayout) this.first;
                SettingsActivity scrollActivity = (SettingsActivity) this.second;
                if (linearLayout.hasFocus()) {
                    Rect rect = scrollActivity.tempRect;
                    Typeface typeface = UiHelper.mediumTypeface;
                    int margin = UiHelper.dpToPx(scrollActivity, 6);
                    // Example: a row 100 px tall with a 6 dp margin of 18 px requests y from -18
                    // to 118.
                    rect.set(0, -margin, linearLayout.getWidth(), linearLayout.getHeight() + margin);
                    linearLayout.requestRectangleOnScreen(rect, true);
                    return;
                }
                return;
            case 18:
                // Shows the task's message and clears the active task, unless the screen was
                // destroyed first.
                SettingsActivity resultActivity = (SettingsActivity) this.first;
                String message = (String) this.second;
                if (!resultActivity.isDestroyed()) {
                    resultActivity.showMessage(message, null);
                    resultActivity.setActiveTask(null);
                    return;
                }
                return;
            case 19:
                MaxHeightScrollView maxHeightScrollView = (MaxHeightScrollView) this.first;
                View nextFocus = (TextView) this.second;
                // Once the scroll view cannot scroll further down, it stops taking focus and hands
                // focus to the given view, if there is one.
                if (!maxHeightScrollView.canScrollVertically(1)) {
                    maxHeightScrollView.setFocusable(false);
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Same as kind 2 but for a DispatchCallback; reached by any kind not listed above.
                DispatchCallback dispatchCallback = (DispatchCallback) this.first;
                Object dispatchResult = this.second;
                dispatchCallback.invoke(new app.core.ResultHolder(dispatchResult));
                return;
        }
    }
}
