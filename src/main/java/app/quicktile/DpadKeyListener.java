/*
 * Moves focus among the views of one list on D-pad keys, where codes 19 to 22 are KEYCODE_DPAD_UP,
 * DOWN, LEFT and RIGHT and action 0 is ACTION_DOWN. Each listener holds the position moves start
 * from, and kind chooses how a key maps to a new index: a linear list, a two-column grid, or a
 * SettingsActivity rail. Focus moves only on key-down, while the returned consumed flag is worked
 * out per kind and can also be true for the matching key-up.
 */
package app.quicktile;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.CollectionUtils;
import app.util.IndexUtils;
import app.setup.SetupUtilsKt;

import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.SettingsActivity;

import java.util.ArrayList;

/** Moves focus between neighbouring views on D-pad keys; [kind] selects the layout. */
public final class DpadKeyListener implements View.OnKeyListener {
    public final int kind;

    @Override
    public final boolean onKey(@NonNull View view, int keyCode, @NonNull KeyEvent keyEvent) {
        int kind = this.kind;
        int step = -1;
        boolean handled = true;
        int position = this.position;
        Object list = this.list;
        switch (kind) {
            case 0:
                ArrayList fields = (ArrayList) list;
                switch (keyCode) {
                    // Down and right set step to 1 and fall through to the shared move; up and
                    // left keep -1. Example: at position 2, right targets index 3, passed through
                    // clamp with 0 and the list's maxIndex.
                    case 20:
                    case 22:
                        step = 1;
                        // fall through
                    case 19:
                    case 21:
                        if (keyEvent.getAction() == 0) {
                            ((View) fields.get(SetupUtilsKt.clamp(position + step, 0, IndexUtils.maxIndex(fields))))
                                .requestFocus();
                        }
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            case 1:
                // Cells run row by row, two per row, so even positions form the left column and
                // odd ones the right.
                ArrayList cells = (ArrayList) list;
                // Two-column grid.
                switch (keyCode) {
                    case 19:
                        position -= 2;
                        break;
                    case 20:
                        // Example: with 5 cells, down from position 3 would reach 5, past the end,
                        // so it goes to 4, the lone cell in the last row.
                        if (position % 2 == 1 && position + 2 == cells.size()) {
                            position++;
                            break;
                        }
                        position += 2;
                        break;
                    // Left moves only from the right column and right only from the left;
                    // otherwise position is unchanged and the same view is focused again.
                    case 21:
                        if (position % 2 == 1) {
                            position--;
                        }
                        break;
                    case 22:
                        if (position % 2 == 0) {
                            position++;
                        }
                        break;
                    default:
                        return false;
                }
                if (keyEvent.getAction() == 0) {
                    // A target that getOrNull cannot supply, such as up from row 0, gets no focus,
                    // yet all four arrows still return true.
                    View target = (View) CollectionUtils.getOrNull(cells, position);
                    if (target != null) {
                        target.requestFocus();
                    }
                }
                return handled;
            case 2:
                ArrayList pinFields = (ArrayList) list;
                // Up and down move one step, left and right are consumed without moving, and other
                // keys return false; a key-up of up or down still returns true.
                if (keyCode != 19 && keyCode != 20) {
                    if (keyCode != 21 && keyCode != 22) {
                        handled = false;
                    }
                } else if (keyEvent.getAction() == 0) {
                    ((TextView) pinFields.get(SetupUtilsKt.clamp(position + (keyCode == 20 ? 1 : step), 0,
                        IndexUtils.lastIndex(pinFields)))).requestFocus();
                }
                return handled;
            case 3:
                ArrayList siblings = (ArrayList) list;
                // Unlike kind 2, a key-up of up or down returns false here, because it falls
                // through to the left/right test.
                if (keyEvent.getAction() == 0 && (keyCode == 19 || keyCode == 20)) {
                    ((TextView) siblings.get(SetupUtilsKt.clamp(position + (keyCode == 20 ? 1 : step), 0,
                        IndexUtils.lastIndex(siblings)))).requestFocus();
                } else if (keyCode != 21 && keyCode != 22) {
                    handled = false;
                }
                return handled;
            default:
                // Other kinds take the activity itself as list and move along its railItems.
                SettingsActivity activity = (SettingsActivity) list;
                ArrayList rows2 = activity.railItems;
                // Up and down clamp to the first and last rail item. Left is swallowed, and right goes
                // to moveFocusRight. Key-ups and other keys return false.
                if (keyEvent.getAction() == 0) {
                    switch (keyCode) {
                        case 19: {
                            int keyUp = position - 1;
                            ((View) rows2.get(keyUp >= 0 ? keyUp : 0)).requestFocus();
                            return handled;
                        }
                        case 20: {
                            int keyDown = position + 1;
                            int last = IndexUtils.lastIndex(rows2);
                            ((View) rows2.get(keyDown > last ? last : keyDown)).requestFocus();
                            return handled;
                        }
                        case 21:
                            return handled;
                        case 22:
                            // Right calls flushPending on the activity and consumes the key.
                            activity.flushPending();
                            return handled;
                        default:
                            break;
                    }
                }
                return false;
        }
    }

    /**
     * Index the moves start from, within list or the rail.
     */
    public final int position;
    public final Object list;

    /**
     * Shorthand that fixes kind 1, the grid layout.
     */
    public DpadKeyListener(int position, @NonNull ArrayList list) {
        this.kind = 1;
        this.position = position;
        this.list = list;
    }

    public DpadKeyListener(Object list, int position, int kind) {
        this.kind = kind;
        this.list = list;
        this.position = position;
    }
}
