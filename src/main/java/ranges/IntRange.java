/*
 * A closed int range first..last that is empty when first > last; equality and hashing treat all
 * empty ranges as one value.
 */
package ranges;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int end, int step) {
        super(start, end, step);
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof IntRange)) {
            // Two empty ranges are equal whatever their bounds, so 5..1 equals 1..0. Otherwise
            // only first and last are compared, and step is ignored.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange other = (IntRange) obj;
                    if (this.first != other.first || this.last != other.last) {
                        return false;
                    }
                }
                return true;
            }
            return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // Every empty range returns -1, which keeps hashCode consistent with equals.
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
