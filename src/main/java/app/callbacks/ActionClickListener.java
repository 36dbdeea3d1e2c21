/*
 * Handles a click by dismissing the dialog and then running the action, unless the screen is busy.
 * An Exception thrown by the action becomes a message passed to the screen under key.
 */
package app.callbacks;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {

	public final TouchBlockDialog dialog;
	public final BaseDialogActivity screen;
	public final Function0 action;
	public final String key;

	public ActionClickListener(TouchBlockDialog dialog, BaseDialogActivity screen, Function0 action, String key) {
		this.dialog = dialog;
		this.screen = screen;
		this.action = action;
		this.key = key;
	}

	@Override
	public final void onClick(View view) {
		Function0 action2 = action;
		// The dialog closes even when busy causes the action to be skipped.
		dialog.dismiss();
		BaseDialogActivity screen2 = screen;
		if (screen2.busy) {
            return;
        }
		try {
            action2.invoke();
		} catch (Exception e) {
			Throwable th = e;
            String message = th.getMessage();
            // A message-less exception is reported by its simple class name; for example, an
            // IllegalStateException thrown without text shows "IllegalStateException".
            if (message == null) message = th.getClass().getSimpleName();
			screen2.showMessageOrDefer(key, message);
		}
	}
}
