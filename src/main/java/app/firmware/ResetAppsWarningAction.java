/*
 * Shows a warning before resetting a list of apps, but only when the caller asked for a warning
 * and the count is positive. Otherwise invoke does nothing and returns Unit. The confirm button
 * hands the apps and warningPrefix to ActionTask2 with kind 6, and cancel follows it.
 */
package app.firmware;

import app.callbacks.BaseDialogActivity;
import app.settings.ActionTask2;
import app.settings.DiagSupplier;
import app.settings.Util;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import privileged.LambdaFunction;
import kotlin.collections.ArraysKt;
import app.util.CollectionUtils;

public final class ResetAppsWarningAction implements callbacks.Action {
    public final int $count;
    public final boolean $shouldWarn;
    public final RecoveryActivity activity;
    public final ArrayList apps;
    public final String title;
    public final String warningPrefix;

    public ResetAppsWarningAction(boolean z, int i, RecoveryActivity recoveryActivity, String str, ArrayList arrayList, String str2) {
        this.$shouldWarn = z;
        this.$count = i;
        this.activity = recoveryActivity;
        this.title = str;
        this.apps = arrayList;
        this.warningPrefix = str2;
    }

    @Override
    public final Object invoke() {
        int i = RecoveryActivity.pendingLoader;
        if (this.$shouldWarn && this.$count > 0) {
            RecoveryActivity recoveryActivity = this.activity;
            String string = recoveryActivity.getString(R.string.setup_apps_recovery_warning);
            LambdaFunction lambdaFunction = new LambdaFunction(2);
            // The body is the warning text, a blank line, then one line per app as formatted by
            // LambdaFunction(2).
            String concat3 = Util.concat3(string, "\n\n", CollectionUtils.joinToString(this.apps, "\n", null, null, lambdaFunction, 30));
            // The button label is a plural chosen by the count, so a count of 1 and a count of 4
            // can pick different wordings, each with the number inserted.
            String quantityString = recoveryActivity.getResources().getQuantityString(R.plurals.setup_reset_apps, this.$count, Integer.valueOf(this.$count));
            Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
            BaseDialogActivity.showMessage(recoveryActivity, this.title, concat3, ArraysKt.asList(new Pair[]{new Pair(quantityString, new ActionTask2(recoveryActivity, this.warningPrefix, this.apps, 6)), new Pair(recoveryActivity.getCancelText(), new DiagSupplier(19))}), 0, 8);
        }
        return Unit.INSTANCE;
    }
}
