package app.melsavik;

import io.quavero.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The backdrops behind every screen: the theme gradient alone, a bundled picture (drawableRes),
 * or the picture uploaded from the LAN (USER, read from files/launcher_wallpaper.webp).
 * drawableRes is 0 for the styles that have no bundled picture.
 */
public enum BackdropStyle {
    GRADIENT(0, R.string.look_backdrop_gradient),
    CINDERS(R.drawable.cinders_backdrop, R.string.look_backdrop_cinders),
    USER(0, R.string.look_backdrop_user);

    public static final EnumEntries<BackdropStyle> entries = EnumEntriesKt.enumEntries(values());

    public final int drawableRes;
    public final int labelRes;

    BackdropStyle(int drawableRes, int labelRes) {
        this.drawableRes = drawableRes;
        this.labelRes = labelRes;
    }
}
