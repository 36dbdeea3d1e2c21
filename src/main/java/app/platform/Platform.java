/*
 * Holds the process-wide RandomSource in RANDOM, picked once when the class loads: a
 * ThreadLocalRandomSource below API 34, a ThreadLocalRandomProvider from 34 on.
 */
package app.platform;

import androidx.annotation.NonNull;

import app.random.ThreadLocalRandomProvider;
import android.os.Build;

public abstract class Platform {

    @NonNull
    public static final RandomSource RANDOM;

    static {
        Integer num =
            Integer.valueOf(Build.VERSION.SDK_INT);
        // Below API level 34 the per-thread source is used.
        RandomSource randomSource = num != null && num.intValue() < 34 ? new ThreadLocalRandomSource() : new ThreadLocalRandomProvider();
        RANDOM = randomSource;
    }

    public Platform() {}

    /**
     * The int argument is ignored.
     */
    public Platform(int marker) {}
}
