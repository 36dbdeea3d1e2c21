/*
 * Handles focus changes in three ways, picked by kind. Kinds 0 and 1 redraw a card background in
 * focus or fill color. When the view gains focus they also record which item has focus on a
 * CleanupActivity or StoreActivity, and losing focus leaves the last recorded key in place. Any
 * other kind applies a ViewStyle to the view, animates its scale and elevation over 150 ms, and
 * then reports the focus flag to a Mapper.
 */
package app.setup;

import android.graphics.Typeface;
import android.view.View;

import app.callbacks.UiHelper;
import app.callbacks.ViewStyle;
import kotlin.jvm.internal.Intrinsics;
import app.installer.StoreApp;

import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.store.StoreActivity;

import callbacks.Mapper;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    /**
     * The owner and payload are cast per kind in onFocusChange, so they must fit the kind given
     * here.
     */
    public FocusHighlightListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        switch (this.kind) {
            case 0:
                CleanupActivity cleanupActivity = (CleanupActivity) this.owner;
                String focusId = (String) this.payload;
                Typeface typeface = UiHelper.mediumTypeface;
                view.setBackground(UiHelper.createCardBackground(cleanupActivity, focused ? UiHelper.getFocusColor() : UiHelper.getFillColor(), focused, 0, 8));
                if (focused) {
                    // Only set on gaining focus, so the key keeps naming the last focused card
                    // after focus leaves it.
                    cleanupActivity.focusKey = focusId;
                }
                break;
            case 1:
                StoreActivity storeActivity = (StoreActivity) this.owner;
                StoreApp app = (StoreApp) this.payload;
                int i = StoreActivity.initialCount;
                Typeface typeface2 = UiHelper.mediumTypeface;
                view.setBackground(UiHelper.createCardBackground(storeActivity, focused ? UiHelper.getFocusColor() : UiHelper.getFillColor(), focused, 0, 8));
                if (focused) {
                    // Records the app's id as the focused package. Losing focus does not clear it.
                    storeActivity.focusPackage = app.id;
                }
                break;
            default:
                ViewStyle viewStyle = (ViewStyle) this.owner;
                Mapper mapper = (Mapper) this.payload;
                Intrinsics.checkNotNull(view);
                if (viewStyle.animated) {
                    // Backgrounds are swapped only when animated is set, but the foreground and
                    // the animation below always run.
                    view.setBackground(focused ? viewStyle.activeBackground : viewStyle.normalBackground);
                }
                view.setForeground(focused ? viewStyle.focusDrawable : null);
                // Returns to a scale of 1.0 and a translationZ of 0 on losing focus. When focused,
                // it uses pressedScale and borderWidth from the style.
                float f = focused ? viewStyle.pressedScale : 1.0f;
                view.animate().scaleX(f).scaleY(f).translationZ(focused ? viewStyle.borderWidth : 0.0f).setDuration(150L).setInterpolator(UiHelper.decelerateInterpolator).start();
                // The Mapper runs after the animation starts, with the focus flag boxed as a
                // Boolean.
                mapper.invoke(focused);
                return;
        }
    }
}
