/*
 * Value type for one setting's resolved state as a tile shows it, compared and hashed over all six
 * fields. The constructor taking a List is the one that stores fields; the int variant derives its
 * arguments from a bitmask and forwards. isAvailable counts any support level other than READ_ONLY
 * and UNAVAILABLE as available.
 */
package app.quicktile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import checks.NullChecks;
import kotlin.collections.EmptyList;
import app.settings.Util;
import app.settings2.Setting;
import app.settings2.SupportLevel;

import java.util.List;

/** One option's resolved state: support, display text, value, choices and summary. */
public final class TileState {

    public final Setting item;
    public final SupportLevel support;
    public final String display;
    public final Object value;
    public final List options;
    public final String summary;

    /** Bit 8 of [defaults] drops the value, bit 0x20 the summary; the options are always empty. */
    public TileState(
        Setting setting,
        SupportLevel supportLevel,
        String text,
        Object obj,
        String summary,
        int defaults) {
        // An int last argument selects this constructor; bit 0x10 is not read here. Example: 56
        // (8|0x10|0x20) drops value and summary, 16 keeps both, and 24 drops only the value.
        this(setting, supportLevel, text, (defaults & 8) != 0 ? null : obj, EmptyList.INSTANCE,
            (defaults & 0x20) != 0 ? null : summary);
    }

    public final boolean isAvailable() {
        SupportLevel supportLevel =
            SupportLevel.READ_ONLY;
        SupportLevel supportLevel2 = this.support;
        // Example: READ_ONLY gives false, OEM_SCREEN gives true; a null support also counts as
        // available.
        return (supportLevel2 == supportLevel || supportLevel2 == SupportLevel.UNAVAILABLE) ? false : true;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TileState)) {
            return false;
        }
        TileState tileState = (TileState) obj;
        if (!NullChecks.areEqual(this.item, tileState.item)) {
            return false;
        }
        if (this.support != tileState.support) {
            return false;
        }
        if (!NullChecks.areEqual(this.display, tileState.display)) {
            return false;
        }
        if (!NullChecks.areEqual(this.value, tileState.value)) {
            return false;
        }
        if (!NullChecks.areEqual(this.options, tileState.options)) {
            return false;
        }
        if (!NullChecks.areEqual(this.summary, tileState.summary)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // item and support must be non-null here, though the constructor checks only item; value,
        // options and summary hash to 0 when null.
        int hashCode = this.item.hashCode() * 31;
        int hashCode2 = (this.support.hashCode() + hashCode) * 31;
        int i = Util.hashCombine(this.display, hashCode2, 31);
        Object obj = this.value;
        int hashCode3 = (i + (obj == null ? 0 : obj.hashCode())) * 31;
        int hashCode4 = ((this.options == null ? 0 : this.options.hashCode()) + hashCode3) * 31;
        String str = this.summary;
        return hashCode4 + (str != null ? str.hashCode() : 0);
    }

    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("State(item=");
        sb.append(this.item);
        sb.append(", support=");
        sb.append(this.support);
        sb.append(", display=");
        sb.append(this.display);
        sb.append(", value=");
        sb.append(this.value);
        sb.append(", options=");
        sb.append(this.options);
        sb.append(", summary=");
        sb.append(this.summary);
        sb.append(")");
        return sb.toString();
    }

    public TileState(@NonNull Setting item, SupportLevel support, @NonNull String display, @Nullable Object value,
                     @Nullable List options, @Nullable String summary) {
        // support, value, options and summary may be null; only item and display are checked.
        NullChecks.checkParameter(
            item,
            "item"
        );
        NullChecks.checkParameter(
            display,
            "display"
        );
        this.item = item;
        this.support = support;
        this.display = display;
        this.value = value;
        this.options = options;
        this.summary = summary;
    }
}
