package app.control

/**
 * Transaction codes of the IGmFactoryManager HAL. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object GmFactoryCodes : AidlInterfaceSpec("IGmFactoryManager", true) {
    @JvmField
    val getPowerOnAKFlag: OemMethod = defineMethod("getPowerOnAKFlag", 1)

    @JvmField
    val setPowerOnAutoFocus: OemMethod = defineMethod("setPowerOnAKFlag", 2)

    @JvmField
    val getPowerOnMode: OemMethod = defineMethod("getPowerOnMode", 3)

    @JvmField
    val intOption: OemMethod = defineMethod("setPowerOnMode", 4)
}
