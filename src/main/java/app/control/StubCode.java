/*
 * Immutable pair of a package name and an int code, compared and hashed on both.
 */
package app.control;

import kotlin.jvm.internal.Intrinsics;

public final class StubCode {
    public final int code;
    public final String packageName;

    public StubCode(String pkg, int i) {
        // Throws before assignment if pkg is null, so packageName is never null.
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        this.code = i;
        this.packageName = pkg;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StubCode)) {
            return false;
        }
        StubCode stubCode = (StubCode) obj;
        if (this.code != stubCode.code) {
            return false;
        }
        return Intrinsics.areEqual(this.packageName, stubCode.packageName);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Example: code 2 gives packageName.hashCode() + 62.
        return this.packageName.hashCode() + (Integer.hashCode(this.code) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        // toString labels packageName as pkg.
        return "StubCode(code=" + this.code + ", pkg=" + this.packageName + ")";
    }
}
