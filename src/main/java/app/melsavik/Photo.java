/*
 * Value key for a backdrop image request: style, blur and revision. LookView compares it with the
 * last request to skip redundant loads, and PhotoLoadTask reads image and blur to decode.
 */
package app.melsavik;

import kotlin.jvm.internal.Intrinsics;

public final class Photo {
    public final BackdropStyle image;
    public final int blur;
    public final long revision;

    public Photo(BackdropStyle image, int blur, long revision) {
        Intrinsics.checkNotNullParameter(image, "image");
        this.image = image;
        this.blur = blur;
        this.revision = revision;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Photo)) {
            return false;
        } else {
            Photo photo = (Photo) other;
            if (this.image != photo.image) {
                return false;
            } else if (this.blur != photo.blur) {
                return false;
            } else {
                return this.revision == photo.revision;
            }
        }
    }

    /**
     * Combines all three fields with multipliers of 31, matching equals, which compares the same
     * three fields.
     */
    public int hashCode() {
        return (this.image.hashCode() * 31 + Integer.hashCode(this.blur)) * 31 + Long.hashCode(this.revision);
    }

    public String toString() {
        BackdropStyle image = this.image;
        int blur = this.blur;
        long revision = this.revision;
        return "Photo(image=" + image + ", blur=" + blur + ", revision=" + revision + ")";
    }
}
