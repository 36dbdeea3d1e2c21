package util.bits;

import java.util.BitSet;

/**
 * A growable sequence of bits; length counts the bits appended so far, and bits at index length
 * and above are not part of the sequence.
 */
public final class BitBuffer implements Cloneable {

    /*---- Fields ----*/

    /* Public fields */

    public BitSet bits;

    public int length;  // In the range [0, Integer.MAX_VALUE]

    /*---- Constructor ----*/

    public BitBuffer() {
        bits = new BitSet();
        length = 0;
    }

    /*---- Methods ----*/

    /* Public methods */

    // Appends the lowest len bits of v, most significant bit first
    public void append(int v, int len) {
        // Rejects a value wider than len, e.g. append(8, 3) fails since 8 >>> 3 is 1, while
        // append(5, 3) appends 1, 0, 1. Capping len at 31 keeps the shift meaningful.
        if (len < 0 || len > 31 || v >>> len != 0)
            throw new IllegalArgumentException("Value out of range");
        // Written as a subtraction so that length + len can't overflow.
        if (Integer.MAX_VALUE - length < len)
            throw new IllegalStateException("Maximum length reached");
        for (int i = len - 1; i >= 0; i--, length++)  // Append bit by bit
            bits.set(length, BitMath.getBit(v, i));
    }

    @Override
    public BitBuffer clone() {
        try {
            BitBuffer result = (BitBuffer)super.clone();
            // The BitSet is copied too, so appending to a clone never changes the original.
            result.bits = (BitSet)result.bits.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice, since this class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
