package app.settings;

import android.view.View;
import android.widget.LinearLayout;

public abstract class ViewUtils {
    /**
     * Adds the view to the end of the parent with the given width and height (pixels, or -1 for
     * match_parent and -2 for wrap_content).
     */
    public static void addSized(int width, int height, LinearLayout parent, View view) {
        parent.addView(view, new LinearLayout.LayoutParams(width, height));
    }
}
