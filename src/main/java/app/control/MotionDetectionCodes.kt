package app.control

/**
 * Transaction codes of the IMotionDetectionManager HAL. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object MotionDetectionCodes : AidlInterfaceSpec("IMotionDetectionManager", true) {
    @JvmField
    val getAutoReverse: OemMethod = defineMethod("getAutoReverse", 1)

    @JvmField
    val setAutoReverse: OemMethod = defineMethod("setAutoReverse", 2)

    @JvmField
    val getAccTriggerAK: OemMethod = defineMethod("getAccTriggerAK", 3)

    @JvmField
    val setAccTriggerAK: OemMethod = defineMethod("setAccTriggerAK", 4)

    @JvmField
    val setAngTriggerAF: OemMethod = defineMethod("setAngTriggerAF", 5)
}
