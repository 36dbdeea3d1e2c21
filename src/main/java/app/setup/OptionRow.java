/*
 * Holds one cleanup option: its id, row layout, label and action. The id is checked non-null. The
 * row layout is the view that ActionKeyListener focuses when moving through CleanupActivity rows.
 */
package app.setup;

import kotlin.jvm.internal.Intrinsics;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class OptionRow {
    public final callbacks.Action action;
    public final String key;
    public final TextView label;
    public final LinearLayout row;

    public OptionRow(String str, LinearLayout linearLayout, TextView textView, callbacks.Action action) {
        Intrinsics.checkNotNullParameter(str, "id");
        this.key = str;
        this.row = linearLayout;
        this.label = textView;
        this.action = action;
    }
}
