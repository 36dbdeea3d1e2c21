package app.quicktile;

import app.settings2.SupportLevel;

public abstract class EnumSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    // Maps constant positions of the enum to switch case numbers.
    static {
        int[] iArr = new int[SupportLevel.values().length];
        try {
            iArr[2] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[4] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
