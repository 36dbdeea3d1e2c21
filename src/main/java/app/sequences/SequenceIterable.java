package app.sequences;

import java.util.Iterator;

import app.regex.RegexMatchIterator;
import app.regex.RegexMatcher;

/**
 * Adapts a RegexMatcher to Iterable. Each iterator() call creates a new RegexMatchIterator over
 * the same source.
 */
public final class SequenceIterable implements Iterable {

    public final RegexMatcher source;

    public SequenceIterable(RegexMatcher regexSequence) {
        this.source = regexSequence;
    }

    @Override
    public final Iterator iterator() {
        return new RegexMatchIterator(this.source);
    }
}
