package app.melsavik;

import io.quavero.app.R;

import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The look themes. Each carries its label, the style applied to every screen and the colours
 * UiHelper hands out: the backdrop gradient (backgroundColors), the brand accent (panelColor),
 * card fill, focus stroke and icon tint (strokeColor), the focused card (textColor), dividers
 * (highlightColor) and the settings rail. Colours are RGB; callers add the alpha.
 */
public enum BlurLevel {
    EMBER(R.string.look_theme_ember, R.style.Theme_Quavero_Ember, List.of(0x2a1d17, 0x171413, 0x0f0d0c), 0xe8703a, 0x2a2320, 0xffb38a, 0x4a3328, 0x3a302b, 0x1f1a18),
    GLACIER(R.string.look_theme_glacier, R.style.Theme_Quavero_Glacier, List.of(0x16212b, 0x10161c, 0x0b0f13), 0x4aa3df, 0x1f2a33, 0x9fd3f5, 0x2c4457, 0x2a3641, 0x151c23),
    MOSS(R.string.look_theme_moss, R.style.Theme_Quavero_Moss, List.of(0x1a2419, 0x121812, 0x0c100c), 0x7dbb5a, 0x232c22, 0xbfe3a6, 0x34472f, 0x2e382c, 0x182017);

    public static final EnumEntries<BlurLevel> entries = EnumEntriesKt.enumEntries(values());

    public final int labelRes;
    public final int style;
    public final List<Integer> backgroundColors;
    public final int panelColor;
    public final int fillColor;
    public final int strokeColor;
    public final int textColor;
    public final int highlightColor;
    public final int railColor;

    BlurLevel(int labelRes, int style, List<Integer> backgroundColors, int panelColor, int fillColor, int strokeColor, int textColor, int highlightColor, int railColor) {
        this.labelRes = labelRes;
        this.style = style;
        this.backgroundColors = backgroundColors;
        this.panelColor = panelColor;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.textColor = textColor;
        this.highlightColor = highlightColor;
        this.railColor = railColor;
    }
}
