package app.installer;

import kotlin.jvm.internal.Intrinsics;

/**
 * A resolved release: latest version tag, asset URL, and its file size.
 *
 * @param version Latest release tag, or `null` for stores that always serve a single fixed APK.
 * @param url Download URL.
 * @param size File size in bytes, or `-1` if unknown.
 */
public final class StoreRelease {

    public final String version;
    public final String url;
    public final long size;

    /**
     * Arguments come size first, unlike the field order; pass -1 when the size is unknown.
     */
    public StoreRelease(long size, String version, String url) {
        this.version = version;
        this.url = url;
        this.size = size;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StoreRelease)) return false;
        StoreRelease that = (StoreRelease) other;
        if (!Intrinsics.areEqual(version, that.version)) return false;
        if (!Intrinsics.areEqual(url, that.url)) return false;
        return size == that.size;
    }

    @Override
    public int hashCode() {
        int result = version == null ? 0 : version.hashCode();
        // url must not be null, because its hash is taken directly. Only version may be null, as
        // for direct-URL stores.
        result = 31 * result + url.hashCode();
        return 31 * result + Long.hashCode(size);
    }

    @Override
    public String toString() {
        return "StoreRelease(version=" + version + ", url=" + url + ", size=" + size + ")";
    }
}
