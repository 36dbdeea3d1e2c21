/*
 * Runs one recovery step for RecoveryActivity, chosen by the step number given at construction.
 * Several steps only open a progress dialog and hand it a fresh RecoveryAction to run as the work:
 * step 3 runs step 4 and step 5 runs step 6. Steps 6 and 7 restore install access. While they run,
 * each holds the lock of a shared singleton, UpdateHelper or InstallAccessManager. Steps 8 and 9
 * report whether the activity is resumed, and steps 6 and 7 pass them to their helpers as that
 * check. Any number outside 0–9 shows a confirmation dialog instead.
 */
package app.firmware;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.callbacks.BaseDialogActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Unit;
import app.installer.InstallAccessManager;
import app.util.ByteUtils;
import privileged.ShellController;
import app.regex.StringHelper;
import app.settings.DispatchCallback;
import app.settings.DiagSupplier;
import app.setup.SetupUtilsKt;
import app.update.UpdateHelper;

import callbacks.Action;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class RecoveryAction implements Action {
    public final RecoveryActivity activity;
    /**
     * Selects the branch of invoke; invoke itself creates new instances with other step numbers to
     * chain work.
     */
    public final int step;

    public RecoveryAction(RecoveryActivity recoveryActivity, int i) {
        this.step = i;
        this.activity = recoveryActivity;
    }

    /**
     * Returns the setup state for steps 0 and 4, the list of keys that failed to reset for step 7,
     * and the resumed value for steps 8 and 9. Every other step returns Unit once its dialog has
     * been shown or its work is done.
     */
    @Override
    public final Object invoke() {
        boolean z;
        switch (this.step) {
            case 0:
                RecoveryActivity recoveryActivity = this.activity;
                int i = RecoveryActivity.defaultValue;
                return SetupUtilsKt.loadSetupState(recoveryActivity);
            // Steps 1 and 2 differ only in their message and in which pair of
            // RecoveryStateCallback kinds runWithProgress receives: 6 and 7 for step 1, 3 and 4
            // for step 2.
            case 1:
                RecoveryActivity recoveryActivity2 = this.activity;
                String string = recoveryActivity2.getString(R.string.setup_adb_after_restart);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                RecoveryActivity.runWithProgress(recoveryActivity2, string, new RecoveryStateCallback(recoveryActivity2, 6), new RecoveryStateCallback(recoveryActivity2, 7), 8);
                return Unit.INSTANCE;
            case 2:
                RecoveryActivity recoveryActivity3 = this.activity;
                String string2 = recoveryActivity3.getString(R.string.review_adb_stop);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                RecoveryActivity.runWithProgress(recoveryActivity3, string2, new RecoveryStateCallback(recoveryActivity3, 3), new RecoveryStateCallback(recoveryActivity3, 4), 8);
                return Unit.INSTANCE;
            case 3:
                RecoveryActivity recoveryActivity4 = this.activity;
                String string3 = recoveryActivity4.getString(R.string.setup_cleanup_reading);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                // Passes a fresh step 4 as the task to run, with RecoveryStateCallback kind 5
                // alongside it.
                BaseDialogActivity.runWithProgress(recoveryActivity4, string3, new RecoveryAction(recoveryActivity4, 4), false, new RecoveryStateCallback(recoveryActivity4, 5), 12);
                return Unit.INSTANCE;
            case 4:
                RecoveryActivity recoveryActivity5 = this.activity;
                return SetupUtilsKt.loadSetupState(recoveryActivity5);
            case 5:
                RecoveryActivity recoveryActivity6 = this.activity;
                String string4 = recoveryActivity6.getString(R.string.common_working);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                // Passes a fresh step 6 as the task, with RecoveryStateCallback kind 8. Step 6 can
                // throw an IllegalStateException carrying the update_access_failed text.
                BaseDialogActivity.runWithProgress(recoveryActivity6, string4, new RecoveryAction(recoveryActivity6, 6), false, new RecoveryStateCallback(recoveryActivity6, 8), 12);
                return Unit.INSTANCE;
            case 6:
                RecoveryActivity recoveryActivity7 = this.activity;
                UpdateHelper updateHelper = UpdateHelper.INSTANCE;
                Context applicationContext = recoveryActivity7.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // Step 9 is the resumed check that ensureUpdateAccess receives, and step 6 also
                // calls it directly after that call.
                RecoveryAction recoveryAction = new RecoveryAction(recoveryActivity7, 9);
                // Other code that synchronizes on UpdateHelper cannot run between reading the
                // previous mode, changing the app-op and clearing the stored records.
                synchronized (updateHelper) {
                    String strFindPreviousMode = UpdateHelper.findPreviousMode(applicationContext);
                    // When no previous mode is stored there is nothing to restore, so the step
                    // returns Unit without touching any preferences.
                    if (strFindPreviousMode != null) {
                        // Restore the install permission to the mode it had before and verify it took effect.
                        if (applicationContext.getPackageManager().canRequestPackageInstalls()) {
                            UpdateHelper.ensureUpdateAccess(applicationContext, recoveryAction);
                            // Aborts if step 9 reports resumed as false after access was ensured.
                            if (!((Boolean) recoveryAction.invoke()).booleanValue()) {
                                String string5 = applicationContext.getString(R.string.update_access_failed);
                                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                                throw new IllegalStateException(string5.toString());
                            }
                            ShellController shellController = ShellController.INSTANCE;
                            String packageName = applicationContext.getPackageName();
                            Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                            shellController.setAppOpMode(packageName, "REQUEST_INSTALL_PACKAGES", strFindPreviousMode);
                            // Once the previous mode is restored, installs must no longer be
                            // allowed. If they still are, the step throws before any records are
                            // cleared.
                            if (applicationContext.getPackageManager().canRequestPackageInstalls()) {
                                String string6 = applicationContext.getString(R.string.update_access_failed);
                                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                                throw new IllegalStateException(string6.toString());
                            }
                        }
                        // Every key starting with self-op: in store-installs is removed; other
                        // keys in that file are left alone.
                        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("store-installs", 0);
                        SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                        Iterable iterableKeySet = sharedPreferences.getAll().keySet();
                        ArrayList arrayList = new ArrayList();
                        // Matching keys are gathered into a separate list first and then removed
                        // through the editor, so the key set is not changed while it is being
                        // scanned.
                        for (Object obj : iterableKeySet) {
                            String str = (String) obj;
                            Intrinsics.checkNotNull(str);
                            if (StringHelper.startsWith(str, "self-op:")) {
                                arrayList.add(obj);
                            }
                        }
                        Intrinsics.checkNotNull(editorEdit);
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            editorEdit.remove((String) it.next());
                        }
                        // The store-installs commit runs first. If it fails, the || skips removing
                        // previous_mode and the step throws, so the previous mode stays stored.
                        if (!editorEdit.commit() || !applicationContext.getSharedPreferences("update-install-access", 0).edit().remove("previous_mode").commit()) {
                            String string7 = applicationContext.getString(R.string.update_access_failed);
                            Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                            throw new IllegalStateException(string7.toString());
                        }
                    }
                }
                return Unit.INSTANCE;
            case 7:
                RecoveryActivity recoveryActivity8 = this.activity;
                InstallAccessManager installAccessManager = InstallAccessManager.INSTANCE;
                Context applicationContext2 = recoveryActivity8.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                // Step 8 is the resumed check that ensureOwnerAndHelper receives and that each
                // DispatchCallback call receives.
                RecoveryAction recoveryAction2 = new RecoveryAction(recoveryActivity8, 8);
                ArrayList arrayList2;
                // The whole reset pass runs while holding the InstallAccessManager lock; the list
                // of failures is returned only after the lock is released.
                synchronized (installAccessManager) {
                    InstallAccessManager.ensureOwnerAndHelper(applicationContext2, recoveryAction2);
                    Iterable iterableEntrySet = applicationContext2.getSharedPreferences("third-party-install-access", 0).getAll().entrySet();
                    // DispatchCallback kind 9 is applied to each stored entry in turn, and a
                    // thrown exception marks that entry as failed.
                    DispatchCallback dispatchCallback = new DispatchCallback(applicationContext2, recoveryAction2, 9);
                    arrayList2 = new ArrayList();
                    // Collects the keys of the entries that could not be reset.
                    for (Object obj2 : iterableEntrySet) {
                        String str2 = null;
                        try {
                            dispatchCallback.invoke(obj2);
                            z = false;
                        } catch (Exception e) {
                            z = true;
                            // Example: if the entry for key k throws, a warning "Could not reset
                            // k" is logged and k is added to the result, and the loop goes on with
                            // the remaining entries.
                            Map.Entry entry = (Map.Entry) obj2;
                            Intrinsics.checkNotNullParameter(entry, "it");
                            Object key = entry.getKey();
                            Intrinsics.checkNotNullExpressionValue(key, "<get-key>(...)");
                            str2 = (String) key;
                            Log.w("InstallAccess", "Could not reset " + str2, e);
                        }
                        if (z) {
                            arrayList2.add(str2);
                        }
                    }
                }
                // An empty list means that no entry threw.
                return arrayList2;
            case 8:
                // Steps 8 and 9 report resumed. They serve as the checks handed to the helpers in
                // steps 6 and 7.
                return this.activity.resumed;
            case 9:
                return this.activity.resumed;
            // Handles any step outside 0–9. The dialog is titled look_dream_restore and shows its
            // help text, with two buttons: cancel, handled by DiagSupplier kind 19, and a button
            // with the same title text that runs RecoveryTaskAction kind 0.
            default:
                RecoveryActivity recoveryActivity9 = this.activity;
                String string8 = recoveryActivity9.getString(R.string.look_dream_restore);
                Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                String string9 = recoveryActivity9.getString(R.string.help_look_dream_restore);
                Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                String cancelText = recoveryActivity9.getCancelText();
                Pair dialogHolder = new Pair(cancelText, new DiagSupplier(19));
                Pair dialogHolder2 = new Pair(string8, new RecoveryTaskAction(recoveryActivity9, string8, 0));
                BaseDialogActivity.showMessage(recoveryActivity9, string8, string9, ByteUtils.listOf(dialogHolder, dialogHolder2), 0, 8);
                return Unit.INSTANCE;
        }
    }
}
