/*
 * Comparator whose kind, fixed at construction, chooses which of seven element types it orders and
 * by which key. Every branch extracts a key from both objects and delegates to
 * UpdateHelper.compareNullable, so the ordering rules for each key type live there. The casts are
 * unchecked, so a comparator must only be used on the element type its kind expects, or compare
 * throws ClassCastException.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
import app.callbacks.FavoriteItem;
import app.common.LanguageApp;
import app.settings2.InputSource;
import app.setup2.SetupAction;
import app.zones.ZoneChoice;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import kotlin.Pair;
import app.regex.UpdateHelper;

public final class SortComparator implements Comparator {
    /**
     * Values 0 to 5 have their own branch; any other value compares FavoriteItem labels.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                InputSource inputA = (InputSource) obj;
                InputSource inputB = (InputSource) obj2;
                return UpdateHelper.compareNullable(inputA.label, inputB.label);
            case 1:
                LanguageApp langA = (LanguageApp) obj;
                // Lowercasing with Locale.ENGLISH makes the order case-insensitive and independent
                // of the device language, avoiding locale rules such as the Turkish dotted and
                // dotless i.
                String aLower = langA.label.toLowerCase(Locale.ENGLISH);
                Intrinsics.checkNotNullExpressionValue(aLower, "toLowerCase(...)");
                LanguageApp langB = (LanguageApp) obj2;
                String bLower = langB.label.toLowerCase(Locale.ENGLISH);
                Intrinsics.checkNotNullExpressionValue(bLower, "toLowerCase(...)");
                return UpdateHelper.compareNullable(aLower, bLower);
            case 2:
                File fileA = (File) obj;
                File fileB = (File) obj2;
                // Files are ordered by last-modified time; boxing the longs lets the shared
                // compareNullable handle them.
                return UpdateHelper.compareNullable(Long.valueOf(fileA.lastModified()), Long.valueOf(fileB.lastModified()));
            case 3:
                Pair pairA = (Pair) obj;
                Pair pairB = (Pair) obj2;
                // Uses the same time key as the file case, read from the File held as each pair's
                // second element; the first elements are ignored.
                return UpdateHelper.compareNullable(Long.valueOf(((File) pairA.getSecond()).lastModified()), Long.valueOf(((File) pairB.getSecond()).lastModified()));
            case 4:
                SetupAction entryA = (SetupAction) obj;
                SetupAction entryB = (SetupAction) obj2;
                return UpdateHelper.compareNullable(entryA.key, entryB.key);
            case 5:
                ZoneChoice zoneA = (ZoneChoice) obj;
                ZoneChoice zoneB = (ZoneChoice) obj2;
                // Time zones are ordered by their offset in seconds.
                return UpdateHelper.compareNullable(Integer.valueOf(zoneA.offsetSeconds), Integer.valueOf(zoneB.offsetSeconds));
            default:
                FavoriteItem favoriteA = (FavoriteItem) obj;
                // Uses the same English-locale lowercasing as the language case, so favorites sort
                // case-insensitively.
                String favoriteLowerA = favoriteA.label.toLowerCase(Locale.ENGLISH);
                Intrinsics.checkNotNullExpressionValue(favoriteLowerA, "toLowerCase(...)");
                FavoriteItem favoriteB = (FavoriteItem) obj2;
                String favoriteLowerB = favoriteB.label.toLowerCase(Locale.ENGLISH);
                Intrinsics.checkNotNullExpressionValue(favoriteLowerB, "toLowerCase(...)");
                return UpdateHelper.compareNullable(favoriteLowerA, favoriteLowerB);
        }
    }
}
