package app.collections

/**
 * Returns an array containing all of the elements of this collection.  The array
 * will be an array of [Object] type, regardless of the element type in this collection.
 */
public fun Collection<*>.toArray(): Array<Any?> {
    // The iterator, not size, decides the final length; the array is trimmed or grown when the two
    // disagree.
    val size = this.size
    // Every empty result is this one shared zero-length array.
    if (size == 0) return EMPTY_ARRAY
    val iterator = this.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) { // We've filled the array, so go into the growing append phase
            if (!iterator.hasNext()) return result
            // Grows by about 1.5x, e.g. index 10 gives 31 ushr 1 = 15; ushr keeps the sum correct
            // when index * 3 + 1 passes Int.MAX_VALUE.
            var i = (index * 3 + 1).ushr(1)
            if (i <= index) {
                // overflow
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                // Growth stalled, so clamp to Int.MAX_VALUE - 2; once index reaches that cap there
                // is no room and OutOfMemoryError is thrown.
                i = Int.MAX_VALUE - 2
            }
            result = result.copyOf(i)
        } else if (!iterator.hasNext()) {
            // Fewer elements than size: return only the filled prefix.
            return result.copyOf(index)
        }
    }
}

val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

/**
 * Returns an array containing all of the elements of this collection.  If the given
 * array is large enough to hold all of the collection, it will be used as the container.
 * Otherwise a new array of the same component type will be allocated.
 */
public fun <T> Collection<*>.toArray(array: Array<T?>): Array<T?> {
    val size = this.size
    if (size == 0) {
        // A null in slot 0 marks an empty result, following the java.util.Collection.toArray(T[])
        // contract.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = this.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result: Array<T?> = if (size <= array.size)
        array
    else
        java.lang.reflect.Array.newInstance(array::class.java.componentType, size) as Array<T?>
    var index = 0
    while (true) {
        @Suppress("UNCHECKED_CAST")
        result[index++] = iterator.next() as T
        if (index >= result.size) { // We've filled the array, so go into the growing append phase
            // A caller's array filled exactly is returned without a terminating null.
            if (!iterator.hasNext()) return result
            var i = (index * 3 + 1).ushr(1)
            if (i <= index) {
                // overflow
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                i = Int.MAX_VALUE - 2
            }
            val newCollection = result.copyOf(i)
            result = newCollection
        } else if (!iterator.hasNext()) {
            // A newly allocated array is trimmed; the caller's array instead gets a null just
            // after the last element.
            if (result !== array) return result.copyOf(index)
            array[index] = null // null-terminate
            return array
        }
    }
}
