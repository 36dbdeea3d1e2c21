/*
 * Dialog button handler that starts license deactivation. It locks the activation screen's
 * controls, shows the deactivating hint, and hands a reference to LicenseManager.deactivate to
 * LicenseManager.runAsync, wrapped with the activity in a DispatchTask2.
 */
package app.license;

import android.content.DialogInterface;
import android.widget.TextView;

import app.settings.ActionTask;
import app.settings.DispatchTask2;
import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DeactivateClickListener implements DialogInterface.OnClickListener {

    public final ActivationActivity activity;

    public DeactivateClickListener(ActivationActivity activationActivity) {
        this.activity = activationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ActivationActivity activationActivity = this.activity;
        String string = activationActivity.getString(R.string.activation_deactivating);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        ActionTask actionTask2 = new ActionTask(0, LicenseManager.INSTANCE, LicenseManager.class, "deactivate", "deactivate()Lio/quavero/app/licensing/Licenses$Result;", 0, 0, 5);
        // Set before the async work starts, so ClickHandler kind 0 ignores further clicks while
        // deactivation is in flight. The which argument is not checked, so any button of the
        // dialog triggers this.
        activationActivity.controlsLocked = true;
        TextView textView = activationActivity.hint;
        if (textView != null) {
            textView.setText(string);
            LicenseManager.runAsync(new DispatchTask2(actionTask2, activationActivity, 5));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("hint");
        throw null;
    }
}
