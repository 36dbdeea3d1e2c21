/*
 * Runs one of eleven actions (kinds 0 to 9 plus a default) over four untyped slots, which invoke
 * casts according to kind. The actions are: applying a quick tile option through the panel,
 * recovery setup steps, confirmation dialogs for home return and install access, starting an APK
 * install, building update dialog buttons, opening settings, running a settings task and posting
 * its result, updating a choice setting row, and downloading and installing a self update. Most
 * branches return Unit, but kind 2 returns a Pair of setup state and message, and kind 6 returns a
 * list of buttons, so a caller must know which kind it built. The second constructor fixes kind 9.
 */
package app.quicktile;

import android.content.Context;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;
import io.quavero.app.store.InstallAccessActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;
import io.quavero.app.update.UpdatesActivity;

import java.io.File;

import app.callbacks.ActivityUpdateTask;
import app.callbacks.BackgroundTask;
import app.callbacks.BaseDialogActivity;
import app.callbacks.ItemSpec;
import app.callbacks.SettingRowHolder;
import app.callbacks.Snapshot;
import app.callbacks.TaskDispatcher;
import app.diagnostics.HomeInfo;
import app.license.ApkStore;
import app.firmware.RecoveryState;
import app.firmware.RecoveryTaskAction;
import app.firmware.RecoveryVerifyCallback;
import app.installer.AppRowHolder;
import app.installer.BackgroundRunner;
import app.installer.DownloadJob;
import app.installer.StoreRelease;
import app.installer.ResetInstallAccessTask;
import app.installer.RowsSnapshot;
import app.installer.StoreApp;
import app.installer.StoreInstallManager;
import app.installer.VerifiedApk;
import app.profiles.UiCallback;
import app.regex.UpdateHelper;
import app.settings.DiagSupplier;
import app.settings.DispatchCallback;
import app.settings.DispatchTask2;
import app.settings.TaskRunnable;
import app.setup.SetupUtilsKt;
import app.settings2.Choice;
import app.settings2.Option;
import app.update.UpdateRelease;
import util.ArrayUtils;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.core.ResultHolder;

public final class DialogActionTask implements callbacks.Action {
    public final int kind;
    public final Object extra;
    public final Object payload;
    public final Object context;
    public final Object target;

    /**
     * The argument order is target, context, payload, extra, and each branch's casts define which
     * object it expects in each slot.
     */
    public DialogActionTask(Object target, Object context, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.payload = payload;
        this.extra = extra;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object extraValue = this.extra;
        Object payloadValue = this.payload;
        Object contextValue = this.context;
        Object targetValue = this.target;
        switch (kind) {
            case 0: {
                QuickPanelView panel = (QuickPanelView) targetValue;
                TileState tileState = (TileState) contextValue;
                Option option = (Option) payloadValue;
                Choice choice = (Choice) extraValue;
                // The option is applied through the panel's guarded runner with no UI callback;
                // the DispatchCallback carries the option and the choice.
                panel.runGuarded(tileState, null, new DispatchCallback(option, choice, 6));
                return unit;
            }
            case 1: {
                RecoveryActivity activity = (RecoveryActivity) targetValue;
                String confirmationTitle = (String) contextValue;
                String doneTitle = (String) payloadValue;
                String doneMessage = (String) extraValue;
                // The chosen title is stored on the activity before the progress run starts, so
                // the callbacks built below run after it is set.
                activity.languageTarget = confirmationTitle;
                RecoveryActivity.runWithProgress(activity, doneTitle, new UiCallback(doneMessage, activity, confirmationTitle, 2), new RecoveryVerifyCallback(confirmationTitle, activity), 8);
                return unit;
            }
            case 2: {
                RecoveryActivity host = (RecoveryActivity) targetValue;
                RecoveryActivity setupActivity = (RecoveryActivity) contextValue;
                Function1 work = (Function1) payloadValue;
                Function1 applyState = (Function1) extraValue;
                int defaultValue = RecoveryActivity.defaultValue;
                Object outcome;
                try {
                    // A thrown error is turned into a Result.Failure instead of escaping, in the
                    // same way as Kotlin's runCatching.
                    outcome = (String) work.invoke(setupActivity);
                } catch (Throwable t) {
                    outcome = new Result.Failure(t);
                }
                // The setup state is loaded even when work failed, so the returned Pair always
                // carries a state.
                RecoveryState setupState = SetupUtilsKt.loadSetupState(setupActivity);
                // applyState runs only after work has succeeded, and a failure inside it also
                // turns the outcome into a Failure.
                if (!(outcome instanceof Result.Failure)) {
                    try {
                        outcome = (String) outcome;
                        applyState.invoke(setupState);
                    } catch (Throwable t) {
                        outcome = new Result.Failure(t);
                    }
                }
                Throwable throwable = ResultHolder.exceptionOrNull(outcome);
                if (throwable != null) {
                    String message = throwable.getMessage();
                    // On failure the text becomes a formatted error string built from the
                    // exception message, or from the class's simple name when the message is null;
                    // for example, an IOException with no message contributes "IOException".
                    outcome = host.getString(R.string.setup_action_failed_detail,
                            message == null ? throwable.getClass().getSimpleName() : message);
                    Intrinsics.checkNotNullExpressionValue(outcome, "getString(...)");
                }
                String text = (String) outcome;
                // Unlike most branches, this one returns a Pair rather than Unit.
                return new Pair(setupState, text);
            }
            case 3: {
                RecoveryState setupState = (RecoveryState) targetValue;
                RecoveryActivity activity = (RecoveryActivity) contextValue;
                String confirmTitle = (String) payloadValue;
                String doneMessage = (String) extraValue;
                int defaultValue = RecoveryActivity.defaultValue;
                // When the setup state is not home, no dialog is shown and the branch simply
                // returns.
                if (setupState.isHome) {
                    String warning = activity.getString(R.string.setup_home_return_warning);
                    Intrinsics.checkNotNullExpressionValue(warning, "getString(...)");
                    Pair[] buttons = new Pair[2];
                    // The first button confirms and runs the recovery task with the done message;
                    // the second button uses the activity's cancel text.
                    buttons[0] = new Pair(confirmTitle, new RecoveryTaskAction(activity, doneMessage, 1));
                    buttons[1] = new Pair(activity.getCancelText(), new DiagSupplier(19));
                    BaseDialogActivity.showMessage(activity, confirmTitle, warning, ArrayUtils.asList(buttons), 0, 8);
                }
                return unit;
            }
            case 4: {
                Pair[] buttons = new Pair[2];
                InstallAccessActivity activity = (InstallAccessActivity) targetValue;
                String successText = (String) contextValue;
                String message = (String) payloadValue;
                RowsSnapshot rows = (RowsSnapshot) extraValue;
                int defaultResult = InstallAccessActivity.DEFAULT_RESULT;
                String cancelText = activity.getString(R.string.common_cancel);
                Intrinsics.checkNotNullExpressionValue(cancelText, "getString(...)");
                // Here Cancel comes first, the reverse of kind 3's order; the second button resets
                // install access for the given rows.
                buttons[0] = new Pair(cancelText, new DiagSupplier(22));
                buttons[1] = new Pair(successText, new ResetInstallAccessTask(activity, rows, 0));
                BaseDialogActivity.showMessage(activity, successText, message, ArrayUtils.asList(buttons), 0, 8);
                return unit;
            }
            case 5: {
                StoreActivity activity = (StoreActivity) targetValue;
                AppRowHolder row = (AppRowHolder) contextValue;
                File apkFile = (File) payloadValue;
                VerifiedApk verifyInstall = (VerifiedApk) extraValue;
                int defaultResult = StoreActivity.DEFAULT_RESULT;
                StoreInstallManager storeInstallManager = StoreInstallManager.INSTANCE;
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                StoreApp app = row.app;
                // The install is started with the application context rather than the activity,
                // and the update flag comes from the verified APK.
                storeInstallManager.startInstall(applicationContext, app.id, app.packageName, apkFile, verifyInstall.update, null);
                return unit;
            }
            case 6: {
                Pair[] buttons = new Pair[2];
                String openLabel = (String) targetValue;
                ItemSpec spec = (ItemSpec) contextValue;
                HomeActivity activity = (HomeActivity) payloadValue;
                UpdateRelease release = (UpdateRelease) extraValue;
                int accentColor = HomeActivity.ACCENT_COLOR;
                Function0 open = spec.open;
                buttons[0] = new Pair(openLabel, open);
                String dismissText = activity.getString(R.string.update_dismiss);
                Intrinsics.checkNotNullExpressionValue(dismissText, "getString(...)");
                DispatchTask2 dismissAction = new DispatchTask2((Object) activity, (Object) release, 24);
                buttons[1] = new Pair(dismissText, dismissAction);
                // The two buttons, open and dismiss, are returned rather than shown, so the caller
                // decides how to display the list.
                return ArrayUtils.asList(buttons);
            }
            case 7: {
                HomeActivity activity = (HomeActivity) targetValue;
                String title = (String) contextValue;
                String iconUri = (String) payloadValue;
                String subtitle = (String) extraValue;
                int accentColor = HomeActivity.ACCENT_COLOR;
                activity.openSettings(title, iconUri, subtitle);
                return unit;
            }
            case 8: {
                Function0 task = (Function0) targetValue;
                SettingsActivity activity = (SettingsActivity) contextValue;
                Function1 onResult = (Function1) payloadValue;
                String failureText = (String) extraValue;
                int defaultRequest = SettingsActivity.$stable;
                try {
                    // The task runs synchronously inside invoke, and both its value and its
                    // failure are reported back through the main handler.
                    Object value = task.invoke();
                    TaskDispatcher.mainHandler.post(new HomeInfo(activity, onResult, value, 11));
                } catch (Throwable ignored) {
                    TaskDispatcher.mainHandler.post(new TaskRunnable(activity, failureText, 18));
                }
                return unit;
            }
            case 9: {
                SettingRowHolder rowHolder = (SettingRowHolder) targetValue;
                Option targetOption = (Option) payloadValue;
                SettingsActivity activity = (SettingsActivity) contextValue;
                Choice choiceSetting = (Choice) extraValue;
                int defaultRequest = SettingsActivity.$stable;
                // The row's info is replaced with a copy that carries the new option value and
                // label, and the row is then rebound, so the new choice shows before the setting
                // is applied.
                rowHolder.info = Snapshot.copy(rowHolder.info, targetOption.value, targetOption.label, null, null, 53);
                activity.bindRow(rowHolder);
                // The option is actually applied to the setting by the BackgroundTask, which
                // dispatchAction runs for this row.
                activity.dispatchAction(rowHolder, new BackgroundTask(choiceSetting, targetOption, 0));
                return unit;
            }
            default: {
                UpdatesActivity activity = (UpdatesActivity) targetValue;
                Context appContext = (Context) contextValue;
                UpdateRelease release = (UpdateRelease) payloadValue;
                DownloadJob job = (DownloadJob) extraValue;
                int defaultResult = UpdatesActivity.DEFAULT_RESULT;
                // This holds the downloaded file so the result task can see it even when the
                // install step fails afterwards; it stays null if the download itself throws.
                Ref.ObjectRef installer = new Ref.ObjectRef();
                Object result;
                try {
                    // A null context throws here and is caught like any other failure below.
                    Intrinsics.checkNotNull(appContext);
                    ApkStore downloader = new ApkStore(appContext);
                    DispatchCallback progress = new DispatchCallback(activity, job, 20);
                    String downloadUrl = release.url;
                    String checksum = release.sha256;
                    long size = release.size;
                    // Download progress is reported to the activity through the DispatchCallback
                    // built above, and the release size, version and url describe the file to
                    // fetch.
                    File file = downloader.download("cinders-self-update", new StoreRelease(size, release.version, downloadUrl), job, true, progress);
                    installer.element = file;
                    UpdateHelper.installUpdate(appContext, file, release, job);
                    // Success is recorded as Unit and failure as a Result.Failure, which matches
                    // Kotlin's Result encoding, so ResultHolder-style checks can tell them apart.
                    result = unit;
                } catch (Throwable t) {
                    result = new Result.Failure(t);
                }
                // The outcome, the file holder, the release and the job are posted back to the
                // main thread whether the work succeeded or failed.
                BackgroundRunner.mainHandler.post(new ActivityUpdateTask(activity, installer, result, release, job, 1));
                return unit;
            }
        }
    }

    /**
     * This constructor fixes kind 9. Its parameters put option before activity, but the option is
     * still stored in payload and the activity in context, which is what the kind 9 branch reads.
     */
    public DialogActionTask(SettingRowHolder rowHolder, Option option, SettingsActivity activity, Choice choice) {
        this.kind = 9;
        this.target = rowHolder;
        this.payload = option;
        this.context = activity;
        this.extra = choice;
    }
}
