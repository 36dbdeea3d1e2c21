/*
 * Posted section loader for HomeActivity. Mode 0 loads the named section. Other modes end a load
 * and start it again when the key was marked pending.
 */
package app.callbacks;

import io.quavero.app.ui.HomeActivity;

import callbacks.Action;

public final class HomeSectionRunnable implements Runnable {
    public final int mode;
    public final HomeActivity this$0;
    public final String $name;
    public final Action $load;

    public HomeSectionRunnable(HomeActivity homeActivity, String str, Action action, int i10) {
        this.mode = i10;
        this.this$0 = homeActivity;
        this.$name = str;
        this.$load = action;
    }

    @Override
    public final void run() {
        int i10 = mode;
        Action action = this.$load;
        String str = this.$name;
        HomeActivity homeActivity = this.this$0;
        switch (i10) {
            case 0:
                homeActivity.loadSection(str, action);
                break;
            default:
                // The key is removed from loadingKeys first. Only if removing it from pendingKeys
                // succeeds is the section loaded again with the same action.
                homeActivity.loadingKeys.remove(str);
                if (homeActivity.pendingKeys.remove(str)) {
                    homeActivity.loadSection(str, action);
                    break;
                }
                break;
        }
    }
}
