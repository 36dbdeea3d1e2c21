/*
 * Closes one dialog on click: onClick ignores which view was clicked and dismisses the dialog
 * given to the constructor.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import io.quavero.app.ui.SettingsActivity;

/**
 * Both modes dismiss the dialog. The mode only tells listener instances apart.
 */
public final class DismissClickListener implements View.OnClickListener {

    public final int mode;

    /**
     * Fixed at construction, so repeated clicks call dismiss on the same dialog.
     */
    public final Dialog dialog;

    /**
     * The mode is stored unchecked; any value other than 0 takes the default branch.
     */
    public DismissClickListener(Dialog dialog, int i10) {
        this.mode = i10;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Dialog dialog = this.dialog;
                int i10 = SettingsActivity.$stable;
                dialog.dismiss();
                return;
            default:
                Dialog dialog2 = this.dialog;
                dialog2.dismiss();
                return;
        }
    }
}
