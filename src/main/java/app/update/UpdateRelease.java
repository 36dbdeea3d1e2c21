/*
 * Immutable value describing one published release, with equality, hashing and text form over all
 * nine fields in declaration order.
 */
package app.update;

import app.settings.Util;
import kotlin.jvm.internal.Intrinsics;

import java.time.Instant;

public final class UpdateRelease {
    public final String version;

    public final long code;

    public final String url;

    public final String sha256;

    public final long size;

    public final int minSdk;

    public final String notes;

    public final Instant publishedAt;

    public final int rollout;

    /**
     * Values are stored as given; no field is checked or normalised.
     */
    public UpdateRelease(String version, long code, String url, String sha256, long size, int minSdk, String notes, Instant publishedAt, int rollout) {
        this.version = version;
        this.code = code;
        this.url = url;
        this.sha256 = sha256;
        this.size = size;
        this.minSdk = minSdk;
        this.notes = notes;
        this.publishedAt = publishedAt;
        this.rollout = rollout;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateRelease)) {
            return false;
        }
        UpdateRelease next = (UpdateRelease) other;
        // Object fields are compared with Intrinsics.areEqual, which treats two nulls as equal,
        // and primitive fields with ==.
        return Intrinsics.areEqual(version, next.version) && code == next.code && Intrinsics.areEqual(url, next.url) && Intrinsics.areEqual(sha256, next.sha256) && size == next.size && minSdk == next.minSdk && Intrinsics.areEqual(notes, next.notes) && Intrinsics.areEqual(publishedAt, next.publishedAt) && rollout == next.rollout;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field to the running hash and multiplies by 31, starting from
        // version. Version and publishedAt are dereferenced directly, so hashCode needs them
        // non-null. Url, sha256 and notes go through Util.hashCombine.
        int hash = version.hashCode() * 31;
        hash = (Long.hashCode(code) + hash) * 31;
        hash = Util.hashCombine(url, hash, 31);
        hash = Util.hashCombine(sha256, hash, 31);
        hash = (Long.hashCode(size) + hash) * 31;
        hash = (Integer.hashCode(minSdk) + hash) * 31;
        hash = Util.hashCombine(notes, hash, 31);
        hash = (publishedAt.hashCode() + hash) * 31;
        // Rollout is added last without a further multiply.
        return Integer.hashCode(rollout) + hash;
    }

    @Override
    public final String toString() {
        // Every field appears in the text, in the form UpdateRelease(name=value, ...).
        return "UpdateRelease(version=" + version + ", code=" + code + ", url=" + url + ", sha256=" + sha256 + ", size=" + size + ", minSdk=" + minSdk + ", notes=" + notes + ", publishedAt=" + publishedAt + ", rollout=" + rollout + ")";
    }
}
