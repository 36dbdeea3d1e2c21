/*
 * Forwards a dialog's key events to SettingsActivity.handlePressedKey and returns its answer,
 * which tells the dialog whether the key was consumed.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import io.quavero.app.ui.SettingsActivity;

import checks.NullChecks;

public final class SettingsKeyListener implements DialogInterface.OnKeyListener {

    public final SettingsActivity activity;

    public SettingsKeyListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i10, KeyEvent keyEvent) {
        SettingsActivity settingsActivity = this.activity;
        // A null key event fails here, before it reaches the activity.
        NullChecks.checkNotNull(keyEvent);
        return settingsActivity.handlePressedKey(keyEvent);
    }
}
