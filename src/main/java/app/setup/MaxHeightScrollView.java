/*
 * A ScrollView built with a fixed maximum height. The cap is applied at measure time, so content
 * taller than maxHeight scrolls inside the view instead of growing it.
 */
package app.setup;

import android.widget.ScrollView;

import app.common.BaseActivity;

// Scroll container whose measured height never exceeds maxHeight.
public final class MaxHeightScrollView extends ScrollView {
    public final int mode;
    public final int maxHeight;

    public MaxHeightScrollView(BaseActivity context, int maxHeight, int mode) {
        super(context);
        this.mode = mode;
        this.maxHeight = maxHeight;
    }

    /**
     * The parent's height spec is replaced, not combined. Any height limit from the parent is
     * dropped, and only maxHeight bounds the result. Content shorter than maxHeight keeps its own
     * smaller height.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (mode) {
            case 0:
                // Measure with an at-most height so the content scrolls inside maxHeight.
                super.onMeasure(
                        widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                break;
            default:
                super.onMeasure(
                        widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                break;
        }
    }
}
