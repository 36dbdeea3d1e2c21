/*
 * Key listener for a MaxHeightScrollView with a list of text rows below it. Up/down scroll the
 * view by 100 dp while it can still scroll that way. Once it can't scroll further down, down moves
 * focus to the first row; up at the top does nothing. Left/right are consumed and other keys are
 * not. Kind 0, for CleanupActivity, uses first() and throws on an empty list; any other kind, for
 * a BaseDialogActivity, skips focus when the list is empty.
 */
package app.setup;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import io.quavero.app.cleanup.CleanupActivity;

import java.util.ArrayList;

import app.callbacks.BaseDialogActivity;
import app.callbacks.UiHelper;
import app.common.BaseActivity;
import kotlin.collections.CollectionsKt;

public final class ScrollKeyListener implements View.OnKeyListener {
    public final ArrayList items;
    public final BaseActivity host;
    public final int kind;
    public final ScrollView scroller;

    public ScrollKeyListener(ScrollView scrollView, BaseActivity baseActivity, ArrayList arrayList, int i) {
        this.kind = i;
        this.scroller = scrollView;
        this.host = baseActivity;
        this.items = arrayList;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean z = false;
        int i2 = this.kind;
        BaseActivity baseActivity = this.host;
        // The scroller is cast to MaxHeightScrollView whatever its declared type, so any other
        // ScrollView throws here.
        MaxHeightScrollView scrollView = (MaxHeightScrollView) this.scroller;
        int i3 = -1;
        ArrayList arrayList = this.items;
        int i4 = 1;
        switch (i2) {
            case 0:
                CleanupActivity cleanupActivity = (CleanupActivity) baseActivity;
                if (i != 19 && i != 20) {
                    if (i == 21 || i == 22) {
                        z = true;
                    }
                    return z;
                }
                // Key-ups of up/down are consumed without scrolling.
                if (keyEvent.getAction() != 0) {
                    return true;
                }
                if (i == 20) {
                    i3 = 1;
                }
                if (scrollView.canScrollVertically(i3)) {
                    Typeface typeface = UiHelper.mediumTypeface;
                    // The scroll amount is 100 dp converted to pixels for this activity and signed
                    // by direction: -1 scrolls up and 1 scrolls down.
                    scrollView.scrollBy(0, i3 * UiHelper.dpToPx(cleanupActivity, 100));
                } else if (i3 == 1) {
                    ((TextView) CollectionsKt.first(arrayList)).requestFocus();
                }
                return true;
            default:
                BaseDialogActivity baseDialogActivity = (BaseDialogActivity) baseActivity;
                if (i != 19 && i != 20) {
                    if (i == 21 || i == 22) {
                        z = true;
                    }
                    return z;
                }
                if (keyEvent.getAction() != 0) {
                    return true;
                }
                if (i != 20) {
                    i4 = -1;
                }
                if (scrollView.canScrollVertically(i4)) {
                    baseDialogActivity.getClass();
                    Typeface typeface2 = UiHelper.mediumTypeface;
                    scrollView.scrollBy(0, UiHelper.dpToPx(baseDialogActivity, 100) * i4);
                } else if (i4 == 1) {
                    View view2 = (TextView) CollectionsKt.firstOrNull(arrayList);
                    if (view2 != null) {
                        view2.requestFocus();
                    }
                }
                return true;
        }
    }
}
