/*
 * Action bound to an ActivationActivity whose kind picks one of three UI steps: 0 starts pairing,
 * 1 asks for confirmation before deactivating, and any other kind refreshes the screen. Every
 * branch returns Unit.
 */
package app.license;

import android.app.AlertDialog;

import kotlin.Unit;
import callbacks.Action;
import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;

public final class DialogAction implements Action {
    public final int kind;
    public final ActivationActivity activity;

    public DialogAction(ActivationActivity activationActivity, int kind) {
        this.kind = kind;
        this.activity = activationActivity;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        ActivationActivity activationActivity = this.activity;
        switch (kind) {
            case 0: {
                int initialValue = ActivationActivity.INITIAL_VALUE;
                activationActivity.startPairing();
                return unit;
            }
            case 1: {
                int initialValue = ActivationActivity.INITIAL_VALUE;
                // Cancel has no listener and only closes the dialog; deactivation runs through
                // DeactivateClickListener only after the positive button is pressed.
                new AlertDialog.Builder(activationActivity).setTitle(R.string.activation_release_confirm).setMessage(R.string.activation_release_detail).setNegativeButton(R.string.common_cancel, null).setPositiveButton(R.string.activation_deactivate, new DeactivateClickListener(activationActivity)).show();
                return unit;
            }
            default: {
                int initialValue = ActivationActivity.INITIAL_VALUE;
                activationActivity.updateUi();
                return unit;
            }
        }
    }
}
