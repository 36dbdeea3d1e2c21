/*
 * Listens for layout changes and picks an action by the integer kind it was built with. Kind 0
 * casts the stored target to PatternActivity and asks it to update its caption. Any other kind
 * casts the target to MaxHeightScrollView and sets whether it can take focus.
 */
package app.pattern;

import android.view.KeyEvent;
import android.view.View;

import io.quavero.app.patterns.PatternActivity;

import app.callbacks.MaxHeightScrollView;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public LayoutChangeHandler(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int kind = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (kind) {
            case 0:
                PatternActivity patternActivity = (PatternActivity) callback;
                patternActivity.updateCaption();
                return;
            default:
                MaxHeightScrollView maxHeightScrollView = (MaxHeightScrollView) callback;
                // canScrollVertically(1) tests for more content below and -1 for more above; when
                // neither holds, the view becomes non-focusable.
                maxHeightScrollView.setFocusable(maxHeightScrollView.canScrollVertically(1) || maxHeightScrollView.canScrollVertically(-1));
                return;
        }
    }
}
