package app.control

/**
 * Transaction codes of IGimiAudio, reached through GimiServiceCodes.getGimiAudio. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object GimiAudioCodes : AidlInterfaceSpec("IGimiAudio", false) {
    @JvmField
    val getAudioOutDeviceDelay: OemMethod = defineMethod("getAudioOutDeviceDelay", 1)

    @JvmField
    val setAudioOutDeviceDelay: OemMethod = defineMethod("setAudioOutDeviceDelay", 2)

    @JvmField
    val getAudioDataFormat: OemMethod = defineMethod("getAudioDataFormat", 3)

    @JvmField
    val setAudioDataFormat: OemMethod = defineMethod("setAudioDataFormat", 4)

    @JvmField
    val setAudioDeviceOn: OemMethod = defineMethod("setAudioDeviceOn", 5)
}
