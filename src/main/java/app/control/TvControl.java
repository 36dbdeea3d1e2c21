/*
 * Reads picture and connectivity settings from the TV manager service, which getTvManager fetches
 * by name and checks with requireAvailable on every call. Boolean getters either compare an int
 * reply with 1 or take setAndVerify's result. Level getters return the int reply as is. Several
 * calls pass a fixed 0 as their single argument.
 */
package app.control;

import app.setup.SetupUtilsKt;

public final class TvControl {
    public static final TvControl instance = new TvControl();
    public static final TvManagerCodes codes = TvManagerCodes.INSTANCE;

    public static AidlProxy getTvManager() {
        AidlProxy tv = ServiceManagerLookup.getService("IGmTvManager");
        SetupUtilsKt.requireAvailable(tv, "IGmTvManager");
        return tv;
    }

    public static boolean superResolution() {
        AidlProxy tvManager = getTvManager();
        // No argument is passed here, unlike the 0 used by most other int getters.
        return SetupUtilsKt.invokeIntArgs(tvManager, TvManagerCodes.getAisrType) == 1;
    }

    public static boolean originalFrame() {
        AidlProxy tvManager = getTvManager();
        // Only a reply of 1 counts as enabled; 0 or any other value gives false.
        return SetupUtilsKt.invokeIntArgs(tvManager, TvManagerCodes.getFDBoostStatus, 0) == 1;
    }

    public static boolean aiContrast() {
        AidlProxy tvManager = getTvManager();
        return SetupUtilsKt.invokeIntArgs(tvManager, TvManagerCodes.getAIContrastStatus, 0) == 1;
    }

    public static int localContrast() {
        AidlProxy tvManager = getTvManager();
        // Returns the raw level for argument 0, with no range check.
        return SetupUtilsKt.invokeIntArgs(tvManager, TvManagerCodes.getUcdLevel, 0);
    }

    public static int memcLevel() {
        AidlProxy tvManager = getTvManager();
        // Same pattern as localContrast: a fixed argument of 0 and a raw int reply.
        return SetupUtilsKt.invokeIntArgs(tvManager, TvManagerCodes.getMemcLevel, 0);
    }

    public static boolean hdrToneMapping() {
        AidlProxy tvManager = getTvManager();
        return SetupUtilsKt.invokeIntArgs(tvManager, TvManagerCodes.getHdrDyToneMappingStatus, 0) == 1;
    }

    public static boolean allm() {
        AidlProxy tvManager = getTvManager();
        // Reads with no argument, while colorOptimization and dynamicContrast pass 0 to
        // setAndVerify.
        return SetupUtilsKt.setAndVerify(tvManager, TvManagerCodes.getAllmEnableState);
    }

    public static int gammaLevel() {
        AidlProxy tvManager = getTvManager();
        return SetupUtilsKt.invokeIntArgs(tvManager, TvManagerCodes.getTvGammaLevel, 0);
    }

    public static boolean cecWakeUp() {
        AidlProxy tvManager = getTvManager();
        return SetupUtilsKt.setAndVerify(tvManager, TvManagerCodes.getCecWakeUpState);
    }

    public static boolean colorOptimization() {
        AidlProxy tvManager = getTvManager();
        return SetupUtilsKt.setAndVerify(tvManager, TvManagerCodes.getHsyPictureModeEnable, 0);
    }

    /**
     * Returns the getIrisLevel reply. DisplayControl.isIrisFixed compares this value with
     * 20, 30 and 40.
     */
    public static int irisLevel() {
        AidlProxy tvManager = getTvManager();
        // No argument is passed, and the reply goes back unchecked.
        return SetupUtilsKt.invokeIntArgs(tvManager, TvManagerCodes.getIrisLevel);
    }

    public static boolean earc() {
        AidlProxy tvManager = getTvManager();
        // Same no-argument setAndVerify read as allm and cecWakeUp.
        return SetupUtilsKt.setAndVerify(tvManager, TvManagerCodes.getEARCEnableState);
    }

    public static boolean dynamicContrast() {
        AidlProxy tvManager = getTvManager();
        return SetupUtilsKt.setAndVerify(tvManager, TvManagerCodes.getTvDynamicContrastEnable, 0);
    }
}
