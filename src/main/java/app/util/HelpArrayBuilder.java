/*
 * Static forwards to Kotlin's map builders and lookups, several under more than one name, with
 * nothing cached.
 */
package app.util;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Kotlin's map builders (kotlin.collections.MapsKt) under the names the callers use.
 */
public final class HelpArrayBuilder {

    private HelpArrayBuilder() {
    }

    public static Map toMap(Iterable pairs) {
        return MapsKt.toMap(pairs);
    }

    /**
     * A later pair whose key was already seen replaces that key's value, while the key keeps its
     * first position.
     */
    public static Map toMap(Pair... pairs) {
        return MapsKt.toMap(pairs);
    }

    public static Map pairsToMap(Iterable pairs) {
        return MapsKt.toMap(pairs);
    }

    public static Map fromPairs(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static Map build(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static Map mapOf(Pair pair) {
        return MapsKt.mapOf(pair);
    }

    /**
     * Throws NoSuchElementException when the key is absent, unlike Map.get, which returns null.
     */
    public static Object getValue(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }

    /** A HashMap capacity that holds expectedSize entries without rehashing (Kotlin's mapCapacity). */
    public static int mapCapacity(int expectedSize) {
        // For 12 expected entries this gives 12 / 0.75 + 1 = 17; below 3 the result is
        // expectedSize + 1.
        return MapsKt.mapCapacity(expectedSize);
    }

    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static int hashCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
