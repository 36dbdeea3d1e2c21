/*
 * Immutable value for one selectable time zone: its ID, display label and offset, with equality
 * and hashing over all three.
 */
package app.zones;

import app.settings.Util;

import kotlin.jvm.internal.Intrinsics;

public final class ZoneChoice {
    public final String id;
    public final String label;
    /**
     * The offset at the moment the list was built, so for daylight-saving zones it depends on the
     * date.
     */
    public final int offsetSeconds;

    /**
     * Arguments come offset first, unlike the field order, and callers pass them in that order.
     */
    public ZoneChoice(int offsetSeconds, String id, String label) {
        this.id = id;
        this.label = label;
        this.offsetSeconds = offsetSeconds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ZoneChoice)) {
            return false;
        }
        ZoneChoice other = (ZoneChoice) obj;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, other.label)) {
            return false;
        }
        return this.offsetSeconds == other.offsetSeconds;
    }

    @Override
    public final int hashCode() {
        // Starts from id's hash times 31, folds in label through Util.hashCombine, then adds the
        // offset's hash.
        return Integer.hashCode(this.offsetSeconds) + Util.hashCombine(this.label, this.id.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return Util.concat5("ZoneChoice(id=", this.id, ", label=", this.label, ", offsetSeconds=").append(this.offsetSeconds).append(")").toString();
    }
}
