/*
 * Static forwards to Kotlin's list-index and null-filtering functions; lastIndex and maxIndex make
 * the same call.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Kotlin's index and null-filtering list functions in the forms the Java callers use.
 */
public final class IndexUtils {

    private IndexUtils() {
    }

    public static int lastIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    public static int maxIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    /**
     * Both drop null elements into a new ArrayList, so listOfNotNull(a, null, b) gives [a, b].
     */
    public static <T> ArrayList<T> listOfNotNull(T... elements) {
        return (ArrayList<T>) ArraysKt.filterNotNull(elements);
    }

    public static <T> ArrayList<T> filterNotNull(T... elements) {
        return (ArrayList<T>) ArraysKt.filterNotNull(elements);
    }

    /**
     * The result is a new, growable copy, so changing it leaves the varargs array alone.
     */
    public static <T> ArrayList<T> asArrayList(T... elements) {
        return CollectionsKt.arrayListOf(elements);
    }
}
