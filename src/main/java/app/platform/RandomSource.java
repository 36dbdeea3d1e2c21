package app.platform;

import java.util.Random;

/**
 * Hands out the java.util.Random that Platform.RANDOM draws from (Kotlin's platform random source).
 */
public abstract class RandomSource {

    public abstract Random random();
}
