/*
 * Immutable snapshot of update-check state: whether a check is running, whether the last one
 * failed, when it last ran, and the release found, if any.
 */
package app.update;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateStatus {
    public final boolean checking;

    public final boolean failed;

    public final Long lastChecked;

    public final UpdateRelease release;

    /**
     * Parameters map in order to checking, failed, lastChecked and release; lastChecked and
     * release may be null.
     */
    public UpdateStatus(boolean checking, boolean stringValue, Long stringValue2, UpdateRelease stringValue3) {
        this.checking = checking;
        this.failed = stringValue;
        this.lastChecked = stringValue2;
        this.release = stringValue3;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateStatus)) {
            return false;
        }
        UpdateStatus next = (UpdateStatus) other;
        return checking == next.checking && failed == next.failed && Intrinsics.areEqual(lastChecked, next.lastChecked) && Intrinsics.areEqual(release, next.release);
    }

    @Override
    public final int hashCode() {
        // A null lastChecked or release contributes 0 to the hash.
        return ((((Boolean.hashCode(failed) + (Boolean.hashCode(checking) * 31)) * 31 + (lastChecked == null ? 0 : lastChecked.hashCode())) * 31) + (release != null ? release.hashCode() : 0));
    }

    @Override
    public final String toString() {
        // The text begins with Status( rather than the class name.
        return "Status(checking=" + checking + ", failed=" + failed + ", lastChecked=" + lastChecked + ", release=" + release + ")";
    }
}
