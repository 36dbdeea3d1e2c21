/*
 * Shows the screensaver full screen as an in-app preview and keeps the screen on. The animation
 * runs only between onStart and onStop, so it pauses whenever the activity is hidden.
 */
package io.quavero.app.look;

import android.os.Bundle;
import android.view.KeyEvent;

import app.callbacks.UiHelper;
import app.common.BaseActivity;
import app.melsavik.ScreensaverView;

public final class DreamPreviewActivity extends BaseActivity {
    public ScreensaverView scene;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        UiHelper.setImmersiveStatusBar(this);
        // 128 is FLAG_KEEP_SCREEN_ON.
        getWindow().addFlags(128);
        ScreensaverView screensaverView = new ScreensaverView(this);
        this.scene = screensaverView;
        setContentView(screensaverView);
    }

    @Override
    public final void onStart() {
        super.onStart();
        ScreensaverView screensaverView = this.scene;
        screensaverView.start();
    }

    @Override
    public final void onStop() {
        ScreensaverView screensaverView = this.scene;
        screensaverView.stop();
        super.onStop();
    }

    // Any key press closes the preview
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Finishes on key down (action 0). Returning true for every event means the matching key
        // up and back key never reach other handlers.
        if (event.getAction() == 0) {
            finish();
        }
        return true;
    }
}
