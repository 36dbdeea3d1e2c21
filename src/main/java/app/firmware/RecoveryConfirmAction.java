/*
 * Shows a two-button confirmation dialog on the recovery screen, and kind decides what the confirm
 * button runs. Both variants put the cancel entry first. Both use the title as the dialog heading
 * and as the confirm button label. Kind 0 confirms into RecoveryAction with kind 5. Any other kind
 * confirms into RecoveryTaskAction with kind 4, which starts a progress run whose result goes to
 * the install-access handler.
 */
package app.firmware;

import app.callbacks.BaseDialogActivity;
import app.settings.DiagSupplier;

import io.quavero.app.recovery.RecoveryActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.collections.ArraysKt;

public final class RecoveryConfirmAction implements callbacks.Action {
    public final RecoveryActivity activity;
    public final String message;
    public final String title;
    public final int kind;

    private Unit showConfirmDialog() {
        int i = RecoveryActivity.pendingLoader;
        RecoveryActivity recoveryActivity = this.activity;
        String cancelText = recoveryActivity.getCancelText();
        DiagSupplier diagSupplier = new DiagSupplier(19);
        Pair dialogHolder = new Pair(cancelText, diagSupplier);
        RecoveryAction recoveryAction = new RecoveryAction(recoveryActivity, 5);
        String str = this.title;
        BaseDialogActivity.showMessage(recoveryActivity, str, this.message, ArraysKt.asList(new Pair[]{dialogHolder, new Pair(str, recoveryAction)}), 0, 8);
        return Unit.INSTANCE;
    }

    private Unit showTaskConfirmDialog() {
        int i = RecoveryActivity.pendingLoader;
        Pair[] dialogHolderArr = new Pair[2];
        RecoveryActivity recoveryActivity = this.activity;
        String cancelText = recoveryActivity.getCancelText();
        DiagSupplier diagSupplier = new DiagSupplier(19);
        dialogHolderArr[0] = new Pair(cancelText, diagSupplier);
        String str = this.title;
        // The title passed as the task's text becomes the heading of any failure list shown after
        // that progress run.
        RecoveryTaskAction recoveryTaskAction = new RecoveryTaskAction(recoveryActivity, str, 4);
        dialogHolderArr[1] = new Pair(str, recoveryTaskAction);
        BaseDialogActivity.showMessage(recoveryActivity, str, this.message, ArraysKt.asList(dialogHolderArr), 0, 8);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return showConfirmDialog();
            default:
                return showTaskConfirmDialog();
        }
    }

    public RecoveryConfirmAction(RecoveryActivity recoveryActivity, String str, String str2, int i) {
        this.kind = i;
        this.activity = recoveryActivity;
        this.title = str;
        this.message = str2;
    }
}
