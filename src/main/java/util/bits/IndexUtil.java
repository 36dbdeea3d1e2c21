package util.bits;

public abstract class IndexUtil {

    public static final int[] VALUES = {1, 2, 3, 4};

    // Converts a 1-based ordinal into a 0-based index; 0 is not a valid ordinal
    public static int previousIndex(int index) {
        // throw null raises NullPointerException. Only 0 is rejected, and a negative ordinal such
        // as -1 returns -2.
        if (index == 0) throw null;
        return index - 1;
    }

}
