/*
 * Key listener for one text row in a list placed under a MaxHeightScrollView. Up from index 0
 * hands focus to the scroll view. Other up/down presses move focus to the neighbouring row,
 * clamped to the list bounds. Left/right are consumed, and other keys are not.
 */
package app.setup;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import io.quavero.app.cleanup.CleanupActivity;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

public final class RowNavigationListener implements View.OnKeyListener {
    public final MaxHeightScrollView first;
    public final int index;
    public final ArrayList rows;

    public RowNavigationListener(int i, MaxHeightScrollView maxHeightScrollView, ArrayList arrayList) {
        this.index = i;
        this.first = maxHeightScrollView;
        this.rows = arrayList;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean z = false;
        if (i != 19 && i != 20) {
            if (i == 21 || i == 22) {
                z = true;
            }
            return z;
        }
        // Key-ups of up/down are consumed without action, so only ACTION_DOWN moves focus.
        if (keyEvent.getAction() != 0) {
            return true;
        }
        int i3 = this.index;
        if (i3 == 0 && i == 19) {
            this.first.requestFocus();
            return true;
        }
        ArrayList arrayList = this.rows;
        ((TextView) arrayList.get(SetupUtilsKt.clamp(i3 + (i == 20 ? 1 : -1), 0, CollectionsKt.getLastIndex(arrayList)))).requestFocus();
        return true;
    }
}
