/*
 * Click listener that dismisses its dialog and then invokes its action. Every kind does the same
 * two steps in the same order, so kind only records where it was created. The action's result is
 * ignored.
 */
package app.setup;

import android.app.Dialog;
import android.view.View;

import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.SettingsActivity;

public final class DismissAndRunListener implements View.OnClickListener {
    public final callbacks.Action action;
    public final Dialog dialog;
    public final int kind;

    /**
     * The kind value has no effect on behaviour; all three branches below are identical.
     */
    public DismissAndRunListener(Dialog dialog, callbacks.Action action, int i) {
        this.kind = i;
        this.dialog = dialog;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        callbacks.Action action = this.action;
        Dialog dialog = this.dialog;
        switch (i) {
            case 0:
                dialog.dismiss();
                action.invoke();
                return;
            case 1:
                dialog.dismiss();
                action.invoke();
                return;
            default:
                dialog.dismiss();
                action.invoke();
                return;
        }
    }
}
