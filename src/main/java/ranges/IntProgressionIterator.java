/*
 * Iterates an arithmetic sequence of ints from first to last by step. next returns each value
 * boxed, nextInt returns it unboxed, and remove is refused.
 */
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {
    public boolean hasNext;
    public final int step;
    public int next;
    public final int end;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean hasElements = false;
        // A positive step needs first <= last, and a zero or negative step needs first >= last;
        // otherwise the iterator starts exhausted, with next set to last.
        if (step <= 0 ? first >= last : first <= last) {
            hasElements = true;
        }
        this.hasNext = hasElements;
        this.next = hasElements ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }

    public final int nextInt() {
        int value = this.next;
        // Iteration stops only when a value equals end exactly, so end must be reachable from
        // first in whole steps. For example, (1, 5, 2) yields 1, 3 and 5, and then hasNext is
        // false; once exhausted, next equals end and the call throws NoSuchElementException.
        if (value != this.end) {
            this.next = this.step + value;
            return value;
        }
        if (!this.hasNext) {
            throw new NoSuchElementException();
        }
        this.hasNext = false;
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
