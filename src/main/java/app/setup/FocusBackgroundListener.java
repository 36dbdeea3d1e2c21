/*
 * Repaints a view's card background each time it gains or loses focus. A focused view gets a card
 * in the text color, and an unfocused one gets the fill color; the focus flag and the fixed
 * arguments 0 and 8 are passed through unchanged. Kinds 0 and 1 both use CleanupActivity as the
 * context and behave identically; any other kind uses StoreActivity.
 */
package app.setup;

import android.graphics.Typeface;
import android.view.View;

import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.store.StoreActivity;

import app.callbacks.UiHelper;
import app.common.BaseActivity;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final BaseActivity host;
    public final int kind;

    public FocusBackgroundListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.host = baseActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        int i = this.kind;
        BaseActivity baseActivity = this.host;
        switch (i) {
            case 0:
                CleanupActivity cleanupActivity = (CleanupActivity) baseActivity;
                Typeface typeface = UiHelper.mediumTypeface;
                // The background is rebuilt on every focus change rather than kept and swapped, so
                // each call allocates a new drawable.
                view.setBackground(UiHelper.createCardBackground(cleanupActivity, z ? UiHelper.getTextColor() : UiHelper.getFillColor(), z, 0, 8));
                return;
            case 1:
                CleanupActivity cleanupActivity2 = (CleanupActivity) baseActivity;
                Typeface typeface2 = UiHelper.mediumTypeface;
                view.setBackground(UiHelper.createCardBackground(cleanupActivity2, z ? UiHelper.getTextColor() : UiHelper.getFillColor(), z, 0, 8));
                return;
            default:
                StoreActivity storeActivity = (StoreActivity) baseActivity;
                Typeface typeface3 = UiHelper.mediumTypeface;
                view.setBackground(UiHelper.createCardBackground(storeActivity, z ? UiHelper.getTextColor() : UiHelper.getFillColor(), z, 0, 8));
                return;
        }
    }
}
