package util.bits;

/**
 * A QR Code symbol (model 2) built from finished data codewords; io.nayuki.qrcodegen adds the
 * error correction, draws the patterns and picks the mask with the lowest penalty.
 * cells[y][x] is true for a dark module; size is the width and height in modules.
 * Error correction levels are 1-based: 1 low, 2 medium, 3 quartile, 4 high.
 */
public final class QrCode {

    // The width and height in modules, 21 to 177 (version * 4 + 17).
    public final int size;

    // The modules, indexed [y][x]; true is dark.
    public final boolean[][] cells;

    /**
     * Builds the symbol of the given version (1 to 40) and error correction level (1 to 4) from
     * exactly getNumDataCodewords(version, level) data codewords.
     */
    public QrCode(byte[] dataCodewords, int version, int level) {
        int index = IndexUtil.previousIndex(level);
        if (index < 0 || index > 3)
            throw new IllegalArgumentException("Error correction level out of range");
        io.nayuki.qrcodegen.QrCode symbol = new io.nayuki.qrcodegen.QrCode(
                version, io.nayuki.qrcodegen.QrCode.Ecc.values()[index], dataCodewords, -1);
        this.size = symbol.size;
        this.cells = new boolean[size][size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++)
                cells[y][x] = symbol.getModule(x, y);
        }
    }

    // The number of 8-bit data codewords (not error correction) of a version and level (1 to 4).
    public static int getNumDataCodewords(int version, int level) {
        int index = IndexUtil.previousIndex(level);
        return getNumRawDataModules(version) / 8
                - ECC_CODEWORDS_PER_BLOCK[index][version] * NUM_ERROR_CORRECTION_BLOCKS[index][version];
    }

    // The number of data bits (codewords and remainder) of a version, after all function patterns
    private static int getNumRawDataModules(int version) {
        if (version < 1 || version > 40)
            throw new IllegalArgumentException("Version number out of range");
        int size = version * 4 + 17;
        int result = size * size;
        result -= 8 * 8 * 3;         // Finder patterns and separators
        result -= 15 * 2 + 1;        // Format areas and the dark module
        result -= (size - 16) * 2;   // Timing patterns
        if (version >= 2) {
            int count = version / 7 + 2;
            result -= (count - 1) * (count - 1) * 25;  // Alignment patterns
            result -= (count - 2) * 2 * 20;            // Their overlap with the timing patterns
            if (version >= 7)
                result -= 6 * 3 * 2;                   // Version areas
        }
        return result;
    }

    // Per level (low, medium, quartile, high) and version (index 0 unused)
    private static final byte[][] ECC_CODEWORDS_PER_BLOCK = {
        {-1,  7, 10, 15, 20, 26, 18, 20, 24, 30, 18, 20, 24, 26, 30, 22, 24, 28, 30, 28, 28, 28, 28, 30, 30, 26, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
        {-1, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26, 26, 26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28},
        {-1, 13, 22, 18, 26, 18, 24, 18, 22, 20, 24, 28, 26, 24, 20, 30, 24, 28, 28, 26, 30, 28, 30, 30, 30, 30, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
        {-1, 17, 28, 22, 16, 22, 28, 26, 26, 24, 28, 24, 28, 22, 24, 24, 30, 28, 28, 26, 28, 30, 24, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
    };

    private static final byte[][] NUM_ERROR_CORRECTION_BLOCKS = {
        {-1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4,  4,  4,  4,  4,  6,  6,  6,  6,  7,  8,  8,  9,  9, 10, 12, 12, 12, 13, 14, 15, 16, 17, 18, 19, 19, 20, 21, 22, 24, 25},
        {-1, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5,  5,  8,  9,  9, 10, 10, 11, 13, 14, 16, 17, 17, 18, 20, 21, 23, 25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49},
        {-1, 1, 1, 2, 2, 4, 4, 6, 6, 8, 8,  8, 10, 12, 16, 12, 17, 16, 18, 21, 20, 23, 23, 25, 27, 29, 34, 34, 35, 38, 40, 43, 45, 48, 51, 53, 56, 59, 62, 65, 68},
        {-1, 1, 1, 2, 4, 4, 4, 5, 6, 8, 8, 11, 11, 16, 16, 18, 16, 19, 21, 25, 25, 25, 34, 30, 32, 35, 37, 40, 42, 45, 48, 51, 54, 57, 60, 63, 66, 70, 74, 77, 81},
    };
}
