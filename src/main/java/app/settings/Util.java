/*
 * Static helpers for hashing, string building, range pairs and view layout, used by the other
 * settings classes.
 */
package app.settings;

import android.widget.LinearLayout;
import android.widget.TextView;
import kotlin.Pair;

public abstract class Util {
    public static int hashCombine(String text, int seed, int factor) {
        // Help.hashCode uses this as one step of its hash: with seed = h(short) * 31 and factor
        // 31, it returns (h(detail) + h(short) * 31) * 31.
        return (text.hashCode() + seed) * factor;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Returns the builder rather than a String so callers can keep appending, as Help.toString
     * does with its last field and closing parenthesis.
     */
    public static StringBuilder concat5(String first, String second, String third, String fourth, String fifth) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
        sb.append(fifth);
        return sb;
    }

    public static Pair createPair(int min, int max, int step, String name) {
        // Every spec made here gets ActionHandler(29) as its formatter, and the name becomes the
        // pair's first element.
        ScreenSpec screenSpec = new ScreenSpec(min, max, step, new ActionHandler(29));
        return new Pair(name, screenSpec);
    }

    public static void addViewWithSize(int width, int height, LinearLayout linearLayout, TextView textView) {
        linearLayout.addView(textView, new LinearLayout.LayoutParams(width, height));
    }
}
