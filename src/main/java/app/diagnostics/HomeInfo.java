/*
 * Packs one deferred UI or background step into a Runnable, picked by an integer kind. Each
 * constructor stores up to three untyped arguments, and run() casts them back according to kind.
 * Kinds 0 and 1 build or save crash reports off the main thread and post the outcome through
 * CrashReports.mainHandler. Kinds 2 to 6 refresh a store row's status on StoreActivity. Kinds 7 to
 * 9 drive HomeActivity setup, scrolling and menus, and kind 10 and the default finish
 * SettingsActivity work. Most branches first check that their activity is not destroyed, so a late
 * task does nothing.
 */
package app.diagnostics;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.callbacks.FavoriteItem;
import app.callbacks.HomeRow;
import app.callbacks.HomeUpdateHandler;
import app.callbacks.SettingRowHolder;
import app.callbacks.SettingsValueSupplier;
import app.callbacks.TaskDispatcher;
import app.callbacks.UiHelper;
import app.installer.AppRowHolder;
import app.installer.DownloadJob;
import app.installer.InstallResult;
import app.installer.StoreRelease;
import app.settings.ActionFunction;
import app.settings.HomeSupport;
import app.settings.SettingsLoader;
import app.settings.TaskRunnable;
import app.setup.SetupUtilsKt;
import app.setup2.SetupState;
import kotlin.io.FilesKt;
import io.quavero.app.R;
import io.quavero.app.setup.SetupActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;
import kotlin.Result.Failure;
import kotlin.Pair;
import kotlin.text.Charsets;
import app.regex.UpdateHelper;
import app.regex.StringHelper;

public final class HomeInfo implements Runnable {
    /**
     * Cases 0 to 10 are handled explicitly, and any other value takes the default branch, which
     * expects a SettingsActivity and a callback.
     */
    public final int kind;
    /**
     * What first, second and third hold depends on kind. A constructor must store exactly the
     * types run() casts for that kind, or run() throws ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind 1 stores the report payload in first, the completion callback in second and the Context
     * in third.
     */
    public HomeInfo(String payload, Context context, Function2 privileges) {
        this.kind = 1;
        this.first = payload;
        this.third = context;
        this.second = privileges;
    }

    /**
     * The arguments come in the order third, first, second, then kind, which is not the order of
     * the fields, so callers must follow the slot layout of each case.
     */
    public HomeInfo(Object thirdValue, Object firstValue, Object secondValue, int kind) {
        this.kind = kind;
        this.third = thirdValue;
        this.first = firstValue;
        this.second = secondValue;
    }

    /**
     * Kind 10 carries the activity, the row whose action ended and an optional message to show.
     */
    public HomeInfo(SettingsActivity settingsActivity, SettingRowHolder settingRowHolder, String message) {
        this.kind = 10;
        this.third = settingsActivity;
        this.second = settingRowHolder;
        this.first = message;
    }

    /**
     * Kind 7 decides, once home is shown, whether to open setup or schedule a settings load.
     */
    public HomeInfo(HomeActivity homeActivity, SetupState setupState, Context context) {
        this.kind = 7;
        this.first = homeActivity;
        this.second = setupState;
        this.third = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object result = null;
        Object value = null;
        boolean saved = false;
        switch (this.kind) {
            case 0: {
                String request = (String) this.first;
                ActionFunction actionFunction = (ActionFunction) this.second;
                Context context = (Context) this.third;
                ExecutorService executorService = CrashReports.reportExecutor;
                // Any exception from building the report becomes a Failure, and value then stays
                // null. The posted TaskRunnable therefore gets a null snapshot rather than an
                // exception.
                try {
                    Intrinsics.checkNotNull(context);
                    result = CrashReports.buildReport(context, request);
                } catch (Throwable th) {
                    result = new Failure(th);
                }
                if (!(result instanceof Failure)) {
                    value = result;
                }
                CrashReports.mainHandler.post(new TaskRunnable(actionFunction, (ReportSnapshot) value, 10));
                return;
            }
            case 1: {
                String payload = (String) this.first;
                Context context = (Context) this.third;
                Function2 privileges = (Function2) this.second;
                ExecutorService executorService = CrashReports.reportExecutor;
                // A non-null parse result skips the saving below and leaves saved false. Only an
                // unparseable response is kept on disk for a later retry.
                ReportReceipt sizes = CrashReports.parseReportResponse(payload);
                if (sizes == null) {
                    Intrinsics.checkNotNull(context);
                    File file = new File(context.getNoBackupFilesDir(), "pending-reports");
                    TimeMillisFunction clock = TimeMillisFunction.currentTimeClock;
                    TimeMillisFunction sameClock = TimeMillisFunction.currentTimeClock;
                    Intrinsics.checkNotNullParameter(payload, "payload");
                    try {
                        // The JSON is written in full to a random .tmp file and only then renamed
                        // to .json, so a .json name never points at a partial write. After a
                        // successful rename the finally delete finds no .tmp. After a failed write
                        // or rename it removes the leftover.
                        file.mkdirs();
                        UUID randomUUID = UUID.randomUUID();
                        File tempFile = new File(file, randomUUID + ".tmp");
                        try {
                            // The record holds format 3, the capture time from the shared wall
                            // clock in milliseconds, and the raw payload.
                            String json = new JSONObject().put("format", 3).put("at", ((Number) TimeMillisFunction.currentTimeClock.invoke()).longValue()).put("payload", payload).toString();
                            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                            FilesKt.writeText(tempFile, json, Charsets.UTF_8);
                            result = Boolean.valueOf(tempFile.renameTo(new File(file, randomUUID + ".json")));
                        } finally {
                            tempFile.delete();
                        }
                    } catch (Throwable th) {
                        result = new Failure(th);
                    }
                    // saved becomes true only when renameTo returned true. A thrown exception or a
                    // false rename both leave it false.
                    Boolean bool = Boolean.FALSE;
                    if (!(result instanceof Failure)) {
                        bool = (Boolean) result;
                    }
                    if (bool.booleanValue()) {
                        saved = true;
                    }
                }
                // The callback is posted to the main thread with the parsed receipt (null when
                // parsing failed) and whether the payload was saved.
                CrashReports.mainHandler.post(new HomeKind(privileges, sizes, saved));
                return;
            }
            case 2: {
                StoreActivity storeActivity = (StoreActivity) this.third;
                AppRowHolder appRowHolder = (AppRowHolder) this.first;
                Exception exc = (Exception) this.second;
                // The error text is stored in the row's downloadUrl field and shown by
                // updateStatusText. Kind 6 clears this field again.
                if (!storeActivity.destroyed) {
                    appRowHolder.downloadUrl = storeActivity.errorMessage(exc);
                    storeActivity.updateStatusText(appRowHolder);
                    return;
                }
                return;
            }
            case 3: {
                StoreActivity storeActivity = (StoreActivity) this.third;
                AppRowHolder appRowHolder = (AppRowHolder) this.first;
                InstallResult installResult = (InstallResult) this.second;
                // The install note is shown only while the row is neither installed nor
                // downloading. A null installResult counts as not allowed and asks the user to
                // allow store installs.
                if (!storeActivity.destroyed && !appRowHolder.installed && appRowHolder.download == null) {
                    appRowHolder.latestVersion = installResult != null && installResult.allowed ? storeActivity.getString(R.string.apps_store_installed_allowed) : storeActivity.getString(R.string.apps_store_installed_needs_allow, new Object[]{storeActivity.getString(R.string.apps_store_allow_stores)});
                    storeActivity.updateStatusText(appRowHolder);
                    return;
                }
                return;
            }
            case 4: {
                StoreActivity storeActivity = (StoreActivity) this.third;
                Intent intent = (Intent) this.first;
                AppRowHolder appRowHolder = (AppRowHolder) this.second;
                // Launching waits until the activity is resumed. A missing launch intent shows a
                // notice, and an exception from startActivity is logged and shown as an
                // open-failed message.
                if (!storeActivity.destroyed && storeActivity.resumed) {
                    try {
                        if (intent == null) {
                            StoreActivity.showMessage(storeActivity, appRowHolder, appRowHolder.app.packageName, storeActivity.getString(R.string.apps_store_no_launch_screen));
                        } else {
                            storeActivity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        Log.w("GetApps", "Could not open app", e);
                        StoreActivity.showMessage(storeActivity, appRowHolder, appRowHolder.app.packageName, storeActivity.getString(R.string.apps_open_failed, new Object[]{appRowHolder.app.packageName}));
                    }
                }
                return;
            }
            case 5: {
                StoreActivity storeActivity = (StoreActivity) this.third;
                AppRowHolder appRowHolder = (AppRowHolder) this.first;
                DownloadJob downloadJob = (DownloadJob) this.second;
                // The identity check against the posted job drops progress from a superseded
                // download, so an old job cannot overwrite the status of a newer one.
                if (!storeActivity.destroyed && appRowHolder.download == downloadJob) {
                    appRowHolder.latestVersion = storeActivity.getString(R.string.apps_store_verifying);
                    storeActivity.updateStatusText(appRowHolder);
                    return;
                }
                return;
            }
            case 6: {
                StoreActivity storeActivity = (StoreActivity) this.third;
                AppRowHolder appRowHolder = (AppRowHolder) this.first;
                StoreRelease storeRelease = (StoreRelease) this.second;
                if (!storeActivity.destroyed) {
                    appRowHolder.state = storeRelease;
                    appRowHolder.downloadUrl = null;
                    storeActivity.updateStatusText(appRowHolder);
                    return;
                }
                return;
            }
            case 7: {
                HomeActivity homeActivity = (HomeActivity) this.first;
                SetupState setupState = (SetupState) this.second;
                Context context = (Context) this.third;
                int i = HomeActivity.ACCENT_COLOR;
                if (!homeActivity.isDestroyed()) {
                    // Setup opens when it is neither finished nor dismissed. The static cached
                    // flag limits that to one start while the flag stays set. Once setup is
                    // finished or dismissed, a SettingsLoader run is scheduled after 15 seconds
                    // instead.
                    if (!setupState.finished && !setupState.dismissed) {
                        if (!SetupUtilsKt.cached) {
                            SetupUtilsKt.cached = true;
                            homeActivity.startActivity(new Intent(homeActivity, SetupActivity.class));
                            return;
                        }
                        return;
                    }
                    TaskDispatcher.postDelayed(15000L, new SettingsLoader(context, 20), new HomeUpdateHandler(homeActivity, 0));
                    return;
                }
                return;
            }
            case 8: {
                View view = (View) this.third;
                HomeRow headerRow = (HomeRow) this.first;
                HomeActivity homeActivity = (HomeActivity) this.second;
                int i = HomeActivity.ACCENT_COLOR;
                if (view.hasFocus()) {
                    HorizontalScrollView horizontalScrollView = headerRow.scroller;
                    View rowView = headerRow.root;
                    if (horizontalScrollView != null) {
                        int left = view.getLeft();
                        Typeface typeface = UiHelper.mediumTypeface;
                        // The target is the focused view widened by 10dp on each side. For
                        // example, with 10dp = 20px, scrollX 0, visible width 1000 and a view at
                        // 900..1100, the left target 880 is not left of 0, but the right edge 1120
                        // passes 1000, so the row scrolls to 1120 - 1000 = 120. The first item
                        // always scrolls back to 0, and a view cut off on the left keeps its
                        // left-minus-margin target.
                        int dpToPx = left - UiHelper.dpToPx(homeActivity, 10);
                        int right = view.getRight() + UiHelper.dpToPx(homeActivity, 10);
                        int width = (horizontalScrollView.getWidth() - horizontalScrollView.getPaddingLeft()) - horizontalScrollView.getPaddingRight();
                        int scrollX = horizontalScrollView.getScrollX();
                        if (headerRow.focusIndex == 0) {
                            dpToPx = 0;
                        } else if (dpToPx >= scrollX) {
                            dpToPx = right > scrollX + width ? right - width : scrollX;
                        }
                        if (dpToPx != scrollX) {
                            horizontalScrollView.scrollTo(dpToPx, 0);
                        }
                    }
                    // When the focused row is not the activity's header row, the whole row is
                    // asked onto the screen so its parent scrolls it into view vertically. The
                    // header row skips this step.
                    HomeRow currentHeaderRow = homeActivity.headerRow;
                    // A null headerRow goes to Intrinsics.throwUninitializedPropertyAccessException and then throws a NullPointerException.
                    if (currentHeaderRow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("headerRow");
                        throw null;
                    } else if (headerRow != currentHeaderRow) {
                        rowView.requestRectangleOnScreen(new Rect(0, 0, rowView.getWidth(), rowView.getHeight()), true);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            case 9: {
                HomeActivity homeActivity = (HomeActivity) this.third;
                FavoriteItem favoriteItem = (FavoriteItem) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                int i = HomeActivity.ACCENT_COLOR;
                // The menu uses the package name and the "apps info" label as its texts, the
                // prepared actions in the list, and a single close entry.
                if (!homeActivity.isDestroyed() && !homeActivity.isFinishing()) {
                    String packageName = favoriteItem.packageName;
                    String string = homeActivity.getString(R.string.apps_info);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String closeLabel = homeActivity.getString(R.string.common_close);
                    Intrinsics.checkNotNullExpressionValue(closeLabel, "getString(...)");
                    SettingsValueSupplier settingsValueSupplier = new SettingsValueSupplier(14);
                    homeActivity.showMenuDialog(packageName, string, arrayList, UpdateHelper.toSingletonList(new Pair(closeLabel, settingsValueSupplier)));
                    return;
                }
                return;
            }
            case 10: {
                SettingsActivity settingsActivity = (SettingsActivity) this.third;
                SettingRowHolder settingRowHolder = (SettingRowHolder) this.second;
                String message = (String) this.first;
                int i = SettingsActivity.$stable;
                if (!settingsActivity.isDestroyed()) {
                    // nextRefreshTime only moves later: it becomes the larger of its current value
                    // and now plus this setting's item delay. An empty message is passed on as
                    // null, so only the title shows.
                    settingsActivity.busyCount--;
                    settingsActivity.nextRefreshTime = Math.max(settingsActivity.nextRefreshTime, HomeSupport.getItemDelayMs(settingRowHolder.setting) + SystemClock.uptimeMillis());
                    if (message != null) {
                        String title = settingRowHolder.setting.getTitle();
                        if (message.length() == 0) {
                            message = null;
                        }
                        settingsActivity.showMessage(title, message);
                    }
                    // Settings whose id starts with "look." rebuild the whole UI, since they
                    // change how the screen itself looks.
                    if (StringHelper.startsWith(settingRowHolder.setting.getId(), "look.")) {
                        settingsActivity.rebuildUi();
                    }
                    // The pending item is read and cleared before scheduleRefresh, so it is used
                    // by exactly one refresh.
                    String pendingItem = settingsActivity.pendingItem;
                    settingsActivity.pendingItem = null;
                    settingsActivity.scheduleRefresh(pendingItem);
                    return;
                }
                return;
            }
            default: {
                // The third slot must hold a SettingsActivity because of the cast. The callback
                // gets the second slot as its argument, and nothing runs once the activity is
                // destroyed.
                Activity activity = (SettingsActivity) this.third;
                callbacks.Mapper callback = (callbacks.Mapper) this.first;
                Object argument = this.second;
                int i = SettingsActivity.$stable;
                if (!activity.isDestroyed()) {
                    callback.invoke(argument);
                }
                return;
            }
        }
    }
}
