package app.melsavik;

import io.quavero.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The screensaver choices: this app's dream, the screensaver the device had before, or none.
 * Settings stores the ordinal, so the order stays CINDERS, ORIGINAL, OFF.
 */
public enum DreamMode {
    CINDERS(R.string.look_dream_cinders),
    ORIGINAL(R.string.look_dream_original),
    OFF(R.string.common_off);

    public static final EnumEntries<DreamMode> entries = EnumEntriesKt.enumEntries(values());

    public final int labelRes;

    DreamMode(int labelRes) {
        this.labelRes = labelRes;
    }
}
