package app.control

/**
 * Transaction codes of the ISystemManager HAL. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object SystemManagerCodes : AidlInterfaceSpec("ISystemManager", true) {
    @JvmField
    val getHdmiAutoSwitch: OemMethod = defineMethod("getHdmiAutoSwitch", 1)

    @JvmField
    val setHdmiAutoSwitch: OemMethod = defineMethod("setHdmiAutoSwitch", 2)

    @JvmField
    val isPowerOnMusicEnabled: OemMethod = defineMethod("isPowerOnMusicEnabled", 3)

    @JvmField
    val setBootMusicEnabled: OemMethod = defineMethod("setPowerOnMusicEnabled", 4)

    @JvmField
    val setConsoleCmd: OemMethod = defineMethod("setConsoleCmd", 5)

    @JvmField
    val queryInfo: OemMethod = defineMethod("getSupportedFeatures", 6)
}
