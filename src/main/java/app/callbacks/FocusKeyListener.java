/*
 * Limits key navigation for a target view, with the behaviour chosen by mode; returning true
 * consumes the key. Modes 0 and 1 are mirror images. Each swallows three of the codes 19 to 22 and
 * moves focus to the target TextView on the fourth. Any other mode treats the target as a
 * BaseDialogActivity. For codes 19 and 20 it focuses the first focusable view in viewsByKey.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import io.quavero.app.ui.SettingsActivity;

import java.util.Iterator;

import checks.NullChecks;

public final class FocusKeyListener implements View.OnKeyListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public FocusKeyListener(KeyEvent.Callback target, int i10) {
        this.mode = i10;
        this.target = target;
    }

    @Override
    public final boolean onKey(View view, int i10, KeyEvent keyEvent) {
        int i11 = mode;
        KeyEvent.Callback target = this.target;
        switch (i11) {
            case 0:
                TextView textView = (TextView) target;
                // Codes 19, 20 and 21 return true without acting. Code 22 also returns true, but
                // requests focus on textView only when the action is 0. All other keys return
                // false, so they are handled normally.
                if (i10 != 19 && i10 != 20 && i10 != 21) {
                    if (i10 != 22) {
                        return false;
                    }
                    if (keyEvent.getAction() == 0) {
                        textView.requestFocus();
                    }
                }
                return true;
            case 1:
                TextView textView2 = (TextView) target;
                // Same as mode 0, with the roles of codes 21 and 22 swapped.
                if (i10 != 19 && i10 != 20 && i10 != 22) {
                    if (i10 != 21) {
                        return false;
                    }
                    if (keyEvent.getAction() == 0) {
                        textView2.requestFocus();
                    }
                }
                return true;
            default:
                BaseDialogActivity baseDialogActivity = (BaseDialogActivity) target;
                if (i10 != 19 && i10 != 20) {
                    return false;
                }
                if (keyEvent.getAction() == 0) {
                    // Scans the viewsByKey values in map iteration order and takes the first
                    // focusable view. If none is focusable, the key is still consumed.
                    Iterable values = baseDialogActivity.viewsByKey.values();
                    NullChecks.checkExpression(values, "<get-values>(...)");
                    Iterator it = values.iterator();
                    View focusable;
                    while (true) {
                        if (!it.hasNext()) {
                            focusable = null;
                            break;
                        }
                        focusable = (View) it.next();
                        if (focusable.isFocusable()) {
                            break;
                        }
                    }
                    if (focusable != null) {
                        focusable.requestFocus();
                    }
                }
                return true;
        }
    }
}
