/*
 * Holds the drawables and sizes that one view's styling uses, captured from the view at
 * construction: the background it has then, an active background, a rounded outline and a border
 * width.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewStyle {
    public final Drawable activeBackground;

    public final boolean animated;

    public final float borderWidth;

    public final GradientDrawable focusDrawable;

    public final Drawable normalBackground;

    public final float pressedScale;

    public ViewStyle(View view, float f, int i, boolean z) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.pressedScale = f;
        this.animated = z;
        // Read once here. If the view's background changes later, this field still holds the old
        // drawable.
        Drawable background = view.getBackground();
        this.normalBackground = background;
        // When animated, the active state gets a card background in the text color with corner
        // radius i dp. Otherwise it reuses the normal background.
        if (z) {
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            background = UiHelper.createCardBackground(context, UiHelper.getTextColor(), false, i, 4);
        }
        this.activeBackground = background;
        // No fill color is set, so only the 2 dp stroke is drawn, with corners of the same i dp
        // radius as the card.
        GradientDrawable gradientDrawable = new GradientDrawable();
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        gradientDrawable.setCornerRadius(UiHelper.dpToPx(context2, i));
        Context context3 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
        gradientDrawable.setStroke(UiHelper.dpToPx(context3, 2), UiHelper.getStrokeColor());
        this.focusDrawable = gradientDrawable;
        Context context4 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
        this.borderWidth = UiHelper.dpToPx(context4, 3);
    }
}
