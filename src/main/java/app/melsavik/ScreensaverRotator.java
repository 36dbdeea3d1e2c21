/*
 * Runnable whose kind picks one of two loops. Kind 0 steps a ScreensaverView through its backdrops
 * every 32 seconds. Other kinds start a background wait for a SettingsActivity, but only while
 * that activity is resumed.
 */
package app.melsavik;

import android.view.KeyEvent;

import app.license.ActivationPoller;
import app.regex.UpdateHelper;
import io.quavero.app.ui.SettingsActivity;

import java.util.List;

/** Kind 0 moves the screensaver to its next backdrop; other kinds restart the settings service wait. */
public final class ScreensaverRotator implements Runnable {
    public final int kind;
    public final KeyEvent.Callback target;

    public ScreensaverRotator(KeyEvent.Callback target, int i) {
        this.kind = i;
        this.target = target;
    }

    public final void run() {
        switch (kind) {
            case 0:
                ScreensaverView screensaverView = (ScreensaverView) target;
                // A cleared running flag ends the loop, because nothing is posted again.
                if (screensaverView.running) {
                    // The index wraps around: with 3 backdrops, index 2 moves to 0.
                    screensaverView.index = (screensaverView.index + 1) % ((List) screensaverView.items).size();
                    screensaverView.preview.bind(LookConfig.copy(LookStore.current, null, (BackdropStyle) ((List) screensaverView.items).get(screensaverView.index), 0, 0, true, 5), true);
                    screensaverView.postDelayed(this, 32000);
                }
                return;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                // Nothing starts while the activity is not resumed.
                if (settingsActivity.resumed) {
                    ActivationPoller runnable = new ActivationPoller(settingsActivity, settingsActivity.lifecycleCounter, this);
                    UpdateHelper.startNamedThread("settings-service-wait", runnable, 23);
                }
        }
    }
}
