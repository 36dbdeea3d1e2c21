/*
 * Holds the no-argument actions the recovery screen runs from buttons, selected by kind. They
 * share one text that serves as a progress label, a task heading or a build label depending on
 * kind. Most kinds start a progress run that pairs a work callback from RecoveryVerifyCallback or
 * RecoveryStateCallback with an optional check, so the success or failure wording comes from those
 * classes. clearNotice instead returns its outcome as a ResultHolder, which
 * RecoveryStateCallback's notice handler reads. The last kind shows a message or a confirm dialog
 * about the device's locale.
 */
package app.firmware;

import android.content.SharedPreferences;

import app.callbacks.BaseDialogActivity;
import app.settings.DiagSupplier;
import app.setup.SetupStore;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import privileged.LambdaFunction;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.collections.ArraysKt;

public final class RecoveryTaskAction implements callbacks.Action {
    public final RecoveryActivity activity;
    public final String text;
    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return runDreamRestore();
            case 1:
                return runHomeRelease();
            case 2:
                return runCleanup();
            case 3:
                return runGuardClear();
            case 4:
                return runWorkingTask();
            case 5:
                return clearNotice();
            default:
                return showRestoreOemLocale();
        }
    }

    private Unit runDreamRestore() {
        // The work callback calls DreamUtils.restore and returns the verified text naming this
        // text. No check callback is passed.
        RecoveryActivity.runWithProgress(this.activity, this.text, new RecoveryVerifyCallback(this.activity, this.text, 0), null, 12);
        return Unit.INSTANCE;
    }

    private Unit runHomeRelease() {
        // Work and check come from the same class. Kind 1 releases the home alias, and kind 2
        // throws if the next state still shows this app as home.
        RecoveryActivity.runWithProgress(this.activity, this.text, new RecoveryStateCallback(this.activity, 1), new RecoveryStateCallback(this.activity, 2), 8);
        return Unit.INSTANCE;
    }

    private Unit runCleanup() {
        RecoveryActivity.runWithProgress(this.activity, this.text, new LambdaFunction(1), null, 4);
        return Unit.INSTANCE;
    }

    private Unit runGuardClear() {
        RecoveryActivity.runWithProgress(this.activity, this.text, new RecoveryVerifyCallback(this.activity, this.text, 1), null, 12);
        return Unit.INSTANCE;
    }

    private Unit runWorkingTask() {
        int i = RecoveryActivity.pendingLoader;
        RecoveryActivity recoveryActivity = this.activity;
        String string = recoveryActivity.getString(R.string.common_working);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Here the progress label is the generic working text. The text field instead becomes the
        // heading of the install-access failure list shown afterwards.
        BaseDialogActivity.runWithProgress(recoveryActivity, string, new RecoveryAction(recoveryActivity, 7), false, new RecoveryVerifyCallback(recoveryActivity, this.text, 3), 12);
        return Unit.INSTANCE;
    }

    /**
     * Failures are never thrown to the caller. The result wraps either Unit or a Failure holding the
     * throwable. A null text also fails inside the try and is wrapped the same way.
     */
    private Object clearNotice() {
        int i = RecoveryActivity.pendingLoader;
        RecoveryActivity recoveryActivity = this.activity;
        String str = this.text;
        Object result = Unit.INSTANCE;
        try {
            SharedPreferences sharedPreferences = recoveryActivity.getSharedPreferences("firmware", 0);
            // The notice is only dropped for the build that was probed on this device
            if (str.equals(SetupStore.buildLabel()) && Intrinsics.areEqual(sharedPreferences.getString("probed_build", null), SetupStore.buildSignature())
                    && !sharedPreferences.edit().remove("notice_from").commit()) {
                // Reached only when both build checks match and commit reports that the removal
                // was not written. The exception is caught below and wrapped as a Failure.
                String string = recoveryActivity.getString(R.string.setup_notice_failed);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                throw new IllegalStateException(string.toString());
            }
        } catch (Throwable th) {
            result = new Failure(th);
        }
        return new ResultHolder(result);
    }

    private Unit showRestoreOemLocale() {
        int i = RecoveryActivity.pendingLoader;
        RecoveryActivity recoveryActivity = this.activity;
        String string = recoveryActivity.getString(R.string.review_restore_oem_locale);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // With a text present, only an informational message is shown. Without one, the user gets
        // a confirm dialog whose action is offered as a button.
        if (this.text != null) {
            String string2 = recoveryActivity.getString(R.string.review_restore_oem_locale_detail);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            recoveryActivity.showMessageOrDefer(string, string2);
        } else {
            String string3 = recoveryActivity.getString(R.string.review_restore_oem_locale_detail);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            Pair[] dialogHolderArr = new Pair[2];
            String cancelText = recoveryActivity.getCancelText();
            DiagSupplier diagSupplier = new DiagSupplier(19);
            dialogHolderArr[0] = new Pair(cancelText, diagSupplier);
            // Kind 3 is runGuardClear, so confirming runs clearSettingsGuard under a progress run
            // whose verified message names this heading.
            RecoveryTaskAction recoveryTaskAction = new RecoveryTaskAction(recoveryActivity, string, 3);
            dialogHolderArr[1] = new Pair(string, recoveryTaskAction);
            BaseDialogActivity.showMessage(recoveryActivity, string, string3, ArraysKt.asList(dialogHolderArr), 0, 8);
        }
        return Unit.INSTANCE;
    }

    public RecoveryTaskAction(RecoveryActivity recoveryActivity, String str, int i) {
        this.kind = i;
        this.activity = recoveryActivity;
        this.text = str;
    }
}
