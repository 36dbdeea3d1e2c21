/*
 * A small callback keyed by index that either copies a LookConfig with a new enabled flag or
 * writes a boolean into a Parcel as ints for service calls. Indices 1 to 9 write a single 1 or 0.
 * Index 10 and any unmatched index write 0 followed by the flag. ActionDispatcher relies on these
 * layouts when it passes index 7, 8, 9, 10 or 11.
 */
package app.settings;

import android.os.Parcel;

import callbacks.Mapper;

import app.collections.Checks;
import kotlin.Unit;

import app.melsavik.LookConfig;

public final class ParcelWriter implements Mapper {
    /**
     * The flag that is written as an int or placed into the copied config.
     */
    public final boolean enabled;
    /**
     * Branch selector for invoke, fixed at construction.
     */
    public final int index;

    public ParcelWriter(boolean enabled, int index) {
        this.index = index;
        this.enabled = enabled;

    }

    @Override
    public final Object invoke(Object input) {
        // flag starts as 1 and is cleared only in case 4; case 1 widens it to int 1 when enabled
        // is true.
        byte flag = 1;

        // Each branch casts input to its own expected type, so passing a Parcel to index 0, or a
        // LookConfig to any other index, fails with ClassCastException.
        switch (this.index) {
            case 0: {
                LookConfig config = (LookConfig) input;
                Checks.checkParameterNotNull(config, "it");
                // The config is not changed in place: a copy is returned with enabled supplied,
                // and the other arguments are passed to the copy helper as shown.
                return LookConfig.copy(config, null, null, 0, 0, this.enabled, 15);
            }
            case 1: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callVoid");
                parcel.writeInt((this.enabled ? flag : 0));
                // The Parcel branches return Unit because the caller only needs the side effect of
                // the written ints.
                return Unit.INSTANCE;
            }
            case 2: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callInt");
                parcel.writeInt((this.enabled ? 1 : 0));
                return Unit.INSTANCE;
            }
            case 3: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callBool");
                int value;
                if(this.enabled) {
                    value = 1;
                } else {
                    value = 0;
                }

                parcel.writeInt(value);
                return Unit.INSTANCE;
            }
            case 4: {

                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callBool");
                if(!this.enabled) {
                    flag = 0;
                }

                parcel.writeInt(flag);
                return Unit.INSTANCE;
            }
            case 5: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callBool");
                parcel.writeInt(this.enabled ? 1 : 0);
                return Unit.INSTANCE;
            }
            case 6: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callBool");
                parcel.writeInt(this.enabled ? 1 : 0);
                return Unit.INSTANCE;
            }
            case 7: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callBool");
                parcel.writeInt(this.enabled ? 1 : 0);
                return Unit.INSTANCE;
            }
            case 8: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callBool");
                parcel.writeInt(this.enabled ? 1 : 0);
                return Unit.INSTANCE;
            }
            case 9: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callBool");
                parcel.writeInt(this.enabled ? 1 : 0);
                return Unit.INSTANCE;
            }
            case 10: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callBool");
                // Two ints, a leading 0 and then the flag; for example, true writes 0 then 1.
                parcel.writeInt(0);
                parcel.writeInt(this.enabled ? 1 : 0);
                return Unit.INSTANCE;
            }
            // Index 11 and any other unmatched value use this same two-int layout.
            default: {
                Parcel parcel = (Parcel) input;
                Checks.checkParameterNotNull(parcel, "$this$callBool");
                parcel.writeInt(0);
                parcel.writeInt(this.enabled ? 1 : 0);
                return Unit.INSTANCE;
            }
        }

    }
}
