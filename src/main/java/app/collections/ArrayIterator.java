package app.collections;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import app.sequences.ConstrainedSequence;

/**
 * Read-only iterator shared by two callers. Kind 2 walks a list by index, as Kotlin's
 * AbstractList iterator does (EnumValueList hands these out). Kind 0, built from a
 * ConstrainedSequence, walks that sequence's source.
 */
public final class ArrayIterator implements Iterator {

    // 0 walks a sequence's source iterator, 2 walks a list by index.
    public final int kind;
    public final List list;
    public final Iterator iterator;
    public int index;

    public ArrayIterator(int kind, List list) {
        this.kind = kind;
        this.list = list;
        this.iterator = null;
    }

    public ArrayIterator(ConstrainedSequence sequence) {
        this.kind = 0;
        this.list = null;
        this.iterator = sequence.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.iterator.hasNext();
            default:
                return this.index < this.list.size();
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                return this.iterator.next();
            default:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return this.list.get(this.index++);
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
