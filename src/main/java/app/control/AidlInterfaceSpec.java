/*
 * Base for interface specs: it builds the interface descriptor from a name and a prefix chosen by
 * the hardware flag, and records each defined method in the order defined.
 */
package app.control;

import java.util.ArrayList;

public abstract class AidlInterfaceSpec {
    public final boolean hardware;
    public final String descriptor;
    public final ArrayList<OemMethod> methods;

    public AidlInterfaceSpec(String name, boolean hardware) {
        this.hardware = hardware;
        // Both prefixes end in a dot, so the name is appended directly, giving the prefix followed
        // by the name.
        this.descriptor = (hardware ? "xgimi.hardware.gmpf." : "com.xgimi.aidl.").concat(name);
        this.methods = new ArrayList();
    }

    /**
     * The new method carries this spec's descriptor, which AidlProxy.resolveMethod requires to
     * match the binder's interface name.
     */
    public final OemMethod defineMethod(String name, int knownCode) {
        OemMethod oemMethod = new OemMethod(knownCode, this.descriptor, name);
        this.methods.add(oemMethod);
        return oemMethod;
    }
}
