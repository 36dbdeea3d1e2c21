/*
 * Hands RandomSource the calling thread's ThreadLocalRandom, so each thread gets its own generator
 * and no single Random is shared between threads.
 */
package app.random;

import kotlin.jvm.internal.Intrinsics;
import app.platform.RandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomSource {
    @Override
    public final Random random() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "current(...)");
        return current;
    }
}
