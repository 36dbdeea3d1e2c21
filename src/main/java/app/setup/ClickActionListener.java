/*
 * Handles clicks in two ways, picked by kind. Kind 0 passes the clicked layout to a Mapper unless
 * the CleanupActivity is in the middle of a check. Any other kind dismisses a dialog and then runs
 * an Action, showing a short toast if the action throws.
 */
package app.setup;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import io.quavero.app.R;
import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.ui.HomeActivity;

import callbacks.Action;
import callbacks.Mapper;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final KeyEvent.Callback view;

    /**
     * The three objects are cast per kind when a click comes in, so their types must match the
     * kind given here.
     */
    public ClickActionListener(Object obj, Object obj2, KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
        this.view = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CleanupActivity cleanupActivity = (CleanupActivity) this.owner;
                Mapper onClick = (Mapper) this.payload;
                LinearLayout layout = (LinearLayout) this.view;
                // Clicks are ignored while checking is true, which is cleared by the cleanup
                // result callbacks.
                if (!cleanupActivity.checking) {
                    onClick.invoke(layout);
                }
                break;
            default:
                Dialog seen = (Dialog) this.owner;
                Action pending = (Action) this.payload;
                Context context = (HomeActivity) this.view;
                // Dismissing first means the dialog closes even when the action then fails.
                seen.dismiss();
                try {
                    pending.invoke();
                } catch (Throwable th2) {
                    String string = context.getString(R.string.common_action_failed);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, string, 0).show();
                }
                break;
        }
    }
}
