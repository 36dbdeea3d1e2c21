/*
 * Turns a view click into one of four actions, chosen by the kind code fixed at construction. The
 * type of the target must match that kind; the other cases read the target as a QuickPanelView or
 * as a SettingsActivity.
 */
package app.melsavik;

import android.view.View;

import io.quavero.app.look.WallpaperUploadActivity;
import io.quavero.app.ui.SettingsActivity;

import app.quicktile.QuickPanelView;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Kind 0 finishes an upload activity, 1 invokes an Action, and 2 invokes the panel's
        // listener. Any other kind flushes pending settings work, so a wrong target type fails
        // only when the click happens.
        switch (kind) {
            case 0: ((WallpaperUploadActivity) target).finish(); break;
            case 1: ((callbacks.Action) target).invoke(); break;
            case 2:
                ((callbacks.Action) ((QuickPanelView) target).listener).invoke();
                break;
            default: ((SettingsActivity) target).flushPending(); break;
        }
    }
}
