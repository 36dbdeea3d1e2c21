/*
 * Static forwards from Java to Kotlin's collection functions. The only logic added is
 * joinToString's default-argument handling and the ArrayList casts on plus. Nothing is kept
 * between calls, and many methods are second names for one call, such as toList, snapshot and
 * copyOf.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin's collection functions (kotlin.collections.CollectionsKt) in the forms the Java callers use.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * joinToString with Kotlin's default-argument mask: bit 2 drops prefix, bit 4 postfix, bit 32
     * transform (each then takes its default).
     */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        // With mask 38 (2 + 4 + 32), the passed prefix, postfix and transform are all ignored, and
        // the elements' toString values are joined by separator. Separator is never masked, so
        // callers always pass it.
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        // A limit of -1 means no element is cut, so the "..." truncation marker never appears.
        return CollectionsKt.joinToString(iterable, separator, prefix, postfix, -1, "...", transform);
    }

    /**
     * Kotlin's Collection.plus builds a new ArrayList for each argument shape used here, which
     * keeps these casts valid and leaves the input collection unchanged.
     */
    public static ArrayList plus(Collection collection, Iterable elements) {
        return (ArrayList) CollectionsKt.plus(collection, elements);
    }

    /**
     * Java picks the overload by static type, so an Iterable typed as Object lands here and is
     * added as one element instead of being concatenated.
     */
    public static ArrayList plus(Collection collection, Object element) {
        return (ArrayList) CollectionsKt.plus(collection, element);
    }

    /** plus(Collection, Array): every element of the array, not the array as one element. */
    public static ArrayList plus(Collection collection, Object[] elements) {
        return (ArrayList) CollectionsKt.plus(collection, elements);
    }

    public static List plusElement(Collection collection, Object element) {
        return CollectionsKt.plus(collection, element);
    }

    public static List combine(Collection collection, Iterable elements) {
        return CollectionsKt.plus(collection, elements);
    }

    /**
     * Returns null for any index outside 0 to size - 1, negative ones included, whereas first
     * throws NoSuchElementException on an empty list.
     */
    public static Object getOrNull(List list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static Object first(List list) {
        return CollectionsKt.first(list);
    }

    public static Object elementOf(List list) {
        return CollectionsKt.first(list);
    }

    public static Object firstOrNull(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    /**
     * Size minus one, so -1 for an empty list.
     */
    public static int lastIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    /**
     * Both sets keep first-seen order. toSet may return a shared empty or one-element set, so only
     * toLinkedSet's result can take additions.
     */
    public static Set toLinkedSet(Iterable iterable) {
        return CollectionsKt.toMutableSet(iterable);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List snapshot(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List copyOf(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List distinct(Iterable iterable) {
        return CollectionsKt.distinct(iterable);
    }

    /**
     * Throws IllegalArgumentException for a negative n and returns the whole list once n reaches
     * the size.
     */
    public static List takeLast(List list, int n) {
        return CollectionsKt.takeLast(list, n);
    }

    public static boolean contains(Iterable iterable, Object element) {
        return CollectionsKt.contains(iterable, element);
    }

    public static boolean containsItem(Iterable iterable, Object element) {
        return CollectionsKt.contains(iterable, element);
    }

    public static boolean addAll(Collection collection, Iterable elements) {
        return CollectionsKt.addAll(collection, elements);
    }

    /** Kotlin's collectionSizeOrDefault(10): the size of a collection, else 10. */
    public static int sizeOrDefault(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }

    /**
     * Always throws ArithmeticException, the error Kotlin's indexed loops raise when an int index
     * overflows.
     */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
