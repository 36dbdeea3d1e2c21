/*
 * Packs fifteen deferred jobs into one callbacks.Action: the int mode picks a branch of invoke,
 * and the three Object slots are cast to whatever that branch needs. The branches cover
 * input-source status labels, app language, quick-panel tiles, recovery and setup steps, app-store
 * listing and APK download, app menus on the home screen, and settings writes. Several branches do
 * not touch views themselves and instead post a runnable with their outcome to a main-thread
 * Handler. Most branches return Unit, but mode 0 returns a label or null and mode 12 returns the
 * built menu list.
 */
package app.settings;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;

import app.util.ByteUtils;
import app.callbacks.AppActionTask;
import app.callbacks.BaseDialogActivity;
import app.callbacks.FavoriteItem;
import app.callbacks.HomeSectionRunnable;
import app.callbacks.SettingRowHolder;
import app.callbacks.TaskDispatcher;
import kotlin.jvm.internal.Ref;
import app.control.ErrorCodeException;
import kotlin.collections.builders.ListBuilder;
import app.diagnostics.HomeInfo;
import app.firmware.AppListCallback;
import app.firmware.RecoveryState;
import app.firmware.RecoveryTaskAction;
import app.installer.AppRowHolder;
import app.installer.AppStores;
import app.installer.BackgroundRunner;
import app.installer.CodedException;
import app.installer.DownloadJob;
import app.installer.DownloadTask;
import app.installer.ReleaseCache;
import app.installer.StoreApp;
import app.installer.StoreRelease;
import app.installer.VerifiedApk;
import app.license.ApkStore;
import app.license.DispatchRunnable;
import app.license.SettingsGuard;
import app.profiles.UiCallback;
import app.quicktile.QuickPanelView;
import app.quicktile.Tile;
import app.quicktile.TileState;
import app.regex.UpdateHelper;
import app.setup.SetupStore;
import app.setup.SetupUtilsKt;
import app.setup2.SetupAction;
import app.setup2.SetupState;
import app.settings2.Action;
import app.settings2.Choice;
import app.settings2.InputSource;
import app.settings2.Setting;
import kotlin.Pair;
import callbacks.Mapper;
import privileged.OwnerOnlyException;

import io.quavero.app.R;
import io.quavero.app.locale.AppLanguageActivity;
import io.quavero.app.recovery.RecoveryActivity;
import io.quavero.app.setup.SetupActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import java.io.File;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import kotlin.Result.Failure;

public final class ActionTask2 implements callbacks.Action {
    /**
     * Selects the branch of invoke; any value outside 0 to 13 runs the settings write in the
     * default branch.
     */
    public final int mode;
    public final Object payload;
    public final Object target;
    public final Object extra;

    /**
     * Stores target, payload and extra in that order, with the mode last; the caller must pass the
     * types the chosen branch casts to, or invoke fails with ClassCastException.
     */
    public ActionTask2(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.target = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    /**
     * Shortcut for the settings write runner, the default branch: the row, its write and the
     * screen that shows the outcome.
     */
    public ActionTask2(SettingRowHolder row, callbacks.Action write, SettingsActivity activity) {
        this(row, write, activity, 14);
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        String string5 = null;
        Object obj4 = Unit.INSTANCE;
        Object obj5 = this.extra;
        Object obj6 = this.payload;
        Object obj7 = this.target;
        // In every branch obj7, obj6 and obj5 are target, payload and extra, and obj4 is the Unit
        // result that most branches return.
        switch (i) {
            case 0:
                Ref.ObjectRef inputSourceList = (Ref.ObjectRef) obj7;
                InputSource inputSource = (InputSource) obj6;
                Context context = (Context) obj5;
                // Linear search of the list held in the ObjectRef for the entry whose id matches
                // the given source; obj is left null when the list runs out, so a missing source
                // yields a null label.
                Iterator it = ((Iterable) inputSourceList.element).iterator();
                Object obj;
                do {
                    if (!it.hasNext()) {
                        obj = null;
                        break;
                    }
                    obj = it.next();
                } while (!((InputSource) obj).id.equals(inputSource.id));
                InputSource inputSource2 = (InputSource) obj;
                if (inputSource2 != null) {
                    Boolean bool = inputSource2.connected;
                    int labelRes;
                    // Three outcomes: TRUE gives the connected label, FALSE gives the no-signal
                    // label, and a null connected flag returns null with no label.
                    if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                        labelRes = R.string.cat_connected;
                    } else {
                        if (!Intrinsics.areEqual(bool, Boolean.FALSE)) {
                            return string5;
                        }
                        labelRes = R.string.cat_no_signal;
                    }
                    string5 = context.getString(labelRes);
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                }
                return string5;
            case 1:
                AppLanguageActivity appLanguageActivity = (AppLanguageActivity) obj7;
                List list = (List) obj6;
                String str = (String) obj5;
                appLanguageActivity.applyToPackages(str, list);
                return obj4;
            case 2:
                Setting setting = (Setting) obj7;
                QuickPanelView quickPanelView = (QuickPanelView) obj6;
                TileState tileState = (TileState) obj5;
                Action action = (Action) setting;
                // An action flagged onUi runs at once in the panel's context, but only while the
                // panel is ready; when it is not ready the request is dropped without feedback.
                if (action.onUi) {
                    String str2 = action.title;
                    if (quickPanelView.isReady()) {
                        try {
                            Mapper mapper = ((Action) setting).run;
                            Context context2 = quickPanelView.getContext();
                            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                            // If run throws, the panel listener is skipped and a failure message
                            // naming the action's title is shown instead.
                            mapper.invoke(context2);
                            ((callbacks.Action) quickPanelView.listener).invoke();
                        } catch (Exception ignored) {
                            Context context3 = quickPanelView.getContext();
                            Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
                            SetupUtilsKt.showOpenFailure(context3, str2);
                        }
                    }
                } else {
                    // An action not flagged onUi goes through runGuarded with the tile state, and
                    // the setting and panel are handed on to the callback.
                    quickPanelView.runGuarded(tileState, null, new DispatchCallback(setting, quickPanelView, 5));
                }
                return obj4;
            case 3:
                TileState tileState2 = (TileState) obj7;
                QuickPanelView quickPanelView2 = (QuickPanelView) obj6;
                Tile tile = (Tile) obj5;
                // A tile whose state is not available is left unbound.
                if (tileState2.isAvailable()) {
                    quickPanelView2.bindItem(tile, tileState2);
                }
                return obj4;
            case 4:
                RecoveryState recoveryState = (RecoveryState) obj7;
                RecoveryActivity recoveryActivity = (RecoveryActivity) obj6;
                String str3 = (String) obj5;
                // The confirmation dialog appears only while a profile undo is pending; otherwise
                // this branch does nothing.
                if (recoveryState.profileUndo) {
                    String string6 = recoveryActivity.getString(R.string.setup_profile_undo);
                    Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                    String string7 = recoveryActivity.getString(R.string.setup_profile_undo_warning);
                    Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                    // Two dialog buttons in fixed order: the undo button carries a
                    // RecoveryTaskAction for str3, and the cancel button carries a DiagSupplier.
                    Pair[] dialogHolderArr = new Pair[2];
                    String string8 = recoveryActivity.getString(R.string.setup_profile_undo);
                    Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                    dialogHolderArr[0] = new Pair(string8, new RecoveryTaskAction(recoveryActivity, str3, 2));
                    String cancelText = recoveryActivity.getCancelText();
                    dialogHolderArr[1] = new Pair(cancelText, new DiagSupplier(19));
                    BaseDialogActivity.showMessage(recoveryActivity, string6, string7, ByteUtils.toList(dialogHolderArr), 0, 8);
                }
                return obj4;
            case 5:
                RecoveryActivity recoveryActivity2 = (RecoveryActivity) obj7;
                String str4 = (String) obj6;
                Pair dialogHolder = (Pair) obj5;
                // str4 labels the progress display, and the dialog pair and activity go to the
                // callback that does the work.
                RecoveryActivity.runWithProgress(recoveryActivity2, str4, new DispatchCallback(dialogHolder, recoveryActivity2, 7), null, 12);
                return obj4;
            case 6:
                RecoveryActivity recoveryActivity3 = (RecoveryActivity) obj7;
                String str5 = (String) obj6;
                ArrayList arrayList = (ArrayList) obj5;
                // Same progress wrapper as the branch above, here running a job over the given app
                // list.
                RecoveryActivity.runWithProgress(recoveryActivity3, str5, new AppListCallback(0, arrayList), null, 12);
                return obj4;
            case 7:
                SetupActivity setupActivity = (SetupActivity) obj7;
                SetupState setupState = (SetupState) obj6;
                String str6 = (String) obj5;
                // Saves setup progress first, then notes in zContains whether a backup of the zone
                // held before the change already existed; that flag decides below whether a
                // failure may discard the backup.
                SetupStore setupStore = new SetupStore(setupActivity, 3);
                setupStore.saveProgress(setupState);
                SharedPreferences sharedPreferences = setupStore.prefs;
                boolean zContains = sharedPreferences.contains("time_before_zone");
                String id = ZoneId.systemDefault().getId();
                Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                boolean autoTimeZoneEnabled = UpdateHelper.isAutoTimeZoneEnabled(setupActivity);
                // The backup is written only once, so keys left by an earlier call keep the first
                // recorded zone; a failed commit aborts with the localized save-failed message
                // before the zone is touched.
                if (!sharedPreferences.contains("time_before_zone") && (!sharedPreferences.edit().putString("time_before_zone", id).putBoolean("time_before_auto", autoTimeZoneEnabled).commit())) {
                    String saveFailed = setupActivity.getString(R.string.setup_time_save_failed);
                    Intrinsics.checkNotNullExpressionValue(saveFailed, "getString(...)");
                    throw new IllegalStateException(saveFailed.toString());
                }
                // Reads the backup back, so on a repeat call str7 and z2 hold the first saved
                // values rather than the current ones; a null stored string falls back to the
                // current zone id.
                String string9 = sharedPreferences.getString("time_before_zone", id);
                String str7 = string9 == null ? id : string9;
                boolean z2 = sharedPreferences.getBoolean("time_before_auto", autoTimeZoneEnabled);
                try {
                    UpdateHelper.setTimeZoneWithRollback(setupActivity, str6);
                } catch (Exception e) {
                    // Only a backup created by this same call is considered for removal; one that
                    // existed before is kept.
                    if (!zContains) {
                        // the saved backup is dropped only if the device still has the state it recorded
                        Object unchanged;
                        try {
                            String id2 = ZoneId.systemDefault().getId();
                            Intrinsics.checkNotNullExpressionValue(id2, "getId(...)");
                            // The device counts as unchanged when its zone id equals the backup
                            // and the auto_time_zone global (0 is off) matches the saved flag; any
                            // error during the check is wrapped as a Failure.
                            unchanged = id2.equals(str7) && (Settings.Global.getInt(setupActivity.getContentResolver(), "auto_time_zone", 0) != 0) == z2;
                        } catch (Throwable th) {
                            unchanged = new Failure(th);
                        }
                        Boolean fallback = Boolean.FALSE;
                        // A Failure counts as changed, so the backup stays; when the backup is
                        // removed the pending action.time entry goes with it, and the original
                        // exception is rethrown either way.
                        if ((Boolean) (unchanged instanceof Failure ? fallback : unchanged) && !sharedPreferences.edit().remove("time_before_zone").remove("time_before_auto").remove("action.time").commit()) {
                            String saveFailed = setupStore.context.getString(R.string.setup_time_save_failed);
                            Intrinsics.checkNotNullExpressionValue(saveFailed, "getString(...)");
                            throw new IllegalStateException(saveFailed.toString());
                        }
                    }
                    throw e;
                }
                // Example: backup zone Europe/Berlin with auto off and str6 Europe/Berlin clears
                // the TIME action; a different str6, or a backup with auto on, stores str6 as the
                // pending TIME action.
                if (str7.equals(str6) && !z2) {
                    setupStore.clearAction(SetupAction.TIME);
                } else {
                    setupStore.saveAction(SetupAction.TIME, str6);
                }
                return obj4;
            case 8:
                SetupActivity setupActivity2 = (SetupActivity) obj7;
                SetupState setupState2 = (SetupState) obj6;
                SetupActivity setupActivity3 = (SetupActivity) obj5;
                // Saves progress, captures the current system locale tags from the activity, then
                // forces the locale list to en-US.
                SetupStore setupStore2 = new SetupStore(setupActivity2, 3);
                setupStore2.saveProgress(setupState2);
                String languageTags = SetupUtilsKt.currentSystemLocales(setupActivity3).toLanguageTags();
                Intrinsics.checkNotNullExpressionValue(languageTags, "toLanguageTags(...)");
                LocaleList localeListForLanguageTags = LocaleList.forLanguageTags("en-US");
                Intrinsics.checkNotNullExpressionValue(localeListForLanguageTags, "forLanguageTags(...)");
                SetupUtilsKt.applyLocales(setupActivity2, localeListForLanguageTags, false);
                // The LANGUAGE action is recorded with an empty value only when the earlier tags
                // were anything but exactly en-US; for example de-DE,en-US counts as different,
                // while en-US alone records nothing.
                if (!languageTags.equals("en-US")) {
                    setupStore2.saveAction(SetupAction.LANGUAGE, "");
                }
                return obj4;
            case 9:
                StoreActivity storeActivity = (StoreActivity) obj7;
                AppRowHolder appRowHolder = (AppRowHolder) obj6;
                String str8 = (String) obj5;
                String string2;
                try {
                    // keeps the catch clause below legal should the exception be a checked one
                    if (false) {
                        throw (CodedException) null;
                    }
                    LinkedHashMap linkedHashMap = AppStores.knownStores;
                    Context applicationContext = storeActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    // Lists the installed app stores through the application context and turns
                    // them into summary text for the row.
                    string2 = AppStores.summarize(storeActivity, AppStores.listInstalledStores(applicationContext));
                } catch (CodedException e2) {
                    Object[] objArr = e2.args;
                    string2 = storeActivity.getString(e2.code, Arrays.copyOf(objArr, objArr.length));
                    Intrinsics.checkNotNull(string2);
                } catch (Exception e3) {
                    Log.w("GetApps", "Could not allow app stores", e3);
                    string2 = storeActivity.getString(R.string.common_action_failed);
                    Intrinsics.checkNotNull(string2);
                }
                // The text, whether summary or error, is posted to the main handler together with
                // the row and str8.
                BackgroundRunner.mainHandler.post(new DispatchRunnable(storeActivity, appRowHolder, str8, string2));
                return obj4;
            case 10:
                StoreActivity storeActivity2 = (StoreActivity) obj7;
                AppRowHolder appRowHolder2 = (AppRowHolder) obj6;
                DownloadJob downloadJob = (DownloadJob) obj5;
                // Declared outside the try so the catch can delete the file; it stays null if
                // download itself throws, and then there is nothing to remove here.
                File fileDownload = null;
                try {
                    StoreApp storeApp = appRowHolder2.app;
                    // Three stages in order: resolve the release, download, inspect the APK; a
                    // cancellation check follows each stage before its result is posted to the
                    // main handler.
                    StoreRelease storeReleaseResolve = ((ReleaseCache) storeActivity2.loader.getValue()).resolve(storeApp);
                    downloadJob.throwIfCancelled();
                    BackgroundRunner.mainHandler.post(new DispatchRunnable(storeActivity2, appRowHolder2, downloadJob, storeReleaseResolve, 3));
                    Context applicationContext2 = storeActivity2.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                    // The UiCallback built from the activity, row and job is passed to download
                    // alongside the job.
                    fileDownload = new ApkStore(applicationContext2).download(storeApp.id, storeReleaseResolve, downloadJob, false, new UiCallback(storeActivity2, appRowHolder2, downloadJob, 4));
                    downloadJob.throwIfCancelled();
                    BackgroundRunner.mainHandler.post(new HomeInfo(storeActivity2, appRowHolder2, downloadJob, 5));
                    PackageManager packageManager = storeActivity2.getPackageManager();
                    Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                    VerifiedApk verifiedApkInspectPackage = new ApkStore(packageManager).inspectPackage(fileDownload, storeApp);
                    downloadJob.throwIfCancelled();
                    // The final post carries the release, the file size in bytes, the inspection
                    // result and the file itself.
                    BackgroundRunner.mainHandler.post(new DownloadTask(storeActivity2, appRowHolder2, downloadJob, storeReleaseResolve, fileDownload.length(), verifiedApkInspectPackage, fileDownload));
                } catch (Exception e4) {
                    if (fileDownload != null) {
                        fileDownload.delete();
                    }
                    BackgroundRunner.mainHandler.post(new DispatchRunnable(storeActivity2, downloadJob, appRowHolder2, e4, 4));
                }
                return obj4;
            case 11:
                HomeActivity homeActivity = (HomeActivity) obj7;
                callbacks.Action action2 = (callbacks.Action) obj6;
                String str9 = (String) obj5;
                try {
                    // The action is skipped once the activity has been destroyed.
                    if (!homeActivity.isDestroyed()) {
                        action2.invoke();
                    }
                    return obj4;
                } finally {
                    // The finally block posts the HomeSectionRunnable for str9 even when the
                    // action throws or was skipped, so that follow-up always reaches the main
                    // handler.
                    TaskDispatcher.mainHandler.post(new HomeSectionRunnable(homeActivity, str9, action2, 1));
                }
            case 12:
                Set set = (Set) obj7;
                FavoriteItem favoriteItem = (FavoriteItem) obj6;
                HomeActivity homeActivity2 = (HomeActivity) obj5;
                // Menu rows as label and action pairs in fixed order: favourite toggle, app info,
                // then uninstall only for user-installed apps. Example: a favourite user-installed
                // app gets remove, info and uninstall; a non-favourite app that is not
                // user-installed gets add and info.
                ListBuilder rowListCreateBuffer = UpdateHelper.createBuffer();
                // The toggle depends on whether the app's package name is already in the given
                // set.
                if (set.contains(favoriteItem.packageName)) {
                    String string10 = homeActivity2.getString(R.string.apps_fav_remove);
                    Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                    rowListCreateBuffer.add(new Pair(string10, new AppActionTask(homeActivity2, favoriteItem, 1)));
                } else {
                    String string11 = homeActivity2.getString(R.string.apps_fav_add);
                    Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
                    rowListCreateBuffer.add(new Pair(string11, new AppActionTask(homeActivity2, favoriteItem, 2)));
                }
                String string12 = homeActivity2.getString(R.string.apps_info);
                Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
                rowListCreateBuffer.add(new Pair(string12, new AppActionTask(homeActivity2, favoriteItem, 3)));
                if (favoriteItem.userInstalled) {
                    String string13 = homeActivity2.getString(R.string.common_uninstall);
                    Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
                    rowListCreateBuffer.add(new Pair(string13, new AppActionTask(homeActivity2, favoriteItem, 4)));
                }
                return UpdateHelper.finishBuffer(rowListCreateBuffer);
            case 13:
                SettingsActivity settingsActivity = (SettingsActivity) obj7;
                SettingRowHolder settingRowHolder = (SettingRowHolder) obj6;
                Setting setting2 = (Setting) obj5;
                // Delegates straight to the activity's action runner for this row.
                settingsActivity.runAction(settingRowHolder, (Action) setting2);
                return obj4;
            default:
                SettingRowHolder settingRowHolder2 = (SettingRowHolder) obj7;
                callbacks.Action action3 = (callbacks.Action) obj6;
                SettingsActivity settingsActivity2 = (SettingsActivity) obj5;
                String string4 = null;
                try {
                    // Runs the write through the guard; string4 stays null on success, and that
                    // null is what the posted result carries.
                    SettingsGuard.runIfAllowed(settingRowHolder2.setting, false, action3);
                } catch (Throwable th2) {
                    String string3 = "";
                    // Error text by exception type: ErrorCodeException maps to its string
                    // resource, and OwnerOnlyException uses its own message, which may be null.
                    if (th2 instanceof ErrorCodeException) {
                        string3 = settingsActivity2.getString(((ErrorCodeException) th2).code);
                    } else if (th2 instanceof OwnerOnlyException) {
                        string3 = th2.getMessage();
                    } else {
                        Setting setting3 = settingRowHolder2.setting;
                        // For any other exception a message is produced only for Action and Choice
                        // settings, falling back to the exception's simple class name; every other
                        // setting type gets an empty string, which is distinct from the null of
                        // success.
                        if ((setting3 instanceof Action) || (setting3 instanceof Choice)) {
                            string3 = th2.getMessage();
                            if (string3 == null) {
                                string3 = th2.getClass().getSimpleName();
                            }
                        }
                    }
                    string4 = string3;
                }
                // The result goes to the main handler whether the write succeeded or failed.
                TaskDispatcher.mainHandler.post(new HomeInfo(settingsActivity2, settingRowHolder2, string4));
                return obj4;
        }
    }
}
