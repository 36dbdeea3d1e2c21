/*
 * Immutable value pairing a bitmap with a banner flag and a tint colour, with equality, hashing
 * and text form taken over all three fields.
 */
package app.callbacks;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class Art {
    public final Bitmap bitmap;
    public final boolean banner;
    public final int tint;

    public Art(Bitmap bitmap, boolean banner, int tint) {
        this.bitmap = bitmap;
        this.banner = banner;
        this.tint = tint;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Art)) {
            return false;
        }
        Art other = (Art) obj;
        if (!Intrinsics.areEqual(this.bitmap, other.bitmap)) {
            return false;
        }
        if (this.banner != other.banner) {
            return false;
        }
        return this.tint == other.tint;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order, bitmap then banner then tint, as ((bitmap * 31 + banner) * 31
        // + tint); for example, bitmap hash 2, banner false (hash 1237) and tint 5 give (62 +
        // 1237) * 31 + 5 = 40274.
        return Integer.hashCode(this.tint) + (Boolean.hashCode(this.banner) + (this.bitmap.hashCode() * 31)) * 31;
    }

    @Override
    public final String toString() {
        return "Art(bitmap=" + this.bitmap + ", banner=" + this.banner + ", tint=" + this.tint + ")";
    }
}
