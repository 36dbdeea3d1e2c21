/*
 * Dialog that drops touches from an obscured window while its host reports blur as enabled.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.MotionEvent;

public final class TouchBlockDialog extends Dialog {
    public final BaseDialogActivity host;

    public TouchBlockDialog(BaseDialogActivity baseDialogActivity) {
        super(baseDialogActivity);
        this.host = baseDialogActivity;
    }

    // Drops touches delivered while the window was fully or partially obscured
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Mask 3 covers FLAG_WINDOW_IS_OBSCURED (1) and FLAG_WINDOW_IS_PARTIALLY_OBSCURED (2). A
        // dropped event returns false, meaning not handled, and with blur disabled every touch
        // passes through.
        return !(this.host.isBlurEnabled() && (motionEvent.getFlags() & 3) != 0) && super.dispatchTouchEvent(motionEvent);
    }
}
