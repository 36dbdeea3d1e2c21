/*
 * Immutable license grant value whose equality, hash and text form cover all four fields, with
 * suffix and expiresAt allowed to be null.
 */
package app.license;

import kotlin.jvm.internal.Intrinsics;

/**
 * isGrantExpired in ApkStore reads expiresAt, and a null expiresAt never expires.
 */
public final class Grant {

    public final String suffix;
    public final long issuedAt;
    public final Long expiresAt;
    public final String license;

    public Grant(final String suffix, final long issuedAt, final Long expiresAt, final String license) {
        super();
        this.suffix = suffix;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
        this.license = license;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Grant) {
            final Grant grant = (Grant) other;
            // issuedAt is compared as a primitive, while the other fields go through areEqual, so
            // two null suffixes or expiry times count as equal.
            return Intrinsics.areEqual(this.suffix, grant.suffix) && this.issuedAt == grant.issuedAt
                    && Intrinsics.areEqual(this.expiresAt, grant.expiresAt)
                    && Intrinsics.areEqual(this.license, grant.license);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        final String suffix = this.suffix;
        int hash = 0;
        int issuedLong = ((suffix == null) ? 0 : suffix.hashCode()) * 31;
        final long value = this.issuedAt;
        final Long expiresAt = this.expiresAt;
        if (expiresAt != null) {
            hash = expiresAt.hashCode();
        }
        // Combines the fields in declaration order with factor 31, using 0 for a null suffix or
        // expiresAt; license.hashCode() is called directly, so license must be non-null here.
        return ((((issuedLong + Long.hashCode(value)) * 31) + hash) * 31) + this.license.hashCode();
    }

    @Override
    public final String toString() {
        return "Grant(suffix=" + this.suffix + ", issuedAt=" + this.issuedAt + ", expiresAt=" + this.expiresAt + ", license="
                + this.license + ')';
    }
}
