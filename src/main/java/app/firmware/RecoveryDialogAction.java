/*
 * Builds the two recovery dialogs that depend on a loaded RecoveryState: one for turning off
 * network debugging and one offering to open cleanup. The constructor's argument order picks the
 * dialog. (activity, state) gives the debugging dialog and (state, activity) gives cleanup, and
 * invoke dispatches on the resulting kind. Each button pairs a label with a callback for the
 * shared dialog helper, and the confirm buttons hand off to RecoveryAction with different kinds.
 */
package app.firmware;

import app.callbacks.BaseDialogActivity;
import app.settings.DiagSupplier;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import app.util.CollectionUtils;
import kotlin.collections.ArraysKt;
import app.regex.UpdateHelper;

public final class RecoveryDialogAction implements callbacks.Action {
    public final RecoveryActivity activity;
    public final RecoveryState state;
    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return showAdbOffDialog();
            default:
                return showCleanupDialog();
        }
    }

    /**
     * Buttons come out in a fixed order: turn off auto-start first, then stop-both only when the
     * state shows debugging listening on the network, then cancel last.
     */
    private Unit showAdbOffDialog() {
        int i = RecoveryActivity.pendingLoader;
        RecoveryActivity recoveryActivity = this.activity;
        String string = recoveryActivity.getString(R.string.setup_adb_boot_off);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = recoveryActivity.getString(R.string.setup_adb_stays_on);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        String string3 = recoveryActivity.getString(R.string.setup_adb_turn_off_auto);
        RecoveryAction recoveryAction = new RecoveryAction(recoveryActivity, 1);
        List singletonList = UpdateHelper.toSingletonList(new Pair(string3, recoveryAction));
        // Starting from an empty list lets the optional button be concatenated unconditionally.
        // When debugging is not listening, the dialog has just two buttons.
        List emptyList = EmptyList.INSTANCE;
        if (this.state.networkAdbListening) {
            String string4 = recoveryActivity.getString(R.string.review_adb_stop_both);
            RecoveryAction recoveryAction2 = new RecoveryAction(recoveryActivity, 2);
            emptyList = UpdateHelper.toSingletonList(new Pair(string4, recoveryAction2));
        }
        ArrayList plus = CollectionUtils.plus(singletonList, emptyList);
        String cancelText = recoveryActivity.getCancelText();
        DiagSupplier diagSupplier = new DiagSupplier(19);
        BaseDialogActivity.showMessage(recoveryActivity, string, string2, CollectionUtils.plus(plus, new Pair(cancelText, diagSupplier)), 0, 8);
        return Unit.INSTANCE;
    }

    private Unit showCleanupDialog() {
        int i = RecoveryActivity.pendingLoader;
        // With no disabled apps of either sort, no dialog appears and the call just returns Unit.
        if (this.state.disabledApps > 0 || this.state.otherDisabled > 0) {
            RecoveryActivity recoveryActivity = this.activity;
            String string = recoveryActivity.getString(R.string.setup_cleanup_open_restore);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            Object[] objArr = new Object[1];
            // Which count is set chooses the wording. disabledApps 2 picks the restore phrasing,
            // while disabledApps 0 with otherDisabled 3 picks the enable-all phrasing.
            Object string2 = recoveryActivity.getString(this.state.disabledApps > 0 ? R.string.setup_cleanup_restore : R.string.setup_cleanup_enable_all);
            objArr[0] = string2;
            String string3 = recoveryActivity.getString(R.string.setup_cleanup_open_confirm, objArr);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            Pair[] dialogHolderArr = new Pair[2];
            Object string4 = recoveryActivity.getString(R.string.setup_cleanup_open);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            RecoveryAction recoveryAction = new RecoveryAction(recoveryActivity, 3);
            // Unlike the other dialogs here, the open button comes before cancel.
            dialogHolderArr[0] = new Pair(string4, recoveryAction);
            String cancelText = recoveryActivity.getCancelText();
            DiagSupplier diagSupplier = new DiagSupplier(19);
            dialogHolderArr[1] = new Pair(cancelText, diagSupplier);
            BaseDialogActivity.showMessage(recoveryActivity, string, string3, ArraysKt.asList(dialogHolderArr), 0, 8);
        }
        return Unit.INSTANCE;
    }

    public RecoveryDialogAction(RecoveryActivity recoveryActivity, RecoveryState recoveryState) {
        this.kind = 0;
        this.activity = recoveryActivity;
        this.state = recoveryState;
    }

    public RecoveryDialogAction(RecoveryState recoveryState, RecoveryActivity recoveryActivity) {
        this.kind = 1;
        this.state = recoveryState;
        this.activity = recoveryActivity;
    }
}
