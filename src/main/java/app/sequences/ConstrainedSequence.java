package app.sequences;

import java.util.Iterator;

import app.collections.ArrayIterator;
import kotlin.sequences.Sequence;

/**
 * Wraps a sequence. Each iterator() call hands this wrapper to a new ArrayIterator.
 */
public final class ConstrainedSequence implements Sequence {

    public final Sequence source;

    public ConstrainedSequence(Sequence filteringSequence) {
        this.source = filteringSequence;
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator(this);
    }
}
