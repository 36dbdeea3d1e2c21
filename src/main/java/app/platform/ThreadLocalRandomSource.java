/*
 * Returns the calling thread's Random from the RandomThreadLocal field, checking that get() gave a
 * non-null value before casting it to Random.
 */
package app.platform;

import androidx.annotation.NonNull;

import checks.NullChecks;

import java.util.Random;

/**
 * [RandomSource] backed by a per-thread [Random].
 */
public final class ThreadLocalRandomSource extends RandomSource {
    public final RandomThreadLocal threadLocal = new RandomThreadLocal();

    @Override
    @NonNull
    public final Random random() {
        Object obj =
            this.threadLocal.get();
        NullChecks.checkReturned(obj, "get(...)");
        return (Random) obj;
    }
}
