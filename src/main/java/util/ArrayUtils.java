package util;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Kotlin's Array.asList (kotlin.collections.ArraysKt) for the Java callers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static <T> List<T> asList(T... elements) {
        return ArraysKt.asList(elements);
    }
}
