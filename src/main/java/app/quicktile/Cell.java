/*
 * Pairs a tile's LinearLayout with the TextView that shows its value. Equality and hashing rely on
 * the two views' own equals and hashCode. Both views must be non-null because both methods call
 * them.
 */
package app.quicktile;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class Cell {
    public final LinearLayout view;
    public final TextView value;

    public Cell(LinearLayout linearLayout, TextView textView) {
        this.view = linearLayout;
        this.value = textView;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Cell) {
                Cell cell = (Cell) obj;
                if (this.view.equals(cell.view) && this.value.equals(cell.value)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.value.hashCode() + (this.view.hashCode() * 31);
    }

    public final String toString() {
        return "Cell(view=" + this.view + ", value=" + this.value + ")";
    }
}
