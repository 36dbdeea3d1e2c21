/*
 * Runs the screensaver as a system dream. The view is created when the dream attaches to its
 * window, animated only between the start and stop of dreaming, and dropped on detach. The base
 * context is wrapped by LocaleHelper before the service uses it.
 */
package io.quavero.app.look;

import android.content.Context;
import android.service.dreams.DreamService;

import app.common.LocaleHelper;
import app.melsavik.ScreensaverView;

public final class CindersDreamService extends DreamService {
    public ScreensaverView scene;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-interactive dream ends on user input instead of passing it to the view. The dream
        // also goes fullscreen and dims the screen.
        setInteractive(false);
        setFullscreen(true);
        setScreenBright(false);
        ScreensaverView screensaverView = new ScreensaverView(this);
        setContentView(screensaverView);
        this.scene = screensaverView;
    }

    @Override
    public final void onDreamingStarted() {
        super.onDreamingStarted();
        ScreensaverView screensaverView = this.scene;
        // Null checks cover callbacks that arrive before attach creates the view or after detach
        // clears it.
        if (screensaverView != null) {
            screensaverView.start();
        }
    }

    @Override
    public final void onDreamingStopped() {
        ScreensaverView screensaverView = this.scene;
        if (screensaverView != null) {
            screensaverView.stop();
        }
        super.onDreamingStopped();
    }

    @Override
    public final void onDetachedFromWindow() {
        ScreensaverView screensaverView = this.scene;
        if (screensaverView != null) {
            screensaverView.stop();
        }
        // Cleared after stopping, so any later callback finds no view to drive.
        this.scene = null;
        super.onDetachedFromWindow();
    }
}
