/*
 * Computes a darkened average colour from a bitmap by sampling a grid of pixels every five rows
 * and columns. Each pixel with alpha of at least 128 adds its channels, weighted by its chroma, to
 * running sums. The sums are then scaled into a low, dark range. When nothing is sampled, the
 * theme fill colour from UiHelper is used instead. The class also holds one shared static
 * BitmapCache that averageColor itself does not touch.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.setup.SetupUtilsKt;
import kotlin.ranges.IntProgression;

public abstract class BitmapColorExtractor {
    /**
     * Shared by all users of the class and built once at class load with 6291456 (6 × 1024 × 1024)
     * as its constructor argument.
     */
    public static final BitmapCache cache = new BitmapCache(6291456);

    // Samples every 5th pixel; opaque pixels are weighted by their saturation so vivid colours dominate.
    public static int averageColor(final Bitmap bitmap) {
        float saturation = 0.0f;
        float red = 0.0f;
        float green = 0.0f;
        float blue = 0.0f;
        // Rows and columns are walked Kotlin-style: the loop runs only when the progression is
        // non-empty, then stops once the value equals the progression's last element.
        final IntProgression stepProgression = SetupUtilsKt.stepProgression(5, SetupUtilsKt.intRange(0, bitmap.getHeight()));
        int y = stepProgression.getFirst();
        final int lastY = stepProgression.getLast();
        final int stepY = stepProgression.getStep();
        if (stepY > 0 && y <= lastY || stepY < 0 && lastY <= y) {
            while (true) {
                final IntProgression stepProgression2 = SetupUtilsKt.stepProgression(5, SetupUtilsKt.intRange(0, bitmap.getWidth()));
                int x = stepProgression2.getFirst();
                final int lastX = stepProgression2.getLast();
                final int stepX = stepProgression2.getStep();
                if (stepX > 0 && x <= lastX || stepX < 0 && lastX <= x) {
                    while (true) {
                        final int pixel = bitmap.getPixel(x, y);
                        if (Color.alpha(pixel) >= 128) {
                            final int red2 = Color.red(pixel);
                            final int green2 = Color.green(pixel);
                            final int blue2 = Color.blue(pixel);
                            // The weight is 12 plus the gap between the largest and smallest
                            // channel, so a grey pixel still counts with weight 12. For example,
                            // pixel (200, 100, 50) gets 12 + 150 = 162.
                            final float weight = 12.0f + (Math.max(red2, Math.max(green2, blue2)) - Math.min(red2, Math.min(green2, blue2)));
                            saturation += weight;
                            green += green2 * weight;
                            blue += blue2 * weight;
                            red += red2 * weight;
                        }
                        if (x == lastX) {
                            break;
                        }
                        x += stepX;
                    }
                }
                if (y == lastY) {
                    break;
                }
                y += stepY;
            }
        }
        // If every sampled pixel had alpha below 128, or no pixel was sampled, the total weight
        // stays 0; returning here avoids dividing by zero.
        if (saturation == 0.0f) {
            return UiHelper.getFillColor();
        }
        // Each weighted mean (0–255) is scaled by 0.24 and offset, so red falls in 24..85 and
        // green and blue in 20..81. For example, a mean red of 200 gives 24 + 48 = 72.
        return Color.rgb((int)(24 + 0.24f * red / saturation), (int)(20 + 0.24f * green / saturation), (int)(20 + 0.24f * blue / saturation));
    }
}
