package app.control

/**
 * Transaction codes of the vendor service's root interface (com.xgimi.xgimiservice); its three methods hand out the sub-interfaces. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object GimiServiceCodes : AidlInterfaceSpec("IGimiService", false) {
    @JvmField
    val getGimiVideo: OemMethod = defineMethod("getGimiVideo", 1)

    @JvmField
    val getGimiAudio: OemMethod = defineMethod("getGimiAudio", 2)

    @JvmField
    val gimiCommon: OemMethod = defineMethod("getGimiCommon", 3)
}
