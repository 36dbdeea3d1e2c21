/*
 * Applies one int-driven change to the receiver passed to invoke, chosen by mode: replacing a
 * field of a LookConfig, pushing a picture setting, writing the operand into a Parcel, or adding
 * it to an integer. The operand is fixed at construction, so each instance stands for one prepared
 * edit or argument.
 */
package app.settings;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;

import app.control.AspectControl;
import app.melsavik.BackdropStyle;
import app.melsavik.BlurLevel;
import app.melsavik.LookConfig;
import callbacks.Mapper;
import io.quavero.app.ui.HomeActivity;

public final class IndexedAction implements Mapper {
    public final int mode;
    public final int operand;

    /**
     * Note the parameter order: operand comes first and mode second, the reverse of the field
     * declarations.
     */
    public IndexedAction(int operand, int mode) {
        this.mode = mode;
        this.operand = operand;
    }

    @Override
    public final Object invoke(Object receiver) {
        int mode = this.mode;
        kotlin.Unit unit = Unit.INSTANCE;
        int operand = this.operand;
        switch (mode) {
            case 0:
                LookConfig lookConfig = (LookConfig) receiver;
                Intrinsics.checkNotNullParameter(lookConfig, "it");
                // Modes 0 to 3 return a new LookConfig built by copy, with one field taken from
                // operand.
                return LookConfig.copy(lookConfig, null, null, 0, operand, false, 23);
            case 1:
                LookConfig lookConfig2 = (LookConfig) receiver;
                Intrinsics.checkNotNullParameter(lookConfig2, "it");
                // Modes 1 and 3 use operand as an index into the enum entries, so a value outside
                // the entry range throws from List.get.
                return LookConfig.copy(lookConfig2, (BlurLevel) BlurLevel.entries.get(operand), null, 0, 0, false, 30);
            case 2:
                LookConfig lookConfig3 = (LookConfig) receiver;
                Intrinsics.checkNotNullParameter(lookConfig3, "it");
                return LookConfig.copy(lookConfig3, null, null, operand, 0, false, 27);
            case 3:
                LookConfig lookConfig4 = (LookConfig) receiver;
                Intrinsics.checkNotNullParameter(lookConfig4, "it");
                return LookConfig.copy(lookConfig4, null, (BackdropStyle) BackdropStyle.entries.get(operand), 0, 0, false, 29);
            case 4:
                int i = ((Integer) receiver).intValue();
                // Mode 4 passes operand as the item and the receiver as its value; a refusal
                // throws, for example operand 3 gives "Picture item 3 rejected".
                if (!AspectControl.setPictureItem(operand, i)) {
                    String message = "Picture item " + operand + " rejected";
                    throw new IllegalStateException(message.toString());
                }
                return unit;
            case 5:
                Parcel parcel = (Parcel) receiver;
                Intrinsics.checkNotNullParameter(parcel, "$this$callVoid");
                // Modes 5 to 8 write only the low eight bits of operand, so 300 is written as 44
                // and 200 as -56.
                parcel.writeByte((byte) operand);
                return unit;
            case 6:
                Parcel parcel2 = (Parcel) receiver;
                Intrinsics.checkNotNullParameter(parcel2, "$this$callBool");
                parcel2.writeByte((byte) operand);
                return unit;
            case 7:
                Parcel parcel3 = (Parcel) receiver;
                Intrinsics.checkNotNullParameter(parcel3, "$this$callBool");
                parcel3.writeByte((byte) operand);
                return unit;
            case 8:
                Parcel parcel4 = (Parcel) receiver;
                Intrinsics.checkNotNullParameter(parcel4, "$this$callBool");
                parcel4.writeByte((byte) operand);
                return unit;
            case 9:
                Parcel parcel5 = (Parcel) receiver;
                Intrinsics.checkNotNullParameter(parcel5, "$this$callVoid");
                parcel5.writeInt(operand);
                return unit;
            case 10:
                Parcel parcel6 = (Parcel) receiver;
                Intrinsics.checkNotNullParameter(parcel6, "$this$callVoid");
                parcel6.writeInt(operand);
                // Mode 10 writes operand followed by a zero, two ints in all.
                parcel6.writeInt(0);
                return unit;
            case 11:
                int j = ((Integer) receiver).intValue();
                // Mode 11 and every other mode add operand to the integer receiver with normal int
                // wrap-around, for example 5 with operand -1 gives 4.
                return Integer.valueOf(j + operand);
            default:
                return Integer.valueOf(((Integer) receiver).intValue() + operand);
        }
    }
}
