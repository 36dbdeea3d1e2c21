package app.settings;

import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.setup.SetupUtilsKt;
import callbacks.Action;
import kotlin.Pair;

/**
 * Reads the projector's 3D state as one value. Kind 14 gives the pair (current 3D format, 3D-to-2D
 * conversion on), which the 3D mode write compares with (requested format, false).
 */
public final class StateReader implements Action {
    public final int kind;

    public StateReader(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int format = SetupUtilsKt.readInt(DisplayControl.getDisplayManager(), DisplayManagerCodes.getCurrent3DFormat);
        return new Pair(format, DisplayControl.is3DTo2DEnabled());
    }
}
