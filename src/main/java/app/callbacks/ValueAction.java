/*
 * Maps one input value to a video or system setting write, or to a computed next value, with the
 * branch chosen by kind. Setter branches return Unit after one call through a picture-item helper
 * or an AIDL proxy. Other branches return a new Integer or Boolean. Any kind outside 0–9 formats
 * the input Byte as two lowercase hex digits. Exceptions are not caught here, so a wrongly typed
 * or null input fails with a ClassCastException or NullPointerException at its cast.
 */
package app.callbacks;

import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.GimiVideoCodes;
import app.control.ServiceConnector;
import app.control.SystemControl;
import app.control.SystemManagerCodes;
import app.settings.IndexedAction;
import app.setup.SetupUtilsKt;
import kotlin.Unit;
import callbacks.Mapper;

public final class ValueAction implements Mapper {

    public ValueAction(final int startIndex) {
        kind = startIndex;
    }

    @Override
    public Object invoke(final Object value){
        switch (kind) {
            case 0:
                final boolean enable_boot_music = (boolean) value;
                AidlProxy client = SystemControl.getSystemManager();
                // The boot-music flag is written with no requireOwnerAndService call first.
                SetupUtilsKt.invokeBoolean(client, SystemManagerCodes.setBootMusicEnabled, enable_boot_music);
                return Unit.INSTANCE;
            case 1:
                final int lightsource_level = (int) value;
                AspectControl alarmsData = AspectControl.instance;
                // Picture item 1 takes the light-source level, and item 2 below takes the screen
                // mode.
                AspectControl.setPictureItem(1, lightsource_level);
                return Unit.INSTANCE;
            case 2:
                final int id = (int) value;
                // Step of 5 that reverses near the top: 90 becomes 95, and 97 becomes 92.
                return (id < 95) ? id + 5 : id - 5;
            case 3:
                final int zoom_adjust = (int) value;
                alarmsData = AspectControl.instance;
                client = AspectControl.getVideoManager();
                ServiceConnector.requireOwnerAndService();
                // The zoom value is wrapped in an IndexedAction and sent with invokeVoid, so no
                // result is read back.
                client.invokeVoid(GimiVideoCodes.setZoomAdjust, new IndexedAction(zoom_adjust, 9));
                return Unit.INSTANCE;
            case 4:
                final int alternate_screen_mode = (int) value;
                alarmsData = AspectControl.instance;
                AspectControl.setPictureItem(2, alternate_screen_mode);
                return Unit.INSTANCE;
            case 5:
                boolean DefaultPoi = (boolean) value;
                // Returns the negated Boolean, so repeated calls alternate between true and false.
                return !DefaultPoi;
            case 6:
                final int TvMetadata = (int) value;
                // Cycles 1 to 2, and any other value to 1; kind 8 uses the same rule.
                return (TvMetadata != 1) ? 1 : 2;
            case 7:
                final int TvSource2 = (int) value;
                alarmsData = AspectControl.instance;
                client = AspectControl.getVideoManager();
                ServiceConnector.requireOwnerAndService();
                // The noise-reduction level goes as a single-element array through setAndVerify,
                // after the requireOwnerAndService check.
                SetupUtilsKt.setAndVerify(client, GimiVideoCodes.setNoiseReduction, new int[] { TvSource2 });
                return Unit.INSTANCE;
            case 8:
                final int StatusUpdate = (int) value;
                return (StatusUpdate != 1) ? 1 : 2;
            case 9:
                final int videoValue = (int) value;
                alarmsData = AspectControl.instance;
                client = AspectControl.getVideoManager();
                ServiceConnector.requireOwnerAndService();
                // Same write pattern as kind 7, for the zoom mode.
                SetupUtilsKt.setAndVerify(client, GimiVideoCodes.setZoomMode, new int[] { videoValue });
                return Unit.INSTANCE;
        }
        // Masking with 0xff reads the byte as unsigned, so -1 gives "ff" and 10 gives "0a".
        return String.format("%02x", ((Byte) value) & 0xff);
    }

    /**
     * Fixed at construction; kinds 0–9 have their own branches, and any other value uses the hex
     * formatting.
     */
    public final int kind;
}
