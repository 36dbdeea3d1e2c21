/*
 * Draws a QrCode as a grid of black squares on a white field, scaled to fit and centred within the
 * view's own bounds. The view starts invisible. setSymbol stores the code, shows the view only
 * when the code is non-null, and requests a redraw. onDraw then reads the stored cells.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.common.BaseActivity;
import util.bits.QrCode;

public final class SymbolView extends View {
    public QrCode symbol;
    /**
     * Opaque black with anti-aliasing off, so the edges of each cell stay crisp at integer pixel
     * positions.
     */
    public final Paint paint;

    public SymbolView(final BaseActivity baseActivity, final String contentDescription) {
        super((Context)baseActivity);
        this.paint = new Paint();
        paint.setColor(-16777216);
        paint.setAntiAlias(false);
        this.setContentDescription((CharSequence)contentDescription);
        // 4 is View.INVISIBLE: hidden until setSymbol supplies a code, while still taking layout
        // space.
        this.setVisibility(4);
    }
    
    public final QrCode getSymbol() {
        return this.symbol;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        final QrCode symbol = this.symbol;
        if (symbol == null) {
            return;
        }
        final int size = symbol.size;
        // Leaves room for eight extra cells, four on each side once centred. For example, a
        // 300×200 view with size 21 gives 200 / 29 = 6 px cells, a 126 px code, left = 87, and top
        // = 37.
        final int cellSize = Math.min(this.getWidth(), this.getHeight()) / (size + 8);
        // Zero when the shorter side is smaller than size + 8 pixels, or before layout when width
        // is 0; nothing is drawn then.
        if (cellSize == 0) {
            return;
        }
        final int left = (this.getWidth() - size * cellSize) / 2;
        final int top = (this.getHeight() - size * cellSize) / 2;
        // -1 is opaque white behind the dark cells, inside the view's own bounds: a parent that
        // doesn't clip its children would otherwise let the fill cover the whole screen.
        canvas.clipRect(0, 0, this.getWidth(), this.getHeight());
        canvas.drawColor(-1);
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                if (column >= 0 && column < size && row >= 0 && row < size && symbol.cells[row][column]) {
                    // Cell corners are whole pixels computed from the same cellSize, so
                    // neighbouring squares meet without gaps or overlap.
                    final int left2 = column * cellSize + left;
                    final int top2 = row * cellSize + top;
                    canvas.drawRect((float)left2, (float)top2, (float)(left2 + cellSize), (float)(top2 + cellSize), paint);
                }
            }
        }
    }

    /**
     * A null code hides the view; invalidate forces onDraw to pick up the new cells.
     */
    public final void setSymbol(final QrCode symbol) {
        this.symbol = symbol;
        int default_value;
        if (symbol == null) {
            default_value = View.INVISIBLE;
        }
        else {
            default_value = View.VISIBLE;
        }
        this.setVisibility(default_value);
        this.invalidate();
    }
}
