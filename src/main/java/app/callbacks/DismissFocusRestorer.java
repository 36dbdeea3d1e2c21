/*
 * Dismiss listener that, after a dialog on a dialog-hosting activity closes, releases the
 * activity's reference to it and puts focus back on the screen.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.View;

public final class DismissFocusRestorer implements DialogInterface.OnDismissListener {

	public final BaseDialogActivity screen;
	public final TouchBlockDialog dialog;

	public DismissFocusRestorer(BaseDialogActivity screen, TouchBlockDialog dialog) {
		this.screen = screen;
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		BaseDialogActivity screen = this.screen;
		TouchBlockDialog dialog = this.dialog;
        // The reference is cleared only if it still points at this dialog, so a newer dialog
        // opened in the meantime stays registered.
        if (screen.dialog == dialog) {
            screen.dialog = null;
        }
		if (screen.isDestroyed()) {
            return;
        }
		// Focus returns to the view registered under the current focus key, if one exists.
		View view2 = (View) screen.viewsByKey.get(screen.focusKey);
		if (view2 != null) {
            view2.requestFocus();
        }
	}
}
