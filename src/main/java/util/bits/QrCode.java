package util.bits;

import java.util.Arrays;

/**
 * A QR Code symbol (model 2) built from finished data codewords: it adds the Reed-Solomon error
 * correction, draws the function patterns and the codewords, and applies the mask with the lowest
 * penalty. cells[y][x] is true for a dark module; size is the width and height in modules.
 * Error correction levels are 1-based: 1 low, 2 medium, 3 quartile, 4 high.
 */
public final class QrCode {

    /*---- Public fields ----*/

    // The width and height in modules, 21 to 177 (version * 4 + 17).
    public final int size;

    // The modules, indexed [y][x]; true is dark.
    public final boolean[][] cells;

    /*---- Private fields ----*/

    private final int version;

    // 0-based index of the error correction level: 0 low, 1 medium, 2 quartile, 3 high.
    private final int levelIndex;

    // Which cells belong to function patterns; used only while the symbol is built.
    private boolean[][] isFunction;

    /*---- Constructor ----*/

    /**
     * Builds the symbol of the given version (1 to 40) and error correction level (1 to 4) from
     * exactly getNumDataCodewords(version, level) data codewords.
     */
    public QrCode(byte[] dataCodewords, int version, int level) {
        if (version < 1 || version > 40)
            throw new IllegalArgumentException("Version value out of range");
        int index = IndexUtil.previousIndex(level);
        if (index < 0 || index > 3)
            throw new IllegalArgumentException("Error correction level out of range");
        this.version = version;
        this.levelIndex = index;
        this.size = version * 4 + 17;
        this.cells = new boolean[size][size];
        this.isFunction = new boolean[size][size];

        drawFunctionPatterns();
        drawCodewords(addEccAndInterleave(dataCodewords));

        // Tries all eight masks and keeps the first with the lowest penalty
        int bestMask = 0;
        int minPenalty = Integer.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            applyMask(mask);
            drawFormatBits(mask);
            int penalty = getPenaltyScore();
            if (penalty < minPenalty) {
                bestMask = mask;
                minPenalty = penalty;
            }
            applyMask(mask);  // XOR undoes the mask
        }
        applyMask(bestMask);
        drawFormatBits(bestMask);
        isFunction = null;
    }

    /*---- Public static function ----*/

    // The number of 8-bit data codewords (not error correction) of a version and level (1 to 4).
    public static int getNumDataCodewords(int version, int level) {
        int index = IndexUtil.previousIndex(level);
        return getNumRawDataModules(version) / 8
                - ECC_CODEWORDS_PER_BLOCK[index][version] * NUM_ERROR_CORRECTION_BLOCKS[index][version];
    }

    /*---- Drawing ----*/

    private void drawFunctionPatterns() {
        // Timing patterns
        for (int i = 0; i < size; i++) {
            setFunctionModule(6, i, i % 2 == 0);
            setFunctionModule(i, 6, i % 2 == 0);
        }

        // Finder patterns with their separators, in three corners
        drawFinderPattern(3, 3);
        drawFinderPattern(size - 4, 3);
        drawFinderPattern(3, size - 4);

        // Alignment patterns, except where they would overlap the finder patterns
        int[] positions = getAlignmentPatternPositions();
        int count = positions.length;
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                if (!(i == 0 && j == 0 || i == 0 && j == count - 1 || i == count - 1 && j == 0))
                    drawAlignmentPattern(positions[i], positions[j]);
            }
        }

        // Reserves the format areas (drawn for real once the mask is known) and draws the version
        drawFormatBits(0);
        drawVersion();
    }

    // Draws the 15 format bits (level and mask, BCH protected) in both copies
    private void drawFormatBits(int mask) {
        int data = FORMAT_BITS[levelIndex] << 3 | mask;
        int rem = data;
        for (int i = 0; i < 10; i++)
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;

        // First copy, around the top left finder
        for (int i = 0; i <= 5; i++)
            setFunctionModule(8, i, BitMath.getBit(bits, i));
        setFunctionModule(8, 7, BitMath.getBit(bits, 6));
        setFunctionModule(8, 8, BitMath.getBit(bits, 7));
        setFunctionModule(7, 8, BitMath.getBit(bits, 8));
        for (int i = 9; i < 15; i++)
            setFunctionModule(14 - i, 8, BitMath.getBit(bits, i));

        // Second copy, split between the top right and bottom left finders
        for (int i = 0; i < 8; i++)
            setFunctionModule(size - 1 - i, 8, BitMath.getBit(bits, i));
        for (int i = 8; i < 15; i++)
            setFunctionModule(8, size - 15 + i, BitMath.getBit(bits, i));
        setFunctionModule(8, size - 8, true);  // Always dark
    }

    // Draws the two copies of the 18 version bits, for versions 7 and above
    private void drawVersion() {
        if (version < 7)
            return;
        int rem = version;
        for (int i = 0; i < 12; i++)
            rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
        int bits = version << 12 | rem;

        for (int i = 0; i < 18; i++) {
            boolean bit = BitMath.getBit(bits, i);
            int a = size - 11 + i % 3;
            int b = i / 3;
            setFunctionModule(a, b, bit);
            setFunctionModule(b, a, bit);
        }
    }

    // A 9x9 finder pattern with its light border, centred at (x, y) and clipped to the symbol
    private void drawFinderPattern(int x, int y) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                int xx = x + dx;
                int yy = y + dy;
                if (0 <= xx && xx < size && 0 <= yy && yy < size)
                    setFunctionModule(xx, yy, dist != 2 && dist != 4);
            }
        }
    }

    // A 5x5 alignment pattern centred at (x, y)
    private void drawAlignmentPattern(int x, int y) {
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -2; dx <= 2; dx++)
                setFunctionModule(x + dx, y + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        }
    }

    private void setFunctionModule(int x, int y, boolean dark) {
        cells[y][x] = dark;
        isFunction[y][x] = true;
    }

    /*---- Codewords and masking ----*/

    // Splits the data into blocks, appends each block's error correction, and interleaves them
    private byte[] addEccAndInterleave(byte[] data) {
        if (data.length != getNumDataCodewords(version, levelIndex + 1))
            throw new IllegalArgumentException();

        int numBlocks = NUM_ERROR_CORRECTION_BLOCKS[levelIndex][version];
        int blockEccLen = ECC_CODEWORDS_PER_BLOCK[levelIndex][version];
        int rawCodewords = getNumRawDataModules(version) / 8;
        int numShortBlocks = numBlocks - rawCodewords % numBlocks;
        int shortBlockLen = rawCodewords / numBlocks;

        byte[][] blocks = new byte[numBlocks][];
        byte[] divisor = reedSolomonComputeDivisor(blockEccLen);
        for (int i = 0, k = 0; i < numBlocks; i++) {
            byte[] dat = Arrays.copyOfRange(data, k, k + shortBlockLen - blockEccLen + (i < numShortBlocks ? 0 : 1));
            k += dat.length;
            byte[] block = Arrays.copyOf(dat, shortBlockLen + 1);
            byte[] ecc = reedSolomonComputeRemainder(dat, divisor);
            System.arraycopy(ecc, 0, block, block.length - blockEccLen, ecc.length);
            blocks[i] = block;
        }

        // Takes one byte of each block in turn; short blocks have no byte at the padding position
        byte[] result = new byte[rawCodewords];
        for (int i = 0, k = 0; i < blocks[0].length; i++) {
            for (int j = 0; j < blocks.length; j++) {
                if (i != shortBlockLen - blockEccLen || j >= numShortBlocks) {
                    result[k] = blocks[j][i];
                    k++;
                }
            }
        }
        return result;
    }

    // Places the codeword bits in the zigzag order, skipping the function modules
    private void drawCodewords(byte[] data) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6)
                right = 5;  // The vertical timing column is skipped
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!isFunction[y][x] && i < data.length * 8) {
                        cells[y][x] = BitMath.getBit(data[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                    // Remainder bits, if any, stay light
                }
            }
        }
    }

    // XORs one of the eight mask patterns over the non-function modules; applying it twice undoes it
    private void applyMask(int mask) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean invert;
                switch (mask) {
                    case 0: invert = (x + y) % 2 == 0; break;
                    case 1: invert = y % 2 == 0; break;
                    case 2: invert = x % 3 == 0; break;
                    case 3: invert = (x + y) % 3 == 0; break;
                    case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                    case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                    case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                    case 7: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                    default: throw new IllegalArgumentException("Mask value out of range");
                }
                cells[y][x] ^= invert & !isFunction[y][x];
            }
        }
    }

    // The penalty of the current modules under the four rules of the standard
    private int getPenaltyScore() {
        int result = 0;

        // Runs of five or more equal modules, and finder-like patterns, in rows
        for (int y = 0; y < size; y++) {
            boolean runColor = false;
            int runX = 0;
            int[] runHistory = new int[7];
            for (int x = 0; x < size; x++) {
                if (cells[y][x] == runColor) {
                    runX++;
                    if (runX == 5)
                        result += PENALTY_N1;
                    else if (runX > 5)
                        result++;
                } else {
                    finderPenaltyAddHistory(runX, runHistory);
                    if (!runColor)
                        result += finderPenaltyCountPatterns(runHistory) * PENALTY_N3;
                    runColor = cells[y][x];
                    runX = 1;
                }
            }
            result += finderPenaltyTerminateAndCount(runColor, runX, runHistory) * PENALTY_N3;
        }

        // The same in columns
        for (int x = 0; x < size; x++) {
            boolean runColor = false;
            int runY = 0;
            int[] runHistory = new int[7];
            for (int y = 0; y < size; y++) {
                if (cells[y][x] == runColor) {
                    runY++;
                    if (runY == 5)
                        result += PENALTY_N1;
                    else if (runY > 5)
                        result++;
                } else {
                    finderPenaltyAddHistory(runY, runHistory);
                    if (!runColor)
                        result += finderPenaltyCountPatterns(runHistory) * PENALTY_N3;
                    runColor = cells[y][x];
                    runY = 1;
                }
            }
            result += finderPenaltyTerminateAndCount(runColor, runY, runHistory) * PENALTY_N3;
        }

        // 2x2 blocks of one color
        for (int y = 0; y < size - 1; y++) {
            for (int x = 0; x < size - 1; x++) {
                boolean color = cells[y][x];
                if (color == cells[y][x + 1] && color == cells[y + 1][x] && color == cells[y + 1][x + 1])
                    result += PENALTY_N2;
            }
        }

        // Balance of dark and light modules
        int dark = 0;
        for (boolean[] row : cells) {
            for (boolean color : row) {
                if (color)
                    dark++;
            }
        }
        int total = size * size;
        // The smallest k with (45 - 5k)% <= dark <= (55 + 5k)%
        int k = (Math.abs(dark * 20 - total * 10) + total - 1) / total - 1;
        result += k * PENALTY_N4;
        return result;
    }

    // Counts the 1:1:3:1:1 patterns with four light modules on either side in the run history
    private int finderPenaltyCountPatterns(int[] runHistory) {
        int n = runHistory[1];
        boolean core = n > 0 && runHistory[2] == n && runHistory[3] == n * 3 && runHistory[4] == n && runHistory[5] == n;
        return (core && runHistory[0] >= n * 4 && runHistory[6] >= n ? 1 : 0)
                + (core && runHistory[6] >= n * 4 && runHistory[0] >= n ? 1 : 0);
    }

    // Ends a row or column, counting the light border beyond it as part of the last light run
    private int finderPenaltyTerminateAndCount(boolean currentRunColor, int currentRunLength, int[] runHistory) {
        if (currentRunColor) {
            finderPenaltyAddHistory(currentRunLength, runHistory);
            currentRunLength = 0;
        }
        currentRunLength += size;
        finderPenaltyAddHistory(currentRunLength, runHistory);
        return finderPenaltyCountPatterns(runHistory);
    }

    private void finderPenaltyAddHistory(int currentRunLength, int[] runHistory) {
        if (runHistory[0] == 0)
            currentRunLength += size;  // The light border before the first module
        System.arraycopy(runHistory, 0, runHistory, 1, runHistory.length - 1);
        runHistory[0] = currentRunLength;
    }

    // Centre coordinates of the alignment patterns along one axis, ascending
    private int[] getAlignmentPatternPositions() {
        if (version == 1)
            return new int[]{};
        int count = version / 7 + 2;
        int step = (version * 8 + count * 3 + 5) / (count * 4 - 4) * 2;
        int[] result = new int[count];
        result[0] = 6;
        for (int i = result.length - 1, pos = size - 7; i >= 1; i--, pos -= step)
            result[i] = pos;
        return result;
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

    /*---- Reed-Solomon over GF(2^8/0x11D) ----*/

    private static byte[] reedSolomonComputeDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < result.length; j++) {
                result[j] = (byte) reedSolomonMultiply(result[j] & 0xFF, root);
                if (j + 1 < result.length)
                    result[j] ^= result[j + 1];
            }
            root = reedSolomonMultiply(root, 0x02);
        }
        return result;
    }

    private static byte[] reedSolomonComputeRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++)
                result[i] ^= (byte) reedSolomonMultiply(divisor[i] & 0xFF, factor);
        }
        return result;
    }

    private static int reedSolomonMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    /*---- Constants ----*/

    private static final int PENALTY_N1 = 3;
    private static final int PENALTY_N2 = 3;
    private static final int PENALTY_N3 = 40;
    private static final int PENALTY_N4 = 10;

    // The 2-bit format value of each level: low 1, medium 0, quartile 3, high 2
    private static final int[] FORMAT_BITS = {1, 0, 3, 2};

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
