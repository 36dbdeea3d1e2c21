package app.control

/**
 * Transaction codes of the IProjectorFocusManager HAL. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object ProjectorFocusCodes : AidlInterfaceSpec("IProjectorFocusManager", true) {
    @JvmField
    val autoFocus: OemMethod = defineMethod("autoFocus", 1)

    @JvmField
    val getProjScreenAdp: OemMethod = defineMethod("getProjScreenAdp", 2)

    @JvmField
    val setProjScreenAdp: OemMethod = defineMethod("setProjScreenAdp", 3)

    @JvmField
    val queryFlag: OemMethod = defineMethod("getProjCurtainAdp", 4)

    @JvmField
    val setProjCurtainAdp: OemMethod = defineMethod("setProjCurtainAdp", 5)

    @JvmField
    val getPowerOnAFUseDistance: OemMethod = defineMethod("getPowerOnAFUseDistance", 6)

    @JvmField
    val setPowerOnAFUseDistance: OemMethod = defineMethod("setPowerOnAFUseDistance", 7)

    @JvmField
    val getPictureAdjustEnableAutoColor: OemMethod = defineMethod("getPictureAdjustEnableAutoColor", 8)

    @JvmField
    val setPictureAdjustEnableAutoColor: OemMethod = defineMethod("setPictureAdjustEnableAutoColor", 9)
}
