/*
 * Moves focus through a vertical list of views with the D-pad up and down keys. If the scroll view
 * before this row can still scroll in the pressed direction, it is scrolled instead. Otherwise
 * focus goes to the next focusable view in the list, or, when going up, to a fallback view.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import app.firmware.AppListCallback;
import app.quicktile.ActionJob;
import app.sequences.TransformingSequence;
import app.settings.IndexedAction;

import java.util.ArrayList;
import java.util.Iterator;

public final class DpadFocusListener implements View.OnKeyListener {

	public final View previous;
	public final BaseDialogActivity screen;
	/**
	 * Position of this row within focusables; the search starts one step past it, e.g. index 3
	 * with down pressed starts at 4.
	 */
	public final int index;
	public final View fallback;
	public final ArrayList focusables;

	public DpadFocusListener(View previous, BaseDialogActivity screen, int index, View fallback, ArrayList focusables) {
		this.previous = previous;
		this.screen = screen;
		this.index = index;
		this.fallback = fallback;
		this.focusables = focusables;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		switch (keyCode) {
			case 19: // KEYCODE_DPAD_UP
			case 20: // KEYCODE_DPAD_DOWN
				int direction = keyCode == 20 ? 1 : -1;
				// Only ACTION_DOWN (0) acts; key-up events for these keys reach the final return
				// true and are consumed without effect.
				if (event.getAction() == 0) {
					View content = previous;
					if (content instanceof ScrollView && content.canScrollVertically(direction)) {
						BaseDialogActivity activity = screen;
						// Each press scrolls 100dp in the pressed direction.
						content.scrollBy(0, UiHelper.dpToPx(activity, 100) * direction);
						return true;
					}
					int initialIndex = index + direction;
					// indices stepping away from the current one, limited to the list
					TransformingSequence progression = new TransformingSequence(new ActionJob(4, initialIndex),
							new IndexedAction(direction, 12), 2);
					TransformingSequence sequence = new TransformingSequence(progression,
							new AppListCallback(1, focusables), 0);
					Iterator iterator = sequence.iterator();
					View search = null;
					while (iterator.hasNext()) {
						View halt = (View) focusables.get((Integer) iterator.next());
						if (halt.isFocusable()) {
							search = halt;
							break;
						}
					}
					if (search != null) {
						search.requestFocus();
						return true;
					}
					// If going down finds no focusable row, the event is still consumed and focus
					// stays where it is.
					if (direction < 0) {
						View close = fallback;
						if (close != null && close.isFocusable()) {
							close.requestFocus();
							return true;
						}
					}
				}
				break;
			// Left and right are consumed as well, so the default focus search does not run for
			// them.
			case 21: // KEYCODE_DPAD_LEFT
			case 22: // KEYCODE_DPAD_RIGHT
				break;
			default:
				return false;
		}
		return true;
	}
}
