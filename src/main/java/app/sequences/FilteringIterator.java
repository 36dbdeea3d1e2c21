/*
 * Lazily walks the source sequence's iterator and yields either the elements whose predicate
 * result equals FilteringSequence.expected (kind 0) or the leading elements for which
 * TransformingSequence.transform returns true (kind 1). hasNext and next share a one-element
 * lookahead held in state and nextValue: -1 means not yet computed, 1 means nextValue holds a
 * ready element, 0 means exhausted. computeNext is the only step that advances the underlying
 * iterator, and it runs only while state is -1, so repeated hasNext calls never skip elements.
 */
package app.sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.sequences.Sequence;

public final class FilteringIterator implements Iterator {

    // 0 filters by the predicate, 1 takes elements while the transform returns true.
    public final int kind;
    /**
     * Taken once in the constructor, so each FilteringIterator consumes its own pass over the
     * source.
     */
    public final Iterator iterator;
    public Object nextValue;
    public int state;
    public final Sequence source;

    public FilteringIterator(FilteringSequence filteringSequence) {
        this.kind = 0;
        this.source = filteringSequence;
        this.iterator = filteringSequence.source.iterator();
        // Starting at -1 makes the first hasNext or next call run computeNext.
        this.state = -1;
    }

    public FilteringIterator(TransformingSequence transformingSequence) {
        this.kind = 1;
        this.source = transformingSequence;
        this.iterator = ((Sequence) transformingSequence.source).iterator();
        this.state = -1;
    }

    public final void computeNext() {
        Object testValue;
        switch (this.kind) {
            case 0:
                FilteringSequence filteringSequence = (FilteringSequence) this.source;
                // Pulls until a match or the end; for example, with predicate isEven over 1, 2, 3,
                // expected true yields 2, and expected false yields 1 then 3.
                while (true) {
                    Iterator it = this.iterator;
                    if (!it.hasNext()) {
                        this.state = 0;
                        return;
                    }
                    testValue = it.next();
                    if (((Boolean) filteringSequence.predicate.invoke(testValue)).booleanValue() == filteringSequence.expected) {
                        this.nextValue = testValue;
                        this.state = 1;
                        return;
                    }
                }

            default:
                Iterator it2 = this.iterator;
                // Only one element is examined per call, and the first element whose transform is
                // false ends iteration without being returned; for example, "less than 3" over 1,
                // 2, 5, 1 yields 1 and 2 but never the trailing 1.
                if (it2.hasNext()) {
                    testValue = it2.next();
                    if ((Boolean) ((TransformingSequence) this.source).transform.invoke(testValue)) {
                        this.state = 1;
                        this.nextValue = testValue;
                        return;
                    }
                }
                // State 0 is never reset, so every later hasNext returns false and next throws.
                this.state = 0;
                return;
        }
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                if (this.state == -1) {
                    computeNext();
                }
                if (this.state == 1) {
                    return true;
                }
                return false;

            default:
                if (this.state == -1) {
                    computeNext();
                }
                if (this.state == 1) {
                    return true;
                }
                return false;
        }
    }

    @Override
    public final Object next() {
        int i = this.kind;
        Object obj;
        switch (i) {
            case 0:
                if (this.state == -1) {
                    computeNext();
                }
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                obj = this.nextValue;
                // Clearing nextValue drops the reference to the returned element, and going back
                // to -1 makes the following call fetch a fresh one.
                this.nextValue = null;
                this.state = -1;
                return obj;

            default:
                if (this.state == -1) {
                    computeNext();
                }
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                obj = this.nextValue;
                this.nextValue = null;
                this.state = -1;
                return obj;
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
