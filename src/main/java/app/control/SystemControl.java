/*
 * Talks to the system manager service, which is fetched by name and checked on every call. Two
 * methods read boolean settings, and setSystemValue writes one key and value pair through
 * setConsoleCmd.
 */
package app.control;

import app.setup.SetupUtilsKt;

public final class SystemControl {
    public static final SystemControl instance = new SystemControl();
    public static final SystemManagerCodes codes = SystemManagerCodes.INSTANCE;

    public static AidlProxy getSystemManager() {
        AidlProxy systemManager = ServiceManagerLookup.getService("ISystemManager");
        SetupUtilsKt.requireAvailable(systemManager, "ISystemManager");
        return systemManager;
    }

    public static boolean hdmiAutoSwitch() {
        AidlProxy systemManager = getSystemManager();
        return SetupUtilsKt.setAndVerify(systemManager, SystemManagerCodes.getHdmiAutoSwitch);
    }

    public static boolean bootMusic() {
        AidlProxy systemManager = getSystemManager();
        return SetupUtilsKt.setAndVerify(systemManager, SystemManagerCodes.isPowerOnMusicEnabled);
    }

    public static boolean setSystemValue(int key, int value) {
        AidlProxy proxy = getSystemManager();
        OemMethod code = SystemManagerCodes.setConsoleCmd;
        // Runs after the proxy lookup and before the write, matching the setters in AspectControl.
        ServiceConnector.requireOwnerAndService();
        // DisplayControl.setLightLevel calls this with key 5 and throws when it returns false.
        return SetupUtilsKt.setAndVerify(proxy, code, key, value);
    }
}
