/*
 * Vertical scroll view for dialog content that ignores key scrolling and limits its own height.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import kotlin.jvm.internal.Intrinsics;

public final class MaxHeightScrollView extends ScrollView {

	public final BaseDialogActivity screen;

	public MaxHeightScrollView(BaseDialogActivity screen) {
		super(screen);
		this.screen = screen;
	}

	// key scrolling is disabled
	@Override
	public final boolean executeKeyEvent(KeyEvent keyEvent) {
		Intrinsics.checkNotNullParameter(keyEvent, "event");
		return false;
	}

	// height is capped at 200dp or a third of the screen, whichever is smaller
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BaseDialogActivity activity = screen;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // Integer.MIN_VALUE is the AT_MOST mode, so the cap is only an upper limit and shorter
        // content stays short; the incoming height spec is ignored. E.g. if 200dp is 400px on a
        // 1080px screen, the limit is min(400, 360) = 360px.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Math.min(UiHelper.dpToPx(activity, 200), heightPixels / 3),
                        Integer.MIN_VALUE));
	}
}
