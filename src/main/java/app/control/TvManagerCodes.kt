/*
 * Defines 32 methods of the IGmTvManager interface, each a method name paired with its transaction
 * code and held as a shared constant. The codes run from 1 to 32 without a gap and follow the
 * declaration order, so a method added anywhere but the end would shift every later code away from
 * the interface's own numbering.
 */
package app.control

/**
 * Transaction codes of the IGmTvManager HAL. No vendor source gives these codes, so they are numbered
 * as an AIDL interface numbers its methods: FIRST_CALL_TRANSACTION (1) onward, in the order below.
 */
object TvManagerCodes : AidlInterfaceSpec("IGmTvManager", true) {
    @JvmField
    val getCurrentInputSource: OemMethod = defineMethod("getCurrentInputSource", 1)

    @JvmField
    val getAisrType: OemMethod = defineMethod("getAisrType", 2)

    /**
     * Each setter or toggle takes the code right after its getter, so the pairs stay adjacent
     * through code 28.
     */
    @JvmField
    val setAisrType: OemMethod = defineMethod("setAisrType", 3)

    @JvmField
    val getFDBoostStatus: OemMethod = defineMethod("getFDBoostStatus", 4)

    @JvmField
    val toggleFDBoost: OemMethod = defineMethod("toggleFDBoost", 5)

    @JvmField
    val getAIContrastStatus: OemMethod = defineMethod("getAIContrastStatus", 6)

    @JvmField
    val toggleAIContrast: OemMethod = defineMethod("toggleAIContrast", 7)

    @JvmField
    val getUcdLevel: OemMethod = defineMethod("getUcdLevel", 8)

    @JvmField
    val setUcdLevel: OemMethod = defineMethod("setUcdLevel", 9)

    @JvmField
    val getMemcLevel: OemMethod = defineMethod("getMemcLevel", 10)

    @JvmField
    val setMemcLevel: OemMethod = defineMethod("setMemcLevel", 11)

    @JvmField
    val getHdrDyToneMappingStatus: OemMethod = defineMethod("getHdrDyToneMappingStatus", 12)

    @JvmField
    val toggleHdrDyToneMapping: OemMethod = defineMethod("toggleHdrDyToneMapping", 13)

    @JvmField
    val getAllmEnableState: OemMethod = defineMethod("getAllmEnableState", 14)

    @JvmField
    val setAllmEnable: OemMethod = defineMethod("setAllmEnable", 15)

    @JvmField
    val getTvGammaLevel: OemMethod = defineMethod("getTvGammaLevel", 16)

    @JvmField
    val setTvGammaLevel: OemMethod = defineMethod("setTvGammaLevel", 17)

    @JvmField
    val getCecWakeUpState: OemMethod = defineMethod("getCecWakeUpState", 18)

    @JvmField
    val setCecWakeUp: OemMethod = defineMethod("setCecWakeUp", 19)

    @JvmField
    val getHsyPictureModeEnable: OemMethod = defineMethod("getHsyPictureModeEnable", 20)

    @JvmField
    val setHsyPictureModeEnable: OemMethod = defineMethod("setHsyPictureModeEnable", 21)

    @JvmField
    val getIrisLevel: OemMethod = defineMethod("getIrisLevel", 22)

    @JvmField
    val setIrisLevel: OemMethod = defineMethod("setIrisLevel", 23)

    @JvmField
    val getEARCEnableState: OemMethod = defineMethod("getEARCEnableState", 24)

    @JvmField
    val setEARCEnable: OemMethod = defineMethod("setEARCEnable", 25)

    @JvmField
    val getTvDynamicContrastEnable: OemMethod = defineMethod("getTvDynamicContrastEnable", 26)

    @JvmField
    val setTvDynamicContrastEnable: OemMethod = defineMethod("setTvDynamicContrastEnable", 27)

    @JvmField
    val getHdmiGameEnhancement: OemMethod = defineMethod("getHdmiGameEnhancement", 28)

    /**
     * Callers use the name queryLevel, while defineMethod records the interface's name
     * getHdmiRange with code 29; setHdmiRange follows as 30.
     */
    @JvmField
    val queryLevel: OemMethod = defineMethod("getHdmiRange", 29)

    @JvmField
    val setHdmiRange: OemMethod = defineMethod("setHdmiRange", 30)

    /**
     * queryMode and queryState are likewise defined under getHdrType (31) and getEdidVersion (32),
     * the last codes, so a new method would take 33.
     */
    @JvmField
    val queryMode: OemMethod = defineMethod("getHdrType", 31)

    @JvmField
    val queryState: OemMethod = defineMethod("getEdidVersion", 32)
}
