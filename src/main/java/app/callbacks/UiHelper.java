/*
 * Shared static helpers for the look of screens. Theme colours are read from
 * LookStore.current.theme and made fully opaque by OR-ing in 0xff000000. Text views and the brand
 * header are built with fixed sizes and spacing. Card backgrounds come from GradientDrawable, and
 * a focus listener scales views. The trailing int n in createCardBackground and setFocusScale is a
 * bit mask: each set bit replaces the matching argument with a built-in value.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import app.common.BaseActivity;
import app.melsavik.BlurLevel;
import app.melsavik.LookStore;
import app.setup.FocusHighlightListener;
import app.util.CollectionUtils;
import callbacks.Mapper;
import io.quavero.app.R;
import privileged.LambdaFunction;

public final class UiHelper {
    public static int dpToPx(final Context c, final int dp) {
        Intrinsics.checkNotNullParameter(c, "c");
        // The +0.5 rounds to the nearest pixel for positive values; for example, 3 dp at density
        // 1.5 gives 4.5 + 0.5, which truncates to 5.
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getBackgroundColor() {
        final BlurLevel level = LookStore.current.theme;
        if (level != BlurLevel.EMBER) {
            // For every theme except EMBER, the colour is one element of backgroundColors picked
            // by CollectionUtils.elementOf; EMBER always gets the fixed value below.
            return ((Number) CollectionUtils.elementOf(level.backgroundColors)).intValue() | 0xff000000;
        }
        return 0xff171413;
    }

    public static int getPanelColor() {
        // OR-ing sets the alpha byte to 0xff and leaves RGB unchanged: 0x00336699 becomes
        // 0xff336699. The same holds for the getters below.
        return LookStore.current.theme.panelColor | 0xff000000;
    }

    public static int getFillColor() {
        return LookStore.current.theme.fillColor | 0xff000000;
    }

    public static int getStrokeColor() {
        return LookStore.current.theme.strokeColor | 0xff000000;
    }

    public static int getTextColor() {
        return LookStore.current.theme.textColor | 0xff000000;
    }

    public static int getHighlightColor() {
        return LookStore.current.theme.highlightColor | 0xff000000;
    }

    /**
     * Background of a focused card, as ViewStyle's active background.
     */
    public static int getFocusColor() {
        return LookStore.current.theme.textColor | 0xff000000;
    }

    /**
     * The brand accent, as in createBrandHeader.
     */
    public static int getAccentColor() {
        return LookStore.current.theme.panelColor | 0xff000000;
    }

    /**
     * The panel colour at 80% alpha, behind app icons on cards.
     */
    public static int getIconBackgroundColor() {
        // Masking with 0xffffff drops any alpha before 0xcc (204) is applied, so 0xff336699
        // becomes 0xcc336699.
        return (LookStore.current.theme.panelColor & 0xffffff) | 0xcc000000;
    }

    public static void setImmersiveStatusBar(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.getWindow().addFlags(1024);
        activity.getWindow().getDecorView().setSystemUiVisibility(4102);
        // Both system bars take the background colour computed at call time, so a later theme
        // change needs another call to update them.
        activity.getWindow().setStatusBarColor(getBackgroundColor());
        activity.getWindow().setNavigationBarColor(getBackgroundColor());
    }

    public static LinearLayout createBrandHeader(final BaseActivity activity, final float textSize) {
        final LinearLayout linearLayout = new LinearLayout((Context) activity);
        linearLayout.setOrientation(1);
        linearLayout.setGravity(16);
        linearLayout.setContentDescription((CharSequence) activity.getString(R.string.app_name));
        final String string = activity.getString(R.string.apps_brand_project);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        linearLayout.addView((View) createLabel((Context) activity, string));
        final TextView textView = createTextView((Context)activity, "", textSize, -2577);
        textView.setTypeface(UiHelper.mediumTypeface);
        textView.setLetterSpacing(-0.035f);
        final SpannableString text = new SpannableString((CharSequence)activity.getString(R.string.apps_brand_cinders));
        // Colours characters 5 and 6 (the end index 7 is exclusive) of the brand string in the
        // panel colour; a string shorter than 7 characters makes setSpan throw
        // IndexOutOfBoundsException.
        text.setSpan((Object)new ForegroundColorSpan(getPanelColor()), 5, 7, 33);
        textView.setText((CharSequence)text);
        linearLayout.addView((View)textView);
        return linearLayout;
    }

    public static TextView createLabel(final Context context, final String s) {
        Intrinsics.checkNotNullParameter(context, "c");
        Intrinsics.checkNotNullParameter(s, "value");
        // Labels are fixed at 12 in the stroke colour, then set in the medium typeface with wide
        // letter spacing.
        final TextView textView = createTextView(context, s, 12.0f, getStrokeColor());
        textView.setTypeface(UiHelper.mediumTypeface);
        textView.setLetterSpacing(0.16f);
        return textView;
    }

    public static TextView createTextView(final Context context, final String s, final float textSize, final int textColor) {
        Intrinsics.checkNotNullParameter(context, "c");
        Intrinsics.checkNotNullParameter(s, "value");
        final TextView textView = new TextView(context);
        textView.setText((CharSequence)s);
        // setTextSize(float) uses scaled-pixel units, so the size follows the user's font scale.
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setGravity(16);
        // Turning off font padding removes the extra space above and below the glyphs, so text
        // lines up with neighbouring views.
        textView.setIncludeFontPadding(false);
        return textView;
    }

    /**
     * Bit 0x2 replaces argb with the fill colour, 0x4 forces halo off, and 0x8 sets radius to 14
     * dp. For example, n = 0x6 gives a fill-coloured card with no outline and the radius as
     * passed.
     */
    public static GradientDrawable createCardBackground(Context c, int argb, boolean halo, int radius, final int n) {
        if ((n & 0x2) != 0x0) {
            argb = getFillColor();
        }
        if ((n & 0x4) != 0x0) {
            halo = false;
        }
        if ((n & 0x8) != 0x0) {
            radius = 14;
        }
        Intrinsics.checkNotNullParameter(c, "c");
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(argb);
        gradientDrawable.setCornerRadius((float)dpToPx(c, radius));
        if (halo) {
            // The halo is a 2 dp outline in the stroke colour, converted to pixels with the same
            // rounding as the radius.
            gradientDrawable.setStroke(dpToPx(c, 2), getStrokeColor());
        }
        return gradientDrawable;
    }

    /**
     * Bit 0x2 sets zoom to 1.025, and bit 0x10 swaps the callback for LambdaFunction(12). glow
     * comes only from bit 0x8, since there is no glow parameter.
     */
    public static void setFocusScale(View view, float zoom, Mapper callback, final int n) {
        if ((n & 0x2) != 0x0) {
            zoom = 1.025f;
        }
        boolean glow = (n & 0x8) != 0x0;
        if ((n & 0x10) != 0x0) {
            callback = new LambdaFunction(12);
        }
        ViewStyle style = new ViewStyle(view, zoom, 14, glow);
        // setOnFocusChangeListener replaces any listener already on the view.
        view.setOnFocusChangeListener(new FocusHighlightListener(style, callback, 2));
    }

    /**
     * Created once at class load and shared by every label and header.
     */
    public static final Typeface mediumTypeface = Typeface.create("sans-serif-medium", 0);
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
