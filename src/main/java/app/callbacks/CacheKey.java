/*
 * Value key pairing a package string with an update time, so a changed time yields a different
 * key. Two keys match only when both fields match. The hash is 31 times the package hash plus the
 * time's hash, so pkg must be non-null to hash, while equals tolerates null.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;

public final class CacheKey {
    public final String pkg;

    public final long updated;

    public CacheKey(String str, long j) {
        this.pkg = str;
        this.updated = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) obj;
        return Intrinsics.areEqual(this.pkg, key.pkg) && this.updated == key.updated;
    }

    public final int hashCode() {
        return Long.hashCode(this.updated) + (this.pkg.hashCode() * 31);
    }

    public final String toString() {
        String str = this.pkg;
        long j = this.updated;
        StringBuilder sb = new StringBuilder("Key(pkg=");
        sb.append(str);
        sb.append(", updated=");
        sb.append(j);
        sb.append(")");
        return sb.toString();
    }
}
