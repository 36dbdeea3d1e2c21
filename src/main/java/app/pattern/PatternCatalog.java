/*
 * Builds, once at class load, the ordered list of fourteen Pattern2 entries that PatternView draws
 * from. PatternView starts on the first entry and chooses what to paint by each entry's id.
 */
package app.pattern;

import io.quavero.app.R;

import java.util.List;

import app.util.ByteUtils;

public abstract class PatternCatalog {
    public static final List patterns;

    static {
        // Only grey (level 50) and bars (level 75) carry a level, and red, green and blue share
        // one hint string. Each id here needs a matching case in PatternView.onDraw; an id without
        // one is left as the plain black clear.
        patterns = ByteUtils.listOf(new Pattern2[]{new Pattern2("black", R.string.pattern_black, R.string.pattern_black_hint, null), new Pattern2("white", R.string.pattern_white, R.string.pattern_white_hint, null), new Pattern2("grey", R.string.pattern_gray, R.string.pattern_gray_hint, 50), new Pattern2("steps", R.string.pattern_steps, R.string.pattern_steps_hint, null), new Pattern2("ramps", R.string.pattern_ramps, R.string.pattern_ramps_hint, null), new Pattern2("bars", R.string.pattern_bars, R.string.pattern_bars_hint, 75), new Pattern2("black-level", R.string.pattern_black_level, R.string.pattern_black_level_hint, null), new Pattern2("white-level", R.string.pattern_white_level, R.string.pattern_white_level_hint, null), new Pattern2("focus", R.string.pattern_focus, R.string.pattern_focus_hint, null), new Pattern2("geometry", R.string.pattern_geometry, R.string.pattern_geometry_hint, null), new Pattern2("detail", R.string.pattern_detail, R.string.pattern_detail_hint, null), new Pattern2("red", R.string.pattern_red, R.string.pattern_color_hint, null), new Pattern2("green", R.string.pattern_green, R.string.pattern_color_hint, null), new Pattern2("blue", R.string.pattern_blue, R.string.pattern_color_hint, null)});
    }
}
