/*
 * Header callback for ImageDecoder. It rejects images whose reported MIME type differs from the
 * expected one or whose dimensions are out of bounds. It then requests an sRGB bitmap scaled down
 * to fit within 1920 by 1080.
 */
package app.melsavik;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import app.setup.SetupUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    public final String mimeType;

    public ThumbnailHeaderListener(String mime) {
        mimeType = mime;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        Intrinsics.checkNotNullParameter(info, "info");
        Intrinsics.checkNotNullParameter(source, "<unused var>");
        Size size = info.getSize();
        int w = size.getWidth();
        int h = size.getHeight();
        // Each side must be 1 to 16384 pixels and the area at most 80,000,000 pixels. The product
        // is taken as a long so it cannot overflow int.
        if (!Intrinsics.areEqual(info.getMimeType(), mimeType)
                || w < 1 || w >= 16385 || h < 1 || h >= 16385 || (long) w * h > 80000000L) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Scales to fit 1920x1080 without upscaling: a 4000x3000 image gives min(0.48, 0.36) =
        // 0.36, so the target is 1440x1080.
        double f = Math.min(1.0, Math.min(1920.0 / w, 1080.0 / h));
        decoder.setAllocator(1);
        decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
        int outW = SetupUtilsKt.roundDoubleToInt(w * f);
        // Extreme aspect ratios can round a side down to 0, so each side is kept at least 1.
        if (outW < 1) outW = 1;
        int outH = SetupUtilsKt.roundDoubleToInt(h * f);
        if (outH < 1) outH = 1;
        decoder.setTargetSize(outW, outH);
    }
}
