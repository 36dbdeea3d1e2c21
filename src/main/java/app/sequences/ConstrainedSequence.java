package app.sequences;

import java.util.Iterator;

import app.collections.ArrayIterator;

/**
 * Wraps a FilteringSequence. Each iterator() call hands this wrapper to a new ArrayIterator.
 */
public final class ConstrainedSequence implements Sequence {

    public final FilteringSequence source;

    public ConstrainedSequence(FilteringSequence filteringSequence) {
        this.source = filteringSequence;
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator(this);
    }
}
