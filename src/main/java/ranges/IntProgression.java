package ranges;

import java.util.Iterator;

import kotlin.internal.ProgressionUtilKt;

/**
 * Integers from first to last in steps of step. As in Kotlin's IntProgression, last is moved to
 * the last value actually reached from first, so (1, 8, 3) holds 1, 4, 7 and last is 7.
 */
public class IntProgression implements Iterable<Integer> {

    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = first;
        this.last = ProgressionUtilKt.getProgressionLastElement(first, last, step);
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

    public boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }
}
