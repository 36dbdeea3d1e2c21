/*
 * Returns one settings value selected by the mode fixed at construction, so each instance is a
 * zero-argument supplier that reads afresh on every invoke. Most modes call static control helpers
 * or read an integer from a service proxy via SetupUtilsKt. Modes 3 and 8 format a raw service
 * reply, mode 16 cross-checks two aspect readings, and mode 21 returns a random number. Modes 14
 * and 15, and any mode outside 0 to 21, return Unit instead of a value.
 */
package app.callbacks;

import io.quavero.app.ui.DiagActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.update.UpdatesActivity;

import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.control.GimiVideoCodes;
import app.control.OemMethod;
import app.control.ServiceManagerLookup;
import app.control.SystemControl;
import app.control.SystemManagerCodes;
import app.control.TemperatureCodes;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.platform.Platform;
import app.settings.ValueFormatter;
import app.setup.SetupUtilsKt;
import kotlin.Unit;
import callbacks.Action;

public final class SettingsValueSupplier implements Action {
    public final int mode;

    public SettingsValueSupplier(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        // This is mode 16's result when the wire value is 2. The other accepted wire values
        // overwrite it below.
        int i2 = 3;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                return SystemControl.bootMusic();
            case 1:
                AidlProxy temperatureService = ServiceManagerLookup.getService("ITemperatureManager");
                // Yields null rather than failing when the temperature service lookup returns
                // null.
                Integer valueOf = temperatureService != null ? Integer.valueOf(SetupUtilsKt.readInt(temperatureService, TemperatureCodes.getSystemTemperature)) : null;
                return valueOf;
            case 2:
                return SetupUtilsKt.readInt(TvControl.getTvManager(), TvManagerCodes.queryLevel);
            case 3:
                AidlProxy systemService = SystemControl.getSystemManager();
                OemMethod systemMethod = SystemManagerCodes.queryInfo;
                // Returns ValueFormatter's result for the system service's descriptor and raw
                // reply, not an integer read.
                return ValueFormatter.format(systemService.descriptor, systemService.call(systemMethod));
            case 4:
                return AspectControl.noiseReduction();
            case 5:
                // Reads an integer level from the video manager through SetupUtilsKt, while mode 4
                // uses the noiseReduction helper.
                return SetupUtilsKt.readInt(AspectControl.getVideoManager(), GimiVideoCodes.queryLevel);
            case 6:
                return AspectControl.aspectWire();
            case 7:
                return AspectControl.getAspectRatio();
            case 8:
                AidlProxy displayService = DisplayControl.getDisplayManager();
                OemMethod displayMethod = DisplayManagerCodes.queryInfo;
                return ValueFormatter.format(displayService.descriptor, displayService.call(displayMethod));
            case 9:
                return TvControl.earc();
            case 10:
                return TvControl.cecWakeUp();
            case 11:
                return SetupUtilsKt.readInt(TvControl.getTvManager(), TvManagerCodes.queryState);
            case 12:
                return TvControl.gammaLevel();
            case 13:
                return TvControl.localContrast();
            case 14:
                return unit;
            case 15:
                return unit;
            case 16:
                // Translate the wire value and check it against the reported aspect ratio.
                int b2 = AspectControl.aspectWire();
                // Wire values translate as 0 to 2, 1 to 1, 2 to 3, 4 to 5, 5 to 6 and 7 to 8. Any
                // other wire value, such as 3 or 6, throws.
                if (b2 == 0) {
                    i2 = 2;
                } else {
                    if (b2 == 1) {
                        i2 = 1;
                    } else {
                        if (b2 != 2) {
                            i2 = 5;
                            if (b2 != 4) {
                                if (b2 != 5) {
                                    if (b2 != 7) {
                                        throw new IllegalStateException(("Unknown aspect wire value " + b2).toString());
                                    }
                                    i2 = 8;
                                } else {
                                    i2 = 6;
                                }
                            }
                        }
                    }
                }
                Integer ratio = AspectControl.getAspectRatio();
                // The reported ratio must equal the translated value: wire 4 needs a ratio of 5. A
                // null ratio or any mismatch throws, so this mode returns only a value confirmed
                // by both readings.
                if (ratio == null || ratio.intValue() != i2) {
                    throw new IllegalStateException(("Aspect ratio translation does not match wire " + b2).toString());
                } else {
                    return Integer.valueOf(i2);
                }
            // Modes 17 to 20 map to pictureItem arguments 0, 3, 1 and 2, which are not in
            // ascending order.
            case 17:
                return AspectControl.pictureItem(0);
            case 18:
                return AspectControl.pictureItem(3);
            case 19:
                return AspectControl.pictureItem(1);
            case 20:
                return AspectControl.pictureItem(2);
            case 21:
                // Returns a random integer from nextInt with bound 100 rather than a device
                // reading.
                return Platform.RANDOM.random().nextInt(100);
            default:
                return unit;
        }
    }
}
