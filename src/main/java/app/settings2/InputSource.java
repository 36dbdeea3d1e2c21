/*
 * Immutable value describing one input source by id, label, a nullable connection flag and an
 * active flag, with equality, hashing and text output over all four fields.
 */
package app.settings2;

import app.settings.Util;

import kotlin.jvm.internal.Intrinsics;

public final class InputSource {
    public final String id;
    public final String label;
    /**
     * Boxed, so it can be true, false or null. null equals only null in equals and hashes as 0.
     */
    public final Boolean connected;
    public final boolean active;

    public InputSource(String id, String label, Boolean connected, boolean active) {
        this.id = id;
        this.label = label;
        this.connected = connected;
        this.active = active;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InputSource)) return false;
        InputSource source = (InputSource) other;
        if (!Intrinsics.areEqual(this.id, source.id)) return false;
        if (!Intrinsics.areEqual(this.label, source.label)) return false;
        if (!Intrinsics.areEqual(this.connected, source.connected)) return false;
        return this.active == source.active;
    }

    @Override
    public int hashCode() {
        // id and label are dereferenced, so both must be non-null. active is added last, without a
        // further multiply by 31.
        int result = this.id.hashCode() * 31;
        result = Util.hashCombine(this.label, result, 31);
        Boolean connectedFlag = this.connected;
        result = (result + (connectedFlag == null ? 0 : connectedFlag.hashCode())) * 31;
        return Boolean.hashCode(this.active) + result;
    }

    @Override
    public String toString() {
        return "InputSource(id=" + this.id + ", label=" + this.label + ", connected=" + this.connected + ", active=" + this.active + ")";
    }
}
