/*
 * Posted refresh for HomeActivity: mode 0 refreshes the status, and any other mode shows the
 * focused tile's description in the footer.
 */
package app.callbacks;

import android.widget.TextView;

import io.quavero.app.ui.HomeActivity;

import checks.NullChecks;

public final class HomeRefreshRunnable implements Runnable {
    public final int mode;
    public final HomeActivity activity;

    public HomeRefreshRunnable(HomeActivity homeActivity, int i10) {
        this.mode = i10;
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        TextView textView;
        int i10 = mode;
        HomeActivity homeActivity = this.activity;
        switch (i10) {
            case 0:
                homeActivity.refreshStatus();
                return;
            default:
                // The footer update is skipped unless the rows are built, the activity is resumed
                // with window focus and is neither finishing nor destroyed, and no menu dialog is
                // open.
                if (!homeActivity.leanback || !homeActivity.resumed || !homeActivity.hasWindowFocus() || homeActivity.isFinishing() || homeActivity.isDestroyed() || homeActivity.menuDialog != null) {
                    return;
                }
                ItemSpec focusedTile = homeActivity.focusedTile();
                // With no focused tile, focus is restored instead and the footer text stays as it
                // was.
                if (focusedTile == null) {
                    homeActivity.restoreFocus();
                    break;
                } else {
                    textView = homeActivity.footer;
                    if (textView != null) {
                        textView.setText(homeActivity.describeTile(focusedTile));
                        return;
                    } else {
                        NullChecks.throwUninitialized("footer");
                        throw null;
                    }
                }
        }
    }
}
