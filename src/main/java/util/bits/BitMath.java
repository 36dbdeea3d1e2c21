package util.bits;

public abstract class BitMath {

    // Whether bit i of x is set, bit 0 being the least significant
    public static boolean getBit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }
}
