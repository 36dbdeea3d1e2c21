package util.bits;

/**
 * The segment modes the encoder uses: the 4-bit mode indicator and the width of the character
 * count field for versions 1-9, 10-26 and 27-40.
 */
public enum QrMode {
    NUMERIC(0x1, 10, 12, 14),
    ALPHANUMERIC(0x2, 9, 11, 13),
    BYTE(0x4, 8, 16, 16);

    public final int modeBits;

    public final int[] charCountBits;

    QrMode(int modeBits, int... charCountBits) {
        this.modeBits = modeBits;
        this.charCountBits = charCountBits;
    }
}
