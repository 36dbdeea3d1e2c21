package app.control

/**
 * Transaction codes of the ITemperatureManager HAL. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object TemperatureCodes : AidlInterfaceSpec("ITemperatureManager", true) {
    @JvmField
    val getSystemTemperature: OemMethod = defineMethod("getSystemTemperature", 1)
}
