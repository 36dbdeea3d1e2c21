/*
 * Static forwards to Kotlin's map functions; getValue and mapCapacity repeat the calls in
 * HelpArrayBuilder.
 */
package app.util;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Kotlin's map functions (kotlin.collections.MapsKt) in the forms the Java callers use.
 */
public final class MapUtils {

    private MapUtils() {
    }

    public static Object getValue(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }

    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /**
     * Returns a new map with the pair added or replaced, and leaves the given map unchanged.
     */
    public static Map plus(Map map, Pair pair) {
        return MapsKt.plus(map, pair);
    }

    /**
     * The arguments run pairs first and map second, the reverse of Kotlin's putAll.
     */
    public static void putAll(Pair[] pairs, Map map) {
        MapsKt.putAll(map, pairs);
    }

    public static Map toMap(Iterable pairs) {
        return MapsKt.toMap(pairs);
    }
}
