/*
 * Full-screen view that places a clock card over a LookView. start collects the backdrops that can
 * be shown, binds the current look with the current backdrop, and starts the clock and the
 * rotator, two tasks that post themselves again and both depend on the running flag. stop clears
 * the flag, removes both tasks, and binds the look with the gradient backdrop.
 */
package app.melsavik;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.UiHelper;
import app.collections.ArrayIterator;
import kotlin.enums.EnumEntries;
import kotlin.collections.EmptyList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * A clock over the current look, with the backdrop changing every 32 seconds while running.
 */
public final class ScreensaverView extends FrameLayout {
    public final LookView preview;
    public final TextView timeText;
    public final TextView dateText;
    /**
     * Backdrops the rotator cycles through; start fills this, and it is empty until then.
     */
    public Object items = EmptyList.INSTANCE;
    /**
     * Position in items of the backdrop currently shown.
     */
    public int index;
    public boolean running;
    public final ClockUpdater clockTicker;
    public final ScreensaverRotator rotator;


    public ScreensaverView(ContextWrapper context) {
        super(context);
        // Both tasks post themselves on this view, so the removeCallbacks calls in stop can cancel
        // them.
        this.clockTicker = new ClockUpdater(this, context);
        this.rotator = new ScreensaverRotator(this, 0);
        LookView look = new LookView(context, true);
        this.preview = look;
        TextView time = UiHelper.createTextView(context, "", 88.0f, -2577);
        time.setTypeface(UiHelper.mediumTypeface);
        time.setLetterSpacing(-0.035f);
        this.timeText = time;
        this.dateText = UiHelper.createTextView(context, "", 25.0f, -2577);

        // The look fills the view (MATCH_PARENT in both directions); the clock card is added after
        // it, so it draws on top.
        addView(look, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout clock = new LinearLayout(context);
        // Vertical, so the time sits above the date.
        clock.setOrientation(1);
        clock.setPadding(UiHelper.dpToPx(context, 26), UiHelper.dpToPx(context, 16), UiHelper.dpToPx(context, 26), UiHelper.dpToPx(context, 20));
        clock.setBackground(UiHelper.createCardBackground(context, -1844703726, false, 18, 4));
        clock.addView(time);
        clock.addView(dateText);
        // The card wraps its content and sits in the bottom-start corner, and the margins set
        // below keep it away from the edges.
        FrameLayout.LayoutParams clockParams = new FrameLayout.LayoutParams(-2, -2, 8388691);
        clockParams.setMargins(UiHelper.dpToPx(context, 48), 0, UiHelper.dpToPx(context, 48), UiHelper.dpToPx(context, 46));
        addView(clock, clockParams);
    }

    public final void start() {
        // Calling this again while running does nothing, so the tasks are not posted twice.
        if (running) {
            return;
        }
        running = true;
        LookConfig configCurrent = LookStore.current;
        EnumEntries entries = BackdropStyle.entries;
        ArrayList inRange = new ArrayList();
        ArrayIterator iterator = new ArrayIterator(2, entries);
        while (iterator.hasNext()) {
            Object next = iterator.next();
            BackdropStyle style = (BackdropStyle) next;
            // Code 0 styles are skipped, except a user wallpaper that exists on disk.
            if (style.drawableRes == 0) {
                if (style != BackdropStyle.USER) {
                    continue;
                }
                Context appContext = getContext();
                // The user wallpaper is included only if its file exists in app storage.
                if (!new File(appContext.getFilesDir(), "launcher_wallpaper.webp").isFile()) {
                    continue;
                }
            }
            inRange.add(next);
        }

        items = inRange;
        // If the current backdrop is not in the list, indexOf gives -1 and the first backdrop is
        // used instead.
        index = inRange.indexOf(configCurrent.image);
        index = index < 0 ? 0 : index;

        // Runs the clock once now; after that it posts itself again each minute.
        clockTicker.run();
        this.preview.bind(LookConfig.copy(LookStore.current, null, (BackdropStyle) ((List) items).get(index), 0, 0, true, 5), false);
        // The first rotation comes after 32 seconds, and the rotator keeps that interval.
        this.postDelayed(rotator, 32000);
    }

    public final void stop() {
        running = false;
        removeCallbacks(clockTicker);
        removeCallbacks(rotator);
        LookView look = preview;
        LookConfig curr = LookStore.current;
        BackdropStyle gradient = BackdropStyle.GRADIENT;
        LookConfig config = LookConfig.copy(curr, null, gradient, 0, 0, false, 13);
        ExecutorService executor = LookView.LOADER;
        // Leaves the view showing the current look over the gradient backdrop.
        look.bind(config, false);
    }
}
