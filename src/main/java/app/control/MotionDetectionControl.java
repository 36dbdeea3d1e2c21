/*
 * Reads two boolean settings from the motion detection service, which is fetched by name and
 * checked with requireAvailable each time a method runs. Both reads go through setAndVerify with
 * no arguments.
 */
package app.control;

import app.setup.SetupUtilsKt;

public final class MotionDetectionControl {
    public static final MotionDetectionControl instance = new MotionDetectionControl();
    public static final MotionDetectionCodes codes = MotionDetectionCodes.INSTANCE;

    public static AidlProxy getMotionManager() {
        // getService returns null when no binder is found, and requireAvailable receives that null
        // before any call.
        AidlProxy display = ServiceManagerLookup.getService("IMotionDetectionManager");
        SetupUtilsKt.requireAvailable(display, "IMotionDetectionManager");
        return display;
    }

    /**
     * Reads getAutoReverse, while realtimeKeystone below reads getAccTriggerAK.
     */
    public static boolean autoReverse() {
        AidlProxy modeManager = getMotionManager();
        return SetupUtilsKt.setAndVerify(modeManager, MotionDetectionCodes.getAutoReverse);
    }

    public static boolean realtimeKeystone() {
        AidlProxy avManager = getMotionManager();
        return SetupUtilsKt.setAndVerify(avManager, MotionDetectionCodes.getAccTriggerAK);
    }
}
