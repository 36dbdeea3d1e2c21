/*
 * Immutable look settings: a theme, a backdrop style, a dim percentage, a blur amount and a drift
 * flag. The no-argument constructor supplies the defaults, and copy builds a changed instance.
 * Value equality lets LookView and LookStore callers compare configs directly.
 */
package app.melsavik;

import kotlin.jvm.internal.Intrinsics;

public final class LookConfig {

    public final BlurLevel theme;
    public final BackdropStyle image;
    public final int dim;
    public final int blur;
    public final boolean drift;

    public LookConfig(BlurLevel theme, BackdropStyle image, int dim, int blur, boolean drift) {
        Intrinsics.checkNotNullParameter(theme, "theme");
        this.theme = theme;
        this.image = image;
        this.dim = dim;
        this.blur = blur;
        this.drift = drift;
    }

    public LookConfig() {
        this(BlurLevel.EMBER, BackdropStyle.GRADIENT, 40, 0, false);
    }

    /**
     * Each set bit in mask keeps that field from config instead of the passed argument: bit 1
     * theme, 2 image, 4 dim, 8 blur, 16 drift. For example, mask 29 (1+4+8+16) keeps everything
     * except image, which comes from the argument. Unlike the constructor, copy also requires
     * image to be non-null.
     */
    public static LookConfig copy(LookConfig config, BlurLevel theme, BackdropStyle image, int dim, int blur, boolean drift, int mask) {
        if ((mask & 1) != 0) theme = config.theme;
        if ((mask & 2) != 0) image = config.image;
        if ((mask & 4) != 0) dim = config.dim;
        if ((mask & 8) != 0) blur = config.blur;
        if ((mask & 16) != 0) drift = config.drift;
        Intrinsics.checkNotNullParameter(theme, "theme");
        Intrinsics.checkNotNullParameter(image, "image");
        return new LookConfig(theme, image, dim, blur, drift);
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LookConfig)) return false;
        LookConfig other = (LookConfig) obj;
        if (theme != other.theme) return false;
        if (image != other.image) return false;
        if (dim != other.dim) return false;
        if (blur != other.blur) return false;
        return drift == other.drift;
    }

    public int hashCode() {
        // Folds theme, image, dim, blur and drift in that order with a multiplier of 31, covering
        // the same fields that equals compares.
        return Boolean.hashCode(drift) + (Integer.hashCode(blur) + (Integer.hashCode(dim) + (image.hashCode() + (theme.hashCode() * 31)) * 31) * 31) * 31;
    }

    public String toString() {
        return "LookConfig(theme=" + theme + ", image=" + image + ", dim=" + dim + ", blur=" + blur + ", drift=" + drift + ")";
    }
}
