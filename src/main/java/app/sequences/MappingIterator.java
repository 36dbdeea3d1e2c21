/*
 * Lazily maps a TransformingSequence's source, calling transform exactly once per next(), with no
 * caching and no lookahead; hasNext simply delegates to the source iterator.
 */
package app.sequences;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public final class MappingIterator implements Iterator {

    public final Iterator iterator;
    public final TransformingSequence owner;

    public MappingIterator(TransformingSequence transformingSequence) {
        this.owner = transformingSequence;
        // Each MappingIterator gets its own source iterator, so separate iterations do not
        // interfere.
        this.iterator = ((Sequence) transformingSequence.source).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.owner.transform.invoke(this.iterator.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
