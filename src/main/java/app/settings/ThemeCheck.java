/*
 * Reports true while the current look's backdrop image is anything but the gradient style.
 */
package app.settings;

import app.melsavik.BackdropStyle;
import app.melsavik.LookStore;

public final class ThemeCheck {
    public static final ThemeCheck INSTANCE = new ThemeCheck();

    public static final boolean isNotGradient(ThemeCheck themeCheck) {
        return LookStore.current.image != BackdropStyle.GRADIENT;
    }
}
