/*
 * Shows a confirmation dialog on RecoveryActivity before a restore, with the constructor used
 * deciding which branch runs. Neither branch performs the change itself. The continue or restore
 * button passes the stored values to ActionTask2 or DialogActionTask, and cancel goes to
 * DiagSupplier kind 19.
 */
package app.firmware;

import app.callbacks.BaseDialogActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Unit;
import app.util.ByteUtils;
import app.quicktile.DialogActionTask;
import app.settings.ActionTask2;
import app.settings.DiagSupplier;

import callbacks.Action;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;

import java.io.Serializable;
import java.util.List;

/**
 * kind 0 confirms a time restore and kind 1 a language change. value holds a Pair for kind
 * 0 and a String for kind 1.
 */
public final class RestoreAction implements Action {
    public final RecoveryActivity activity;
    public final int kind;
    /**
     * For kind 0 this must be true or nothing is shown. For kind 1 it forces the dialog even when
     * title is null.
     */
    public final boolean flag;
    /**
     * Kind 0 passes it to ActionTask2, while kind 1 uses it as the dialog title.
     */
    public final String target;
    /**
     * Kind 0 uses it as the dialog title. Kind 1 treats it as the chosen language, falling back to
     * zh-CN when it is null, but it still hands the raw value on to DialogActionTask as well.
     */
    public final String title;
    public final Serializable value;

    public RestoreAction(boolean z, Pair dialogHolder, RecoveryActivity recoveryActivity, String str, String str2) {
        this.kind = 0;
        this.flag = z;
        this.value = dialogHolder;
        this.activity = recoveryActivity;
        this.title = str;
        this.target = str2;
    }

    public RestoreAction(String str, boolean z, RecoveryActivity recoveryActivity, String str2, String str3) {
        this.kind = 1;
        this.title = str;
        this.flag = z;
        this.activity = recoveryActivity;
        this.target = str2;
        this.value = str3;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Serializable serializable = this.value;
        RecoveryActivity recoveryActivity = this.activity;
        boolean z = this.flag;
        switch (i) {
            case 0:
                Pair dialogHolder = (Pair) serializable;
                // No dialog appears when the flag is false or no Pair was given. When one is
                // shown, its buttons are restore first and cancel second.
                if (z && dialogHolder != null) {
                    RecoveryActivity recoveryActivity2 = this.activity;
                    String string = recoveryActivity2.getString(R.string.setup_time_restore_warning);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String string2 = recoveryActivity2.getString(R.string.setup_restore);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    List listF = ByteUtils.listOf(new Pair(string2, new ActionTask2(this.activity, this.target, dialogHolder, 5)), new Pair(recoveryActivity2.getCancelText(), new DiagSupplier(19)));
                    BaseDialogActivity.showMessage(recoveryActivity2, this.title, string, listF, 0, 8);
                    return unit;
                }
                return unit;
            default:
                String str = (String) serializable;
                String str2 = this.title;
                // Example: a null title with flag false returns Unit and shows nothing. A null
                // title with flag true shows the dialog and passes zh-CN, together with the null
                // title, to DialogActionTask.
                if (str2 != null || z) {
                    if (str2 == null) {
                        str2 = "zh-CN";
                    }
                    RecoveryActivity recoveryActivity3 = this.activity;
                    String string3 = recoveryActivity3.getString(R.string.setup_lang_restart_warning);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                    String string4 = recoveryActivity3.getString(R.string.setup_continue);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                    List listF2 = ByteUtils.listOf(new Pair(string4, new DialogActionTask(this.activity, str2, str, this.title, 1)), new Pair(recoveryActivity3.getCancelText(), new DiagSupplier(19)));
                    BaseDialogActivity.showMessage(recoveryActivity3, this.target, string3, listF2, 0, 8);
                    return unit;
                }
                return unit;
        }
    }
}
