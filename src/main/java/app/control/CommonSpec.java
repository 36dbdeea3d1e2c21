/*
 * Declares the common non-hardware interface with three methods and their known codes, all
 * registered on the shared instance.
 */
package app.control;

public final class CommonSpec extends AidlInterfaceSpec {
    public static final CommonSpec instance = new CommonSpec("IGimiCommon", false);
    public static final OemMethod getApiVersionMethod;
    public static final OemMethod isHdmiCecEnabledMethod;
    public static final OemMethod setHdmiCecEnabledMethod;

    static {
        // Being non-hardware, these known codes are used directly on a legacy-flagged device that
        // has no stub codes.
        getApiVersionMethod = instance.defineMethod("getCurrentXgimiApiVersion", 21);
        isHdmiCecEnabledMethod = instance.defineMethod("isHdmiCecControlEnabled", 35);
        setHdmiCecEnabledMethod = instance.defineMethod("setHdmiCecControlEnabled", 36);
    }

    public CommonSpec(String name, boolean hardware) {
        super(name, hardware);
    }
}
