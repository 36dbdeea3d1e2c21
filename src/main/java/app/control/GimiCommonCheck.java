package app.control;

import app.setup.SetupUtilsKt;

/**
 * HDMI-CEC state through IGimiCommon, which the vendor service hands out from its root interface.
 */
public final class GimiCommonCheck {
    public static final GimiCommonCheck INSTANCE = new GimiCommonCheck();
    public static final CommonSpec codes = CommonSpec.instance;

    /**
     * Whether HDMI-CEC control is enabled.
     */
    public static boolean cecEnabled() {
        AidlProxy common = XgimiServiceManager.instance.queryInterface(GimiServiceCodes.gimiCommon, CommonSpec.instance.descriptor);
        SetupUtilsKt.requireAvailable(common, "IGimiCommon");
        return SetupUtilsKt.setAndVerify(common, CommonSpec.isHdmiCecEnabledMethod);
    }
}
