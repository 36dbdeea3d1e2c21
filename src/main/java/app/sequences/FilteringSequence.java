/*
 * Describes a lazy filter: iterator() returns a FilteringIterator that keeps elements whose
 * predicate result equals expected, so expected false drops the matching elements.
 */
package app.sequences;

import java.util.Iterator;

import callbacks.Mapper;
import kotlin.sequences.Sequence;

public final class FilteringSequence implements Sequence {

    public final boolean expected;
    public final Mapper predicate;
    public final Sequence source;

    public FilteringSequence(Sequence sequence, boolean expected, Mapper predicate) {
        this.source = sequence;
        this.expected = expected;
        this.predicate = predicate;
    }

    @Override
    public final Iterator iterator() {
        return new FilteringIterator(this);
    }
}
