/*
 * Thin static wrappers that pass arrays and varargs straight to the Kotlin standard library for
 * list, set, range-copy and join work. They hold no state, and several pairs differ only in name
 * while making the same call.
 */
package app.util;

import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin's array functions (kotlin.collections.ArraysKt, listOf, setOf) in the forms the Java callers use.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * An empty argument list gives Kotlin's shared empty list; otherwise the result is a
     * fixed-size view over the varargs array, as asList gives.
     */
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <T> List<T> asList(T... elements) {
        return ArraysKt.asList(elements);
    }

    /**
     * Unlike asList, toList copies the elements, so later writes to the array do not show through.
     */
    public static <T> List<T> toList(T... elements) {
        return ArraysKt.toList(elements);
    }

    public static <T> Set<T> setOf(T... elements) {
        return SetsKt.setOf(elements);
    }

    public static <T> Set<T> toSet(T... elements) {
        return ArraysKt.toSet(elements);
    }

    public static <T> Set<T> asSet(T... elements) {
        return ArraysKt.toSet(elements);
    }

    /**
     * toIndex is exclusive, so copyOfRange(b, 2, 5) gives three bytes, indices 2 to 4.
     */
    public static byte[] copyOfRange(byte[] bytes, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(bytes, fromIndex, toIndex);
    }

    public static byte[] copyRange(byte[] bytes, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(bytes, fromIndex, toIndex);
    }

    /** The bytes joined with no separator, each one formatted by transform (hex digits, for example). */
    public static String joinToString(byte[] bytes, Function1 transform) {
        // A limit of -1 means no byte is cut, so the "..." marker never appears.
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }

    public static String toHex(byte[] bytes, Function1 transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }

    public static String formatBytes(byte[] bytes, Function1 transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }
}
