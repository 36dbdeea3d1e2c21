package app.regex

/**
 * Iterates the index ranges of [input]'s text that lie between the matches reported by its
 * finder. Each emitted [IntRange] spans from the end of the previous match (or the start) up to
 * the start of the next match; the final range covers the tail after the last match, or after
 * the match limit is reached.
 */
class RegexMatchIterator(
    private val input: RegexMatcher
) : MutableIterator<IntRange> {

    private var nextState: Int = -1 // -1 = not computed, 0 = done, 1 = ready
    private var nextRange: IntRange? = null

    /**
     * Always 0 here, since coerceIn cannot move 0 out of 0..length.
     */
    private var nextSearch = 0.coerceIn(0, input.text.length)
    private var matchStart = nextSearch
    private var matchCount = 0

    private fun computeNext() {
        // -1 means the tail range was already emitted.
        if (nextSearch < 0) {
            nextState = 0
            nextRange = null
            return
        }

        // && binds tighter than ||: with limit n, n - 1 matches are used and the n-th range is the
        // tail. Searching past the end after an empty final match also ends here.
        if (input.limit > 0 && ++matchCount >= input.limit || nextSearch > input.text.length) {
            // When matchStart equals the length this is the empty range length..length-1.
            nextRange = matchStart..input.text.lastIndex
            nextSearch = -1
        } else {
            val nextMatch = input.finder(input.text, nextSearch)
            if (nextMatch == null) {
                nextRange = matchStart..input.text.lastIndex
                nextSearch = -1
            } else {
                val (index, length) = nextMatch
                // Excludes the match; the next range starts at its end.
                nextRange = matchStart until index
                matchStart = index + length
                // Step past an empty match to avoid an infinite loop
                nextSearch = matchStart + if (length == 0) 1 else 0
            }
        }

        nextState = 1
    }

    override fun next(): IntRange {
        if (nextState == -1)
            computeNext()
        if (nextState == 0)
            throw NoSuchElementException()

        val answer = nextRange!!
        nextRange = null
        nextState = -1
        return answer
    }

    override fun hasNext(): Boolean {
        if (nextState == -1)
            computeNext()
        return nextState == 1
    }

    override fun remove(): Unit = throw UnsupportedOperationException("Operation is not supported for read-only collection")
}
