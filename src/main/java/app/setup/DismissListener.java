/*
 * Runs when a dialog is dismissed. It clears the host activity's dialog field if it still points
 * to this dialog, then returns focus to the row that opened it. Kind 0 is for CleanupActivity with
 * a plain view, kind 1 for StoreActivity with an AppRowHolder, and any other kind for
 * SettingsActivity with a SettingRowHolder.
 */
package app.setup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.SettingsActivity;

import app.callbacks.SettingRowHolder;
import app.common.BaseActivity;
import app.installer.AppRowHolder;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final Object anchor;
    public final Dialog dialog;
    public final BaseActivity host;
    public final int kind;

    public DismissListener(BaseActivity baseActivity, Dialog dialog, Object obj, int i) {
        this.kind = i;
        this.host = baseActivity;
        this.dialog = dialog;
        this.anchor = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.kind;
        BaseActivity baseActivity = this.host;
        switch (i) {
            case 0:
                CleanupActivity cleanupActivity = (CleanupActivity) baseActivity;
                Dialog dialog = this.dialog;
                View view = (View) this.anchor;
                // The identity check leaves the field alone if another dialog has replaced this
                // one.
                if (cleanupActivity.dialog == dialog) {
                    cleanupActivity.dialog = null;
                }
                // Focus is not requested once the activity reports it is destroyed.
                if (!cleanupActivity.destroyed) {
                    view.requestFocus();
                    return;
                }
                return;
            case 1:
                StoreActivity storeActivity = (StoreActivity) baseActivity;
                Dialog dialog2 = this.dialog;
                AppRowHolder appRowHolder = (AppRowHolder) this.anchor;
                if (storeActivity.dialog == dialog2) {
                    storeActivity.dialog = null;
                }
                if (!storeActivity.destroyed) {
                    appRowHolder.row.requestFocus();
                    return;
                }
                return;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) baseActivity;
                Dialog dialog3 = this.dialog;
                SettingRowHolder settingRowHolder = (SettingRowHolder) this.anchor;
                View view2 = settingRowHolder.container;
                // Settings goes further than the other kinds. It acts only when this dialog is
                // still the current one, and the activity is resumed and neither destroyed nor
                // finishing. Focus returns only if the row is still in rows and its container is
                // VISIBLE (0). updateHelp runs even when focus was not moved.
                if (settingsActivity.dialog == dialog3) {
                    settingsActivity.dialog = null;
                    if (settingsActivity.resumed && !settingsActivity.isDestroyed() && !settingsActivity.isFinishing()) {
                        if (settingsActivity.rows.contains(settingRowHolder) && view2.getVisibility() == 0) {
                            view2.requestFocus();
                        }
                        settingsActivity.updateHelp();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
