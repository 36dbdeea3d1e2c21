/*
 * Immutable value holding a suffix string, which may be null, and a provisional flag; it is one of
 * the AppEntry implementations, and equality, hashing and the string form all come from those two
 * fields.
 */
package app.license;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveLicense implements AppEntry {
    public final String suffix;
    public final boolean provisional;

    public ActiveLicense(String personalizedSuffix, boolean isProvisional) {
        this.suffix = personalizedSuffix;
        this.provisional = isProvisional;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ActiveLicense)) {
            return false;
        }
        ActiveLicense that = (ActiveLicense) other;
        // Intrinsics.areEqual treats two null suffixes as equal, so a null suffix is compared
        // without throwing.
        if (!Intrinsics.areEqual(this.suffix, that.suffix)) {
            return false;
        }
        return this.provisional == that.provisional;
    }

    @Override
    public final int hashCode() {
        String str = this.suffix;
        // A null suffix hashes as 0, so null with provisional true gives 0·31 + 1231 = 1231.
        int result = (str == null ? 0 : str.hashCode()) * 31;
        return Boolean.hashCode(this.provisional) + result;
    }

    @Override
    public final String toString() {
        return "Active(suffix=" + this.suffix + ", provisional=" + this.provisional + ")";
    }
}
