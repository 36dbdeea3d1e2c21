/*
 * Immutable point in projective extended coordinates (x, y, z, t); the Ed25519 arithmetic creates
 * these and reads the public fields directly.
 */
package app.license;

import java.math.BigInteger;
import kotlin.jvm.internal.Intrinsics;

public final class ExtendedPoint {
    public final BigInteger x;
    public final BigInteger y;
    public final BigInteger z;
    public final BigInteger t;

    public ExtendedPoint(BigInteger x, BigInteger y, BigInteger z, BigInteger t) {
        // Only z is null-checked, and a null z fails here before any field is assigned.
        Intrinsics.checkNotNullParameter(z, "z");
        this.x = x;
        this.y = y;
        this.z = z;
        this.t = t;
    }

    /**
     * Comparison is field by field, so two coordinate sets for the same curve point with different
     * z are unequal here; Ed25519.pointsEqual compares them by cross-multiplication instead.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExtendedPoint)) {
            return false;
        }
        ExtendedPoint that = (ExtendedPoint) other;
        if (!Intrinsics.areEqual(this.x,that.x)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.y,that.y)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.z,that.z)) {
            return false;
        }
        return Intrinsics.areEqual(this.t, that.t);
    }

    @Override
    public final int hashCode() {
        int result = this.x.hashCode() * 31;
        int result2 = (this.y.hashCode() + result) * 31;
        int result3 = (this.z.hashCode() + result2) * 31;
        return this.t.hashCode() + result3;
    }

    @Override
    public final String toString() {
        return "Point(x=" + this.x + ", y=" + this.y + ", z=" + this.z + ", t=" + this.t + ")";
    }
}
