/*
 * LruCache of Art values whose size is counted in bytes: each entry costs its bitmap's allocation
 * size, so the constructor value is a byte budget.
 */
package app.callbacks;

import android.util.LruCache;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapCache extends LruCache<CacheKey, Art> {
    public BitmapCache(int i) {
        super(i);
    }

    @Override // android.util.LruCache
    public final int sizeOf(CacheKey cacheKey, Art art) {
        CacheKey key = cacheKey;
        Art value = art;
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        return value.bitmap.getAllocationByteCount();
    }
}
