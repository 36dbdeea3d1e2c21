/*
 * Builds a table, indexed by ItemState ordinal, that holds the numbers 1 to 7 for ordinals 0 to 6;
 * switch statements over ItemState look up their case through it.
 */
package app.setup;

// Maps ItemState ordinals to switch case labels
public abstract class UnitOrdinalMap {
    public static final int[] $SwitchMap$app$setup$ItemState;

    static {
        // The array has one slot per ItemState value; slots past ordinal 6 stay 0.
        int[] iArr = new int[ItemState.values().length];
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Each store sits in its own try block, so an error on one entry doesn't stop the
            // others from being filled.
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[6] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$setup$ItemState = iArr;
    }
}
