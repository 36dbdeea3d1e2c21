package app.control

/**
 * Transaction codes of IGimiVideo, reached through GimiServiceCodes.getGimiVideo. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object GimiVideoCodes : AidlInterfaceSpec("IGimiVideo", false) {
    @JvmField
    val getPictureMode: OemMethod = defineMethod("getPictureMode", 1)

    @JvmField
    val setPictureMode: OemMethod = defineMethod("setPictureMode", 2)

    @JvmField
    val getPictureItem: OemMethod = defineMethod("getPictureItem", 3)

    @JvmField
    val setPictureItem: OemMethod = defineMethod("setPictureItem", 4)

    @JvmField
    val getVideoArcType: OemMethod = defineMethod("getVideoArcType", 5)

    @JvmField
    val setZoomMode: OemMethod = defineMethod("setZoomMode", 6)

    @JvmField
    val getNoiseReduction: OemMethod = defineMethod("getNoiseReduction", 7)

    @JvmField
    val setNoiseReduction: OemMethod = defineMethod("setNoiseReduction", 8)

    @JvmField
    val queryLevel: OemMethod = defineMethod("getZoomAdjust", 9)

    @JvmField
    val setZoomAdjust: OemMethod = defineMethod("setZoomAdjust", 10)

    @JvmField
    val queryInfo: OemMethod = defineMethod("getVideoSource", 11)
}
