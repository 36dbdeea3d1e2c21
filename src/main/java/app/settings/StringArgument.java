package app.settings;

import android.os.Parcel;

import callbacks.Mapper;
import kotlin.Unit;

/**
 * Writes one String argument into a request parcel, after the interface token. Kind 1 is the
 * only kind in use.
 */
public final class StringArgument implements Mapper {
    public final String value;
    public final int kind;

    public StringArgument(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        Parcel parcel = (Parcel) input;
        parcel.writeString(this.value);
        return Unit.INSTANCE;
    }
}
