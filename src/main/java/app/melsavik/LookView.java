/*
 * Draws the launcher backdrop: a theme gradient background, a layer of images, a dimming scrim and
 * an optional fixed overlay. bind applies a LookConfig. When the wanted Photo differs from the
 * last one, bind bumps generation and queues a decode on the single LOADER thread. PhotoLoadTask
 * posts the bitmap back, and the result is dropped unless generation still matches. showImage
 * swaps images with an optional fade, and updateDrift restarts a slow horizontal pan whenever the
 * image, size or visibility changes; detaching clears the image and invalidates pending loads.
 */
package app.melsavik;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.setup.NamedThreadFactory;
import app.setup.SetupUtilsKt;
import app.settings.TaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

public final class LookView extends FrameLayout {

    /**
     * A single background thread decodes photos, so loads run in submission order and never in
     * parallel.
     */
    public static final ExecutorService LOADER = Executors.newSingleThreadExecutor(new NamedThreadFactory(4));
    public final FrameLayout imageContainer;
    public final View scrim;
    public BlurLevel theme;
    public ImageView imageView;
    /**
     * The outgoing image that is still fading out; it is removed at once if another swap starts
     * before its fade ends.
     */
    public ImageView fadingView;
    public ObjectAnimator driftAnimator;
    public boolean driftEnabled;
    /**
     * Bumped on every new request and on detach, and a load delivers only while its captured value
     * still matches. Volatile because the loader thread reads it.
     */
    public volatile int generation;
    public LookConfig config;
    public Photo photo;

    /**
     * Child order matters: the image container is at index 0, the scrim at 1, and the optional
     * overlay at 2, which bind finds with getChildAt(2).
     */
    public LookView(ContextWrapper ctx, boolean includeScrim) {
        super(ctx);
        imageContainer = new FrameLayout(ctx);
        scrim = new View(ctx);
        setImportantForAccessibility(4);
        addView(imageContainer, new LayoutParams(-1, -1));
        addView(scrim, new LayoutParams(-1, -1));
        if (includeScrim) {
            View v = new View(ctx);
            v.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{1711276032, 385875968, Integer.MIN_VALUE}));
            addView(v, new LayoutParams(-1, -1));
        }
    }

    /**
     * Replaces the current image with incoming, where null clears it. Any image still fading from
     * an earlier swap is removed first. The old image fades out over 1250 ms only when fade is
     * true and both the old and new images exist; otherwise it is removed immediately. Drift then
     * restarts for the new image.
     */
    public final void showImage(ImageView incoming, boolean fade) {
        ImageView fromImage = fadingView;
        FrameLayout container = imageContainer;
        if (fromImage != null) {
            fromImage.animate().cancel();
            container.removeView(fromImage);
        }
        ImageView oldView = imageView;

        ObjectAnimator da = driftAnimator;
        if (da != null) da.cancel();
        driftAnimator = null;

        if (incoming != null) {
            container.addView(incoming, new LayoutParams(-1, -1));
        }
        imageView = incoming;
        fadingView = (fade && incoming != null && oldView != null) ? oldView : null;

        if (oldView != null) {
            oldView.animate().cancel();
            if (oldView == fadingView) {
                oldView.setAlpha(1.0f);
                // Brought above the new image so that its fade-out reveals the new image
                // underneath.
                oldView.bringToFront();
                oldView.animate()
                        .alpha(0.0f)
                        .setDuration(1250L)
                        .withEndAction(new TaskRunnable(this, oldView, 6))
                        .start();
            } else {
                container.removeView(oldView);
            }
        }
        updateDrift();
    }

    public final void bind(LookConfig next, boolean fade) {
        Intrinsics.checkNotNullParameter(next, "config");
        config = next;
        if (theme != next.theme) {
            theme = next.theme;
            setBackground(SetupUtilsKt.toGradientDrawable(next.theme));
        }
        // Dim is a percentage mapped to alpha, so dim 40 gives 40 * 255 / 100 = 102. The gradient
        // style uses a transparent scrim.
        scrim.setBackgroundColor(next.image == BackdropStyle.GRADIENT ? 0 : Color.argb(next.dim * 255 / 100, 0, 0, 0));
        // Index 2 exists only when the overlay was added in the constructor; the overlay is hidden
        // for the gradient style.
        View btn = getChildAt(2);
        if (btn != null) {
            btn.setVisibility(next.image == BackdropStyle.GRADIENT ? 8 : 0);
        }
        if (driftEnabled != next.drift) {
            driftEnabled = next.drift;
            updateDrift();
        }

        // USER images carry SetupUtilsKt.lastCheckedAt as their revision, so a changed check time
        // counts as a new Photo. Other styles use 0, so only style and blur matter for them.
        Photo wanted = new Photo(next.image, next.blur, next.image == BackdropStyle.USER ? SetupUtilsKt.lastCheckedAt : 0L);
        // An unchanged photo means nothing needs reloading, which also keeps onAttachedToWindow
        // from starting a redundant decode.
        if (Intrinsics.areEqual(photo, wanted)) return;
        photo = wanted;
        generation++;
        // Captured before submitting, so the task can later tell whether its request is stale.
        int gen = generation;
        if (next.image == BackdropStyle.GRADIENT) {
            showImage(null, false);
            return;
        }
        LOADER.execute(new PhotoLoadTask(gen, this, wanted, fade, 0));
    }

    public final void updateDrift() {
        ObjectAnimator da = driftAnimator;
        if (da != null) da.cancel();
        driftAnimator = null;
        ImageView current = imageView;
        if (current == null) return;
        // Drift runs only when it is enabled and the system allows animations; otherwise the scale
        // resets to 1 and the translation to 0.
        final boolean zoom = driftEnabled && ValueAnimator.areAnimatorsEnabled();
        float scale = zoom ? 1.075F : 1.0F;
        current.setScaleX(scale);
        current.setScaleY(scale);
        if (!zoom) {
            current.setTranslationX(0.0F);
        }
        // The scale is applied even when the animation cannot start yet. onSizeChanged and
        // onWindowVisibilityChanged call back here once the view is attached, visible and sized.
        if (!zoom || !isAttachedToWindow() || getWindowVisibility() != 0 || getWidth() == 0) return;
        // The pan covers 2.2% of the width each way: at 1000 px wide it swings from -22 to 22 px,
        // taking 48 seconds per direction. The 1.075 scale adds 3.75% per side, so the edges stay
        // covered.
        float range = getWidth() * 0.022F;
        final ObjectAnimator anim = ObjectAnimator.ofFloat(current, View.TRANSLATION_X, -range, range);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setDuration(48000L);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        driftAnimator = anim;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds the last config, so a view whose photo was cleared on detach loads it again.
        LookConfig c = config;
        if (c != null) bind(c, false);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Invalidates any in-flight load and clears photo, so the next bind reloads instead of
        // matching the old request.
        generation++;
        photo = null;
        showImage(null, false);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        updateDrift();
    }

    @Override
    public final void onWindowVisibilityChanged(int v) {
        super.onWindowVisibilityChanged(v);
        updateDrift();
    }
}
