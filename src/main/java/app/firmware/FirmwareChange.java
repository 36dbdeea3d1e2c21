/*
 * Records a firmware version change: the previous version, which may be null, and the current one,
 * which the constructor rejects when null through Kotlin's null check. equals and hashCode compare
 * both fields by value.
 */
package app.firmware;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareChange {
    public final String current;
    public final String oldVersion;

    public FirmwareChange(String str, String str2) {
        Intrinsics.checkNotNullParameter(str2, "current");
        this.oldVersion = str;
        this.current = str2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FirmwareChange)) {
            return false;
        }
        FirmwareChange firmwareChange = (FirmwareChange) obj;
        if (!Intrinsics.areEqual(this.oldVersion, firmwareChange.oldVersion) || !Intrinsics.areEqual(this.current, firmwareChange.current)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Example: with no old version the hash is just current.hashCode(), because the null old
        // version counts as 0 before being multiplied by 31.
        return this.current.hashCode() + ((this.oldVersion == null ? 0 : this.oldVersion.hashCode()) * 31);
    }

    public final String toString() {
        return "FirmwareChange(old=" + this.oldVersion + ", current=" + this.current + ")";
    }
}
