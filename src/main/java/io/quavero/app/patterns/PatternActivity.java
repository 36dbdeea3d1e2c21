/*
 * Shows a full-screen pattern from PatternCatalog with a caption at the bottom, and the remote's
 * directional keys step through the patterns. patternIndex is the shared state: shiftPattern moves
 * it, updateCaption reads it, and it survives recreation under the "pattern" bundle key.
 * showCaption makes the caption visible and re-arms a 4-second delayed post of hideCaptionRunnable
 * on the main-thread handler. onStop and onDestroy cancel that post, and the confirm keys toggle
 * the caption by hand.
 */
package io.quavero.app.patterns;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.callbacks.UiHelper;
import app.common.BaseActivity;
import kotlin.ranges.RangesKt;
import io.quavero.app.R;
import app.license.TaskRunner;
import app.pattern.LayoutChangeHandler;
import app.pattern.Pattern2;
import app.pattern.PatternCatalog;
import app.pattern.PatternView;

import java.text.NumberFormat;
import kotlin.collections.CollectionsKt;

public final class PatternActivity extends BaseActivity {
    public static final int ZERO_CONSTANT = 0;
    public TextView caption;
    public int patternIndex;
    public PatternView patternView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * showCaption posts this with a delay and cancels it before each repost. It is also cancelled
     * when a confirm key hides the caption and in onStop and onDestroy.
     */
    public final TaskRunner hideCaptionRunnable = new TaskRunner(2, this);

    /**
     * The catalog must not be empty. Adding size before the modulo keeps the result non-negative
     * for delta -1: with 5 patterns at index 0, (5 + 0 - 1) % 5 = 4, and at index 4 with delta 1,
     * (5 + 5) % 5 = 0. Delta 0 reapplies the current pattern and shows the caption, as onCreate
     * does.
     */
    public final void shiftPattern(int delta) {
        // Wraps around in both directions
        int pattern2 = (PatternCatalog.patterns.size() + (this.patternIndex + delta)) % PatternCatalog.patterns.size();
        this.patternIndex = pattern2;
        PatternView patternView2 = this.patternView;
        if (patternView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("patternView");
            throw null;
        }
        patternView2.setPattern((Pattern2) PatternCatalog.patterns.get(pattern2));
        showCaption();
    }

    public final void showCaption() {
        updateCaption();
        TextView caption2 = this.caption;
        if (caption2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("caption");
            throw null;
        }
        caption2.setVisibility(0);
        Handler handler2 = this.handler;
        TaskRunner taskRunner = this.hideCaptionRunnable;
        // Cancelling first restarts the 4000 ms countdown, so the caption stays up for 4 s after
        // the last call rather than the first.
        handler2.removeCallbacks(taskRunner);
        handler2.postDelayed(taskRunner, 4000L);
    }

    public final void updateCaption() {
        Pattern2 pattern = (Pattern2) PatternCatalog.patterns.get(this.patternIndex);
        String string = getString(pattern.name);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // A pattern without a level keeps its bare name. A level of 75 becomes 0.75 and is
        // formatted as a percentage in the first configured locale, for example 75%.
        Number valueOf = pattern.level;
        if (valueOf != null) {
            String string2 = getString(R.string.pattern_level_title, new Object[]{string, NumberFormat.getPercentInstance(getResources().getConfiguration().getLocales().get(0)).format(((double) valueOf.intValue()) / 100.0)});
            if (string2 != null) {
                string = string2;
            }
        }
        TextView textView = this.caption;
        if (textView != null) {
            // The position is shown 1-based (index 2 of 5 shows 3 and 5), followed by the pattern
            // view's current pixel size, which is 0 before its first layout.
            textView.setText(getString(R.string.pattern_caption, new Object[]{string, Integer.valueOf(this.patternIndex + 1), Integer.valueOf(PatternCatalog.patterns.size()), getString(pattern.hint), Integer.valueOf(this.patternView.getWidth()), Integer.valueOf(this.patternView.getHeight())}));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("caption");
            throw null;
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        int keyCode = keyEvent.getKeyCode();
        int i = 0;
        // Up and left map to -1, down and right to +1, and any other key to 0. Key codes 19 to 22
        // are the D-pad directions.
        int direction = keyCode != 19 ? keyCode != 20 ? keyCode != 21 ? keyCode != 22 ? 0 : 1 : -1 : 1 : -1;
        // D-pad centre, Enter and numpad Enter act as the confirm key.
        boolean ok = keyEvent.getKeyCode() == 23 || keyEvent.getKeyCode() == 66 || keyEvent.getKeyCode() == 160;
        // Keys that are neither directions nor confirm go to the default dispatch. All other keys
        // are consumed, including their up events.
        if (direction == 0 && !ok) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Only key-down events act. A held direction key steps through patterns on every repeat,
        // while a held confirm key is ignored after its first press.
        if (keyEvent.getAction() == 0) {
            if (direction != 0) {
                shiftPattern(direction);
                return true;
            } else if (keyEvent.getRepeatCount() != 0) {
                return true;
            } else {
                TextView caption2 = this.caption;
                if (caption2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("caption");
                    throw null;
                } else if (caption2.getVisibility() == 0) {
                    i = 1;
                }
                // Confirm toggles the caption. A visible caption is hidden at once and its pending
                // auto-hide is cancelled; a hidden one is shown with a fresh timer.
                if (i != 0) {
                    Handler handler2 = this.handler;
                    TaskRunner taskRunner = this.hideCaptionRunnable;
                    handler2.removeCallbacks(taskRunner);
                    TextView textView = this.caption;
                    if (textView != null) {
                        textView.setVisibility(8);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("caption");
                        throw null;
                    }
                } else {
                    showCaption();
                }
            }
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UiHelper.setImmersiveStatusBar(this);
        // Keeps the screen on while patterns are displayed.
        getWindow().addFlags(128);
        // Restores the saved index, clamped to the last catalog index so that a smaller catalog
        // cannot leave it out of range. For example, a saved 7 with 5 patterns gives 4.
        this.patternIndex = RangesKt.coerceAtMost(bundle != null ? bundle.getInt("pattern") : 0, CollectionsKt.getLastIndex(PatternCatalog.patterns));
        this.patternView = new PatternView(this);
        TextView createTextView = UiHelper.createTextView(this, "", 17.0f, -2577);
        createTextView.setBackgroundColor(-435089135);
        int dpToPx = UiHelper.dpToPx(this, 16);
        createTextView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        createTextView.setFocusable(false);
        this.caption = createTextView;
        FrameLayout frameLayout = new FrameLayout(this);
        PatternView patternView2 = this.patternView;
        if (patternView2 != null) {
            frameLayout.addView(patternView2, new FrameLayout.LayoutParams(-1, -1));
            TextView textView = this.caption;
            if (textView != null) {
                // The caption spans the full width, wraps its height and sits at the bottom
                // (gravity 80) with a 28 dp margin.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, 80);
                int dpToPx2 = UiHelper.dpToPx(this, 28);
                layoutParams.setMargins(dpToPx2, dpToPx2, dpToPx2, dpToPx2);
                frameLayout.addView(textView, layoutParams);
                setContentView(frameLayout);
                PatternView patternView3 = this.patternView;
                if (patternView3 != null) {
                    patternView3.addOnLayoutChangeListener(new LayoutChangeHandler(this, 0));
                    // Applies the restored pattern and shows the caption once both views exist.
                    shiftPattern(0);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("patternView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("caption");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("patternView");
        throw null;
    }

    @Override
    public final void onDestroy() {
        this.handler.removeCallbacks(this.hideCaptionRunnable);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        UiHelper.setImmersiveStatusBar(this);
        // Every return to the foreground shows the caption again with a new timer.
        showCaption();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        bundle.putInt("pattern", this.patternIndex);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStop() {
        // Cancels the pending post so that it does not run while the activity is stopped.
        this.handler.removeCallbacks(this.hideCaptionRunnable);
        super.onStop();
    }
}
