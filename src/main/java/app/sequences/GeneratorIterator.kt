/*
 * Lazily walks a TransformingSequence. The first value comes from calling source as a function,
 * and each later value comes from transform applied to the previous one, stopping at the first
 * null.
 */
package app.sequences

class GeneratorIterator<T : Any>(private val sequence: TransformingSequence) : MutableIterator<T> {
    private var nextValue: T? = null
    /**
     * The states are -2 before the first value, -1 when the next value is pending, 1 when a value
     * is ready and 0 when the sequence is done; 0 is never recomputed.
     */
    private var state: Int = -2

    private fun computeNext() {
        @Suppress("UNCHECKED_CAST")
        val next = (if (state == -2) (sequence.source as () -> Any?)() else sequence.transform(nextValue!!)) as T?
        nextValue = next
        state = if (next == null) 0 else 1
    }

    override fun next(): T {
        if (state < 0) {
            computeNext()
        }

        if (state == 0) throw NoSuchElementException()
        val result: T = nextValue!!
        state = -1
        return result
    }

    override fun hasNext(): Boolean {
        if (state < 0) computeNext()
        return state == 1
    }

    override fun remove(): Unit
        = throw UnsupportedOperationException("Operation is not supported for read-only collection")
}
