package app.regex;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

/**
 * The input of a RegexMatchIterator: the text, the most ranges to return (0 for no limit), and the
 * finder that gives the next match at or after an index as (index, length), or null.
 */
public final class RegexMatcher {

    public final CharSequence text;
    public final int limit;
    public final Function2<CharSequence, Integer, Pair<Integer, Integer>> finder;

    public RegexMatcher(CharSequence text, int limit, Function2<CharSequence, Integer, Pair<Integer, Integer>> finder) {
        this.text = text;
        this.limit = limit;
        this.finder = finder;
    }
}
