/*
 * Holds a source and a Mapper and picks the iterator strategy from kind; in both shown strategies
 * the source must be a Sequence.
 */
package app.sequences;

import java.util.Iterator;

import callbacks.Mapper;
import kotlin.sequences.Sequence;

public final class TransformingSequence implements Sequence {

    // 0 takes elements while transform returns true, 1 maps each element.
    public final int kind;
    public final Object source;
    public final Mapper transform;

    public TransformingSequence(Object obj, Mapper mapper, int i) {
        this.kind = i;
        this.source = obj;
        this.transform = mapper;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                // Kind 0 reuses FilteringIterator's take-while mode, and kind 1 maps lazily
                // through MappingIterator.
                return new FilteringIterator(this);
            case 1:
                return new MappingIterator(this);
            default:
                return new GeneratorIterator(this);
        }
    }
}
