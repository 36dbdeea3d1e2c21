/*
 * Custom view that paints a full-view pattern chosen by the current Pattern2's id. setPattern
 * stores a new entry and invalidates, so onDraw repaints. onDraw resets the shared fill paint and
 * clears to black. It then switches on the id to draw solid colours, grey steps, colour ramps,
 * colour bars, near-black or near-white level bars, a focus grid with targets, geometry borders or
 * checkerboards. Paints, number formats, checker shaders and sample strings are built once in the
 * constructor and reused on every draw.
 */
package app.pattern;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import app.setup.SetupUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import io.quavero.app.R;
import io.quavero.app.patterns.PatternActivity;

import kotlin.ranges.IntProgression;
import ranges.IntProgressionIterator;
import ranges.IntRange;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.util.ByteUtils;
import app.util.CollectionUtils;
import app.util.IndexUtils;

public final class PatternView extends View {
    /**
     * Shared by rectangles, circles and shaders; onDraw resets it at the start of each draw so
     * colour, style, shader or dither left by an earlier branch does not carry over.
     */
    public final Paint fillPaint;
    /**
     * Whole-percent format in the view's first configured locale, used for the steps labels.
     */
    public final NumberFormat percentFormat;
    public Pattern2 pattern;
    /**
     * Percent format with at least one fraction digit, so the geometry insets 0.025 and 0.05 print
     * as 2.5% and 5.0% in an English locale.
     */
    public final NumberFormat preciseFormat;
    /**
     * Two repeating checkerboards with 1- and 2-pixel cells; the detail pattern puts index 0 on
     * the left half and index 1 on the right.
     */
    public final List shaders;
    public final String typeSample;
    public final Paint textPaint;
    public final String focusSample;

    public PatternView(PatternActivity patternActivity) {
        super(patternActivity);
        // Starts on the first catalog entry, black, which onDraw renders as just the black clear.
        this.pattern = (Pattern2) CollectionUtils.first(PatternCatalog.patterns);
        this.fillPaint = new Paint();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; centre alignment makes the x given to drawText the
        // horizontal middle of each label.
        Paint paint = new Paint(1);
        paint.setTextAlign(Paint.Align.CENTER);
        this.textPaint = paint;
        this.shaders = ByteUtils.listOf(new BitmapShader[]{createCheckerShader(1), createCheckerShader(2)});
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        this.percentFormat = NumberFormat.getPercentInstance(locale);
        NumberFormat percentInstance = NumberFormat.getPercentInstance(locale);
        percentInstance.setMinimumFractionDigits(1);
        this.preciseFormat = percentInstance;
        // The focus sample string is formatted with the quick_focus string as its argument.
        String focusText = patternActivity.getString(R.string.apps_pattern_focus_sample, patternActivity.getString(R.string.quick_focus));
        Intrinsics.checkNotNullExpressionValue(focusText, "getString(...)");
        this.focusSample = focusText;
        String typeText = patternActivity.getString(R.string.apps_pattern_type_sample);
        Intrinsics.checkNotNullExpressionValue(typeText, "getString(...)");
        this.typeSample = typeText;
    }

    /**
     * Builds a square bitmap of side 2×cellSize in which a pixel is white (-1) when its column and
     * row cell indices sum to an even number and opaque black otherwise. For example, cellSize 2
     * gives a 4×4 tile with white at (0,0)–(1,1) and black at (2,0)–(3,1). REPEAT tiling on both
     * axes extends the tile over any area.
     */
    public static BitmapShader createCheckerShader(int cellSize) {
        int size = cellSize * 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, (((x / cellSize) + (y / cellSize)) % 2 == 0 ? -1 : -16777216));
            }
        }
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        return new BitmapShader(bitmap, tileMode, tileMode);
    }

    /**
     * Outlines the rectangle with four one-pixel white strips (top, bottom, left, right), each
     * lying just inside the given bounds so nothing is drawn outside them.
     */
    public final void drawBorder(Canvas canvas, int left, int top, int right, int bottom) {
        float x0 = left;
        float y0 = top;
        float x1 = right;
        fillRect(canvas, x0, y0, x1, y0 + 1.0f, -1);
        float y1 = bottom;
        fillRect(canvas, x0, y1 - 1.0f, x1, y1, -1);
        fillRect(canvas, x0, y0, x0 + 1.0f, y1, -1);
        fillRect(canvas, x1 - 1.0f, y0, x1, y1, -1);
    }

    /**
     * Clears to the grey background, then splits the width into size+1 gaps and centres bar i at
     * (i+1)·spacing. Each bar spans 80% of the spacing and 28%–68% of the height, with its value
     * printed at 76%. For example, nine levels on a 1000-pixel width give spacing 100 and a first
     * bar from x 60 to 140.
     */
    public final void drawLevelBars(Canvas canvas, List list, int background) {
        canvas.drawColor(Color.rgb(background, background, background));
        float spacing = (float) getWidth() / (list.size() + 1);
        int index = 0;
        for (Object obj : list) {
            int position = index + 1;
            // A negative index can only follow int overflow, and that case always ends in an
            // exception.
            if (index < 0) {
                IndexUtils.throwIndexOverflow();
                throw null;
            }
            int level = ((Number) obj).intValue();
            float centerX = position * spacing;
            float halfWidth = spacing * 0.4f;
            float top = 0.28f * getHeight();
            float bottom = 0.68f * getHeight();
            int barColor = Color.rgb(level, level, level);
            Canvas target = canvas;
            fillRect(target, centerX - halfWidth, top, centerX + halfWidth, bottom, barColor);
            String label = String.valueOf(level);
            float labelY = 0.76f * getHeight();
            // Light grey labels on the black background, black labels on any other background,
            // such as white-level's 230.
            int labelColor = background == 0 ? Color.rgb(180, 180, 180) : -16777216;
            // Text is capped at 24 and shrinks to 45% of the spacing for narrow bars; for example,
            // spacing 40 gives 18.
            float labelSize = Math.min(24.0f, 0.45f * spacing);
            Paint paint = this.textPaint;
            paint.setColor(labelColor);
            paint.setTextSize(labelSize);
            target.drawText(label, centerX, labelY, paint);
            index = position;
            canvas = target;
        }
    }

    /**
     * Draws with the shared paint's current style and shader, so callers need it in FILL with no
     * shader, as reset leaves it; the colour set here stays on the paint afterwards.
     */
    public final void fillRect(Canvas canvas, float left, float top, float right, float bottom, int color) {
        Paint paint = this.fillPaint;
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    public final Pattern2 getPattern() {
        return this.pattern;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float width = getWidth();
        float height = getHeight();
        Paint paint = this.fillPaint;
        // Restores default paint state before any branch uses it.
        paint.reset();
        canvas.drawColor(-16777216);
        String id = this.pattern.id;
        int hash = id.hashCode();
        Paint labelPaint = this.textPaint;
        // Switches on String.hashCode, then confirms with equals, so an id that only shares a hash
        // reaches the plain return and stays black.
        switch (hash) {
            case -2013267744:
                if (id.equals("white-level")) {
                    // Levels 235 to 255 inclusive (21 bars) drawn on a 230 grey background.
                    drawLevelBars(canvas, CollectionUtils.toList(new IntRange(235, 255, 1)), 230);
                    return;
                }
                return;
            case -1335224239:
                if (id.equals("detail")) {
                    int index = 0;
                    for (Object obj : this.shaders) {
                        int next = index + 1;
                        if (index < 0) {
                            IndexUtils.throwIndexOverflow();
                            throw null;
                        }
                        paint.setShader((BitmapShader) obj);
                        // Index 0 spans from 0 to half the integer width; index 1 starts there and
                        // runs to the float width, so an odd width such as 1081 splits into 0–540
                        // and 540–1081 with no uncovered column.
                        canvas.drawRect((float) index * (getWidth() / 2), 0.0f, index == 1 ? width : getWidth() / 2, height, paint);
                        paint.setShader(null);
                        index = next;
                    }
                    return;
                }
                return;
            case -676264906:
                if (id.equals("black-level")) {
                    // Nine near-black levels from 1 to 20 drawn on a black background.
                    drawLevelBars(canvas, ByteUtils.listOf(new Integer[]{1, 2, 3, 4, 5, 7, 10, 15, 20}), 0);
                    return;
                }
                return;
            case 112785:
                if (id.equals("red")) {
                    canvas.drawColor(-65536);
                    return;
                }
                return;
            case 3016384:
                if (id.equals("bars")) {
                    // Seven bars at 191 of 255, about 75%, in the order white, yellow, cyan,
                    // green, magenta, red, blue.
                    Iterable colors = ByteUtils.listOf(new Integer[]{Integer.valueOf(Color.rgb(191, 191, 191)), Integer.valueOf(Color.rgb(191, 191, 0)), Integer.valueOf(Color.rgb(0, 191, 191)), Integer.valueOf(Color.rgb(0, 191, 0)), Integer.valueOf(Color.rgb(191, 0, 191)), Integer.valueOf(Color.rgb(191, 0, 0)), Integer.valueOf(Color.rgb(0, 0, 191))});
                    int index = 0;
                    for (Object obj : colors) {
                        int next = index + 1;
                        if (index < 0) {
                            IndexUtils.throwIndexOverflow();
                            throw null;
                        }
                        int color = ((Number) obj).intValue();
                        // Edges come from the float width, so the seven bars tile without gaps;
                        // for example, width 700 puts bar 2 from 200 to 300.
                        fillRect(canvas, (index * width) / 7, 0.0f, (next * width) / 7, height, color);
                        index = next;
                    }
                    return;
                }
                return;
            case 3027034:
                if (id.equals("blue")) {
                    canvas.drawColor(-16776961);
                    return;
                }
                return;
            case 3181279:
                if (id.equals("grey")) {
                    // Mid grey, 128 of 255, about half brightness.
                    canvas.drawColor(Color.rgb(128, 128, 128));
                    return;
                }
                return;
            case 93818879:
                // Nothing more to draw, because the clear above already made the view black.
                id.equals("black");
                return;
            case 97604824:
                if (id.equals("focus")) {
                    // Grid of one-pixel lines every 120 pixels
                    IntProgression columns = SetupUtilsKt.stepProgression(120, SetupUtilsKt.intRange(0, getWidth()));
                    int x = columns.getFirst();
                    int lastX = columns.getLast();
                    int stepX = columns.getStep();
                    // Runs only for a non-empty progression and stops exactly on its last value,
                    // so the step never moves past it.
                    if (stepX > 0 && x <= lastX || stepX < 0 && lastX <= x) {
                        while (true) {
                            float lineX = x;
                            fillRect(canvas, lineX, 0.0f, lineX + 1.0f, getHeight(), -1);
                            if (x == lastX) {
                                break;
                            }
                            x += stepX;
                        }
                    }
                    IntProgression rows = SetupUtilsKt.stepProgression(120, SetupUtilsKt.intRange(0, getHeight()));
                    int y = rows.getFirst();
                    int lastY = rows.getLast();
                    int stepY = rows.getStep();
                    if (stepY > 0 && y <= lastY || stepY < 0 && lastY <= y) {
                        while (true) {
                            float lineY = y;
                            fillRect(canvas, 0.0f, lineY, getWidth(), lineY + 1.0f, -1);
                            if (y == lastY) {
                                break;
                            }
                            y += stepY;
                        }
                    }
                    // Five targets: the centre, plus four points inset from each corner by 13% of
                    // the shorter side. For example, a 1000×600 view gives margin 78 and corners
                    // at (78,78), (922,78), (78,522) and (922,522).
                    Pair[] targets = new Pair[5];
                    // Integer division before the float conversion puts the centre lines on whole
                    // pixels.
                    float centerX = getWidth() / 2;
                    float centerY = getHeight() / 2;
                    fillRect(canvas, centerX, 0.0f, 1 + centerX, getHeight(), -1);
                    fillRect(canvas, 0.0f, centerY, getWidth(), centerY + 1, -1);
                    float margin = Math.min(getWidth(), getHeight()) * 0.13f;
                    Float boxedCenterX = centerX;
                    Float boxedCenterY = centerY;
                    targets[0] = new Pair(boxedCenterX, boxedCenterY);
                    Float boxedMargin = margin;
                    targets[1] = new Pair(boxedMargin, boxedMargin);
                    Float rightX = Float.valueOf(getWidth() - margin);
                    targets[2] = new Pair(rightX, boxedMargin);
                    targets[3] = new Pair(boxedMargin, Float.valueOf(getHeight() - margin));
                    targets[4] = new Pair(Float.valueOf(getWidth() - margin), Float.valueOf(getHeight() - margin));
                    for (Pair target : (List<Pair>) ByteUtils.listOf(targets)) {
                        float targetX = ((Number) target.getFirst()).floatValue();
                        float targetY = ((Number) target.getSecond()).floatValue();
                        paint.setColor(-1);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(1.0f);
                        // Around each target: a circle of radius 65% of the margin, the focus
                        // sample with its baseline 12 px above centre at size 16, and the type
                        // sample 28 px below at size 28.
                        canvas.drawCircle(targetX, targetY, margin * 0.65f, paint);
                        paint.setStyle(Paint.Style.FILL);
                        labelPaint.setColor(-1);
                        labelPaint.setTextSize(16.0f);
                        canvas.drawText(this.focusSample, targetX, targetY - 12, labelPaint);
                        labelPaint.setColor(-1);
                        labelPaint.setTextSize(28.0f);
                        canvas.drawText(this.typeSample, targetX, targetY + 28.0f, labelPaint);
                    }
                    return;
                }
                return;
            case 98619139:
                if (id.equals("green")) {
                    canvas.drawColor(-16711936);
                    return;
                }
                return;
            case 108279457:
                if (id.equals("ramps")) {
                    Iterable rampColors = ByteUtils.listOf(new Integer[]{-1, -65536, -16711936, -16776961});
                    int index = 0;
                    for (Object obj : rampColors) {
                        int next = index + 1;
                        if (index < 0) {
                            IndexUtils.throwIndexOverflow();
                            throw null;
                        }
                        // Four horizontal bands, each ramping from black at the left edge to
                        // white, red, green or blue at the right. CLAMP holds the end colours and
                        // dithering reduces visible banding.
                        paint.setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, -16777216, ((Number) obj).intValue(), Shader.TileMode.CLAMP));
                        paint.setDither(true);
                        // Bands split the height into quarters in float math; for example, height
                        // 800 puts band 1 from 200 to 400.
                        canvas.drawRect(0.0f, (index * height) / 4, width, (next * height) / 4, paint);
                        paint.setShader(null);
                        index = next;
                    }
                    return;
                }
                return;
            case 109761319:
                if (id.equals("steps")) {
                    // Steps 0 to 10 inclusive, drawn as eleven equal columns.
                    Iterator iterator = new IntRange(0, 10, 1).iterator();
                    while (true) {
                        IntProgressionIterator stepIterator = (IntProgressionIterator) iterator;
                        if (!stepIterator.hasNext) {
                            return;
                        }
                        int step = stepIterator.nextInt();
                        // Grey value is step×25.5 rounded to an int; for example, step 4 gives 102
                        // and step 10 gives 255.
                        int gray = SetupUtilsKt.roundFloatToInt((step * 255.0f) / 10);
                        fillRect(canvas, (step * width) / 11, 0.0f, ((step + 1) * width) / 11, height, Color.rgb(gray, gray, gray));
                        // Label is the step as a fraction, such as 0.3 for step 3, shown as a
                        // whole percent.
                        String label = this.percentFormat.format(step / 10.0d);
                        Intrinsics.checkNotNullExpressionValue(label, "format(...)");
                        float labelX = ((step + 0.5f) * width) / 11;
                        float labelY = 0.85f * height;
                        // White text on the five darkest steps (0 to 4) and black on the rest, for
                        // contrast.
                        labelPaint.setColor(step < 5 ? -1 : -16777216);
                        labelPaint.setTextSize(24.0f);
                        canvas.drawText(label, labelX, labelY, labelPaint);
                    }
                }
                return;
            case 113101865:
                if (id.equals("white")) {
                    canvas.drawColor(-1);
                    return;
                }
                return;
            case 1846020210:
                if (id.equals("geometry")) {
                    // First a border on the view edge, then borders inset by 2.5% and 5% of each
                    // dimension, each labelled at top centre 30 px below its top edge. For
                    // example, a 1920×1080 view gives insets of 48×27 and 96×54.
                    drawBorder(canvas, 0, 0, getWidth(), getHeight());
                    for (Object obj : ByteUtils.listOf(new Float[]{Float.valueOf(0.025f), Float.valueOf(0.05f)})) {
                        float fraction = ((Number) obj).floatValue();
                        int insetX = SetupUtilsKt.roundFloatToInt(getWidth() * fraction);
                        int insetY = SetupUtilsKt.roundFloatToInt(getHeight() * fraction);
                        drawBorder(canvas, insetX, insetY, getWidth() - insetX, getHeight() - insetY);
                        String label = this.preciseFormat.format(fraction);
                        Intrinsics.checkNotNullExpressionValue(label, "format(...)");
                        float labelX = getWidth() / 2.0f;
                        labelPaint.setColor(-1);
                        labelPaint.setTextSize(24.0f);
                        canvas.drawText(label, labelX, insetY + 30.0f, labelPaint);
                    }
                    float circleX = getWidth() / 2.0f;
                    float circleY = getHeight() / 2.0f;
                    // A circle of radius 30% of the shorter side, plus centre crosshair lines
                    // spanning 10% to 90% of each axis.
                    float radius = Math.min(getWidth(), getHeight()) * 0.3f;
                    paint.setColor(-1);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1.0f);
                    canvas.drawCircle(circleX, circleY, radius, paint);
                    paint.setStyle(Paint.Style.FILL);
                    fillRect(canvas, getWidth() / 2.0f, 0.1f * getHeight(), (getWidth() / 2.0f) + 1, 0.9f * getHeight(), -1);
                    fillRect(canvas, 0.1f * getWidth(), getHeight() / 2.0f, 0.9f * getWidth(), (getHeight() / 2.0f) + 1, -1);
                    return;
                }
                return;
            // An id with no case keeps the black clear.
            default:
                return;
        }
    }

    /**
     * Rejects null, stores the pattern and invalidates so the view redraws with the new id.
     */
    public final void setPattern(Pattern2 value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.pattern = value;
        invalidate();
    }
}
