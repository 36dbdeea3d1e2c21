/*
 * A value object naming one remote method by interface descriptor, method name and known
 * transaction code. Equality and hashing cover all three fields, which lets it serve as a key in
 * the code table and the proxy cache.
 */
package app.control;

import checks.NullChecks;
import app.settings.Util;

public final class OemMethod {
    public final String descriptor;
    public final String name;
    public final int knownCode;

    public OemMethod(int knownCode, String descriptor, String name) {
        NullChecks.checkParameter(descriptor, "descriptor");
        this.descriptor = descriptor;
        this.name = name;
        this.knownCode = knownCode;
    }

    public final String getFullName() {
        return Util.concat3(this.descriptor, ".", this.name);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OemMethod) {
                OemMethod oemMethod = (OemMethod) obj;
                // Two methods with the same name but different known codes are distinct keys, so a
                // table entry must carry the exact code.
                if (NullChecks.areEqual(this.descriptor, oemMethod.descriptor) && this.name.equals(oemMethod.name) && this.knownCode == oemMethod.knownCode) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields that equals compares, keeping equal methods in the same
        // hash bucket.
        return Integer.hashCode(this.knownCode) + Util.hashCombine(this.name, this.descriptor.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return Util.concat5("OemMethod(descriptor=", this.descriptor, ", name=", this.name, ", knownCode=").append(this.knownCode).append(")").toString();
    }
}
