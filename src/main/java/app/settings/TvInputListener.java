/*
 * Turns the input added, removed and state-changed callbacks into one no-argument action. Each
 * callback checks the input id through Checks.checkParam, ignores the state value and calls the
 * action.
 */
package app.settings;

import android.media.tv.TvInputManager;

import app.collections.Checks;
import callbacks.Action;

public final class TvInputListener extends TvInputManager.TvInputCallback {
    public final Action listener;

    public TvInputListener(Action action) {
        this.listener = action;
    }

    @Override
    public final void onInputAdded(String str) {
        Checks.checkParam(str, "inputId");
        this.listener.invoke();
    }

    @Override
    public final void onInputRemoved(String str) {
        Checks.checkParam(str, "inputId");
        this.listener.invoke();
    }

    @Override
    public final void onInputStateChanged(String str, int i) {
        Checks.checkParam(str, "inputId");
        this.listener.invoke();
    }
}
