/*
 * A singleton describing the IDisplayManager interface. Each field binds one vendor method name to
 * its numbered transaction code. The true passed to AidlInterfaceSpec matches the other HAL specs,
 * such as GmFactoryCodes and ProjectorFocusCodes. The specs reached through the vendor root
 * service, such as GimiVideoCodes, pass false.
 */
package app.control

/**
 * Transaction codes of the IDisplayManager HAL. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object DisplayManagerCodes : AidlInterfaceSpec("IDisplayManager", true) {
    /**
     * Each number equals its entry's position in this list. Inserting a method in the middle would
     * shift every later code. For example, getRainbowReductionStatus is the second entry and gets
     * 2, and setRainbowReductionStatus is the third and gets 3.
     */
    @JvmField
    val isPlayingHDRVideo: OemMethod = defineMethod("isPlayingHDRVideo", 1)

    @JvmField
    val getRainbowReductionStatus: OemMethod = defineMethod("getRainbowReductionStatus", 2)

    @JvmField
    val setRainbowReductionStatus: OemMethod = defineMethod("setRainbowReductionStatus", 3)

    @JvmField
    val getDynamicBlackType: OemMethod = defineMethod("getDynamicBlackType", 4)

    @JvmField
    val setDynamicBlackType: OemMethod = defineMethod("setDynamicBlackType", 5)

    @JvmField
    val getALOnOff: OemMethod = defineMethod("getALOnOff", 6)

    @JvmField
    val setALOnOff: OemMethod = defineMethod("setALOnOff", 7)

    @JvmField
    val is3DFormatSupported: OemMethod = defineMethod("is3DFormatSupported", 8)

    @JvmField
    val is3DTo2DEnabled: OemMethod = defineMethod("is3DTo2DEnabled", 9)

    @JvmField
    val getCurrent3DFormat: OemMethod = defineMethod("getCurrent3DFormat", 10)

    @JvmField
    val enable3D: OemMethod = defineMethod("enable3D", 11)

    @JvmField
    val getGameModeOption: OemMethod = defineMethod("getGameModeOption", 12)

    @JvmField
    val setGameModeOption: OemMethod = defineMethod("setGameModeOption", 13)

    @JvmField
    val getGameModeProp: OemMethod = defineMethod("getGameModeProp", 14)

    @JvmField
    val setGameModeType: OemMethod = defineMethod("setGameModeType", 15)

    @JvmField
    val setGameModeState: OemMethod = defineMethod("setGameModeState", 16)

    @JvmField
    val getDlpLumensLevel: OemMethod = defineMethod("getDlpLumensLevel", 17)

    @JvmField
    val setDlpLumensLevel: OemMethod = defineMethod("setDlpLumensLevel", 18)

    @JvmField
    val getDlpLumensMode: OemMethod = defineMethod("getDlpLumensMode", 19)

    @JvmField
    val setDlpLumensMode: OemMethod = defineMethod("setDlpLumensMode", 20)

    @JvmField
    val getDispColorSpace: OemMethod = defineMethod("getDispColorSpace", 21)

    @JvmField
    val switchDispColorSpace: OemMethod = defineMethod("switchDispColorSpace", 22)

    @JvmField
    val getHumanDetectOnOff: OemMethod = defineMethod("getHumanDetectOnOff", 23)

    @JvmField
    val isSignalStable: OemMethod = defineMethod("isSignalStable", 24)

    @JvmField
    val isVideoPlaying: OemMethod = defineMethod("isVideoPlaying", 25)

    /**
     * The field is named queryLevel, but the string getProjectorPutMode is the method name.
     * PackageWatcher looks up TRANSACTION_ plus this string in the Stub class, so the string must
     * keep the interface's spelling.
     */
    @JvmField
    val queryLevel: OemMethod = defineMethod("getProjectorPutMode", 26)

    @JvmField
    val setProjectorPutMode: OemMethod = defineMethod("setProjectorPutMode", 27)

    /**
     * queryMode stands for getDlpLumens1000, the 28th entry.
     */
    @JvmField
    val queryMode: OemMethod = defineMethod("getDlpLumens1000", 28)

    /**
     * queryInfo stands for getColorTempSupport, the last entry at 29. GimiVideoCodes reuses the
     * field names queryLevel and queryInfo, so callers need the object name to tell them apart.
     */
    @JvmField
    val queryInfo: OemMethod = defineMethod("getColorTempSupport", 29)
}
