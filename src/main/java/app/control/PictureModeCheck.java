/*
 * Action that reads the display color space for a stored mode and input, but only after confirming
 * the device still matches them. The TV manager's current input source must equal mode, and
 * AspectControl.pictureMode must equal input.
 */
package app.control;

import app.settings.ValueMapper;
import app.setup.SetupUtilsKt;
import callbacks.Action;
import io.quavero.app.R;

public final class PictureModeCheck implements Action {
    public final int mode;
    public final int input;

    public PictureModeCheck(int i, int i2) {
        this.mode = i;
        this.input = i2;
    }

    @Override
    public final Object invoke() {
        AidlProxy tvManager = ServiceManagerLookup.getService("IGmTvManager");
        Integer numInvokeForInt = null;
        if (tvManager != null) {
            // Without the TV manager service this stays null, which fails the check below instead
            // of throwing a lookup error.
            numInvokeForInt = tvManager.invokeForInt(TvManagerCodes.getCurrentInputSource, new ValueMapper(25));
        }
        int i = this.mode;
        boolean z = numInvokeForInt != null && numInvokeForInt.intValue() == i && AspectControl.pictureMode() == this.input;
        if (!z) {
            throw new ErrorCodeException("Picture mode or input changed", R.string.cat_picture_or_input_changed);
        }

        AidlProxy displayManager = DisplayControl.getDisplayManager();
        OemMethod i2 = DisplayManagerCodes.getDispColorSpace;
        int i3 = this.mode;
        int i4 = this.input;
        return SetupUtilsKt.invokeIntArgs(displayManager, i2, i3, i4);
    }
}
