/*
 * Immutable pair of two nullable strings, components and enabled, with equality, hashing and
 * string form based on both fields.
 */
package app.melsavik;

import kotlin.jvm.internal.Intrinsics;

public final class DreamValues {
    public final String components;
    public final String enabled;

    public DreamValues(String components, String enabled) {
        this.components = components;
        this.enabled = enabled;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DreamValues)) {
            return false;
        } else {
            DreamValues values = (DreamValues) other;
            if (!Intrinsics.areEqual(this.components, values.components)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.enabled, values.enabled);
            }
        }
    }

    /**
     * A null field hashes as 0, and the result is componentsHash * 31 + enabledHash. So
     * DreamValues(null, null) hashes to 0, consistent with equals, which treats two nulls as
     * equal.
     */
    public int hashCode() {
        String value = this.components;
        int enabledHash = 0;
        int componentsHash;
        if (value == null) {
            componentsHash = 0;
        } else {
            componentsHash = value.hashCode();
        }

        value = this.enabled;
        if (value != null) {
            enabledHash = value.hashCode();
        }

        return componentsHash * 31 + enabledHash;
    }

    public String toString() {
        String components = this.components;
        return "DreamValues(components=" + components + ", enabled=" + this.enabled + ")";
    }
}
