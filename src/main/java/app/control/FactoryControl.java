/*
 * Reads two power-on settings from the factory manager service, which is looked up by name and
 * checked with requireAvailable on every call.
 */
package app.control;

import app.setup.SetupUtilsKt;

public final class FactoryControl {
    public static final FactoryControl instance = new FactoryControl();
    public static final GmFactoryCodes codes = GmFactoryCodes.INSTANCE;

    public static boolean bootKeystone() {
        AidlProxy serviceManagerLookupProxy = ServiceManagerLookup.getService("IGmFactoryManager");
        SetupUtilsKt.requireAvailable(serviceManagerLookupProxy, "IGmFactoryManager");
        return SetupUtilsKt.setAndVerify(serviceManagerLookupProxy, GmFactoryCodes.getPowerOnAKFlag);
    }

    public static boolean powerOnWithAc() {
        AidlProxy serviceManagerLookupProxy = ServiceManagerLookup.getService("IGmFactoryManager");
        SetupUtilsKt.requireAvailable(serviceManagerLookupProxy, "IGmFactoryManager");
        // Only a reply of exactly 1 counts as true; any other mode value gives false.
        return SetupUtilsKt.readInt(serviceManagerLookupProxy, GmFactoryCodes.getPowerOnMode) == 1;
    }
}
