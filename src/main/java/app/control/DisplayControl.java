/*
 * Wraps the display manager service. Every method fetches it by name through ServiceManagerLookup,
 * checks it with requireAvailable, then issues one call. Int replies are returned raw or turned
 * into booleans by comparing with 1. Game mode and light level add their own mapping and checks on
 * top. setLightLevel also writes through SystemControl, so it touches two services in a fixed
 * order.
 */
package app.control;

import app.settings.ValueMapper;
import app.setup.SetupUtilsKt;
import app.util.ByteUtils;
import io.quavero.app.R;

public final class DisplayControl {
    public static final DisplayControl instance = new DisplayControl();
    public static final DisplayManagerCodes codes = DisplayManagerCodes.INSTANCE;

    public static AidlProxy getDisplayManager() {
        AidlProxy proxyService = ServiceManagerLookup.getService("IDisplayManager");
        SetupUtilsKt.requireAvailable(proxyService, "IDisplayManager");
        return proxyService;
    }

    public static boolean isPlayingHdrVideo() {
        AidlProxy displayManager = getDisplayManager();
        return SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.isPlayingHDRVideo);
    }

    public static boolean antiRainbow() {
        AidlProxy displayManager = getDisplayManager();
        // A reply of 1 gives true; 0 or any other value gives false.
        return SetupUtilsKt.invokeIntArgs(displayManager, DisplayManagerCodes.getRainbowReductionStatus) == 1;
    }

    public static boolean dynamicBlack() {
        AidlProxy displayManager = getDisplayManager();
        return SetupUtilsKt.invokeIntArgs(displayManager, DisplayManagerCodes.getDynamicBlackType) == 1;
    }

    public static boolean ambientAdapt() {
        AidlProxy displayManager = getDisplayManager();
        return SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.getALOnOff);
    }

    public static boolean is3DFormatSupported(int aspect) {
        AidlProxy displayManager = getDisplayManager();
        return SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.is3DFormatSupported, aspect);
    }

    public static boolean is3DTo2DEnabled() {
        AidlProxy displayManager = getDisplayManager();
        return SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.is3DTo2DEnabled);
    }

    public static int gameOption() {
        AidlProxy displayManager = getDisplayManager();
        return SetupUtilsKt.invokeIntArgs(displayManager, DisplayManagerCodes.getGameModeOption);
    }

    public static int getGameMode() {
        GameProperties gameProperties = getGameProperties();
        int i = gameProperties.state;
        int i2 = gameProperties.type;
        // Type 1 gives 2 whatever the state, so type 1 with state 0 gives 2.
        if (i2 == 1) {
            return 2;
        }
        if (i2 == 0 && i >= 0 && i < 2) {
            // Type 0 inverts the state: state 0 gives 1 and state 1 gives 0. A state of 2 or a
            // negative state falls through to the exception.
            return 1 - i;
        }
        throw new IllegalStateException(("Unknown game mode: type " + gameProperties.type + ", state " + gameProperties.state).toString());
    }

    public static GameProperties getGameProperties() {
        AidlProxy displayManager = getDisplayManager();
        // ValueMapper(24) builds the GameProperties from the reply, and the cast assumes that
        // result type.
        return (GameProperties) AidlProxy.invokeWithResult(displayManager, DisplayManagerCodes.getGameModeProp, new ValueMapper(24));
    }

    public static int lumensLevel() {
        AidlProxy displayManager = getDisplayManager();
        return SetupUtilsKt.readInt(displayManager, DisplayManagerCodes.getDlpLumensLevel);
    }

    public static int lumensMode() {
        AidlProxy displayManager = getDisplayManager();
        return SetupUtilsKt.readInt(displayManager, DisplayManagerCodes.getDlpLumensMode);
    }

    public static boolean isIrisFixed() {
        // An iris level of 25, for example, is not in the set and gives false.
        return ByteUtils.setOf(new Integer[]{20, 30, 40}).contains(TvControl.irisLevel());
    }

    public static void setLightLevel(int level) {
        // The write only proceeds when isIrisFixed is true; otherwise the user gets a
        // localized error.
        if (!isIrisFixed()) {
            throw new ErrorCodeException("Light level is fixed by the current iris setting", R.string.cat_laser_requires_fixed_iris);
        }
        // Accepts 1 through 10 only, so 0 and 11 both fail.
        if (1 > level || level >= 11) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        AidlProxy displayManager = getDisplayManager();
        // The display write is sent before the console sync, so a failed sync below leaves this
        // write already sent.
        SetupUtilsKt.invokeAidlVoid(displayManager, DisplayManagerCodes.setDlpLumensLevel, level);
        // Mirrors the same level to system console key 5, and a false reply throws.
        if (!SystemControl.setSystemValue(5, level)) {
            throw new IllegalStateException("Light level console sync failed");
        }
    }
}
