/*
 * Runs one of two actions on an update release from UpdatesActivity, chosen by mode. Mode 0 resets
 * the activity's install state, stores a new DownloadJob as its downloadTask, shows zero progress,
 * refreshes, and hands the download to a DialogActionTask on the background runner. Any other mode
 * records the release's code as dismissed through UpdateChecker.dismissVersion, whose listener
 * notification lets screens refresh.
 */
package app.update;

import io.quavero.app.R;
import io.quavero.app.update.UpdatesActivity;

import callbacks.Action;

import kotlin.Unit;
import app.installer.BackgroundRunner;
import app.installer.DownloadJob;
import app.installer.RequestRegistry;
import app.quicktile.DialogActionTask;

public final class UpdateStartTask implements Action {
    public final int mode;
    public final UpdatesActivity activity;
    public final UpdateRelease update;
    public UpdateStartTask(UpdatesActivity activity, UpdateRelease update, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.update = update;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: { // starts downloading the update
                int i = UpdatesActivity.DEFAULT_RESULT;
                var context = activity.getApplicationContext();
                var t = new DownloadJob();
                // Clears the previous install status both in the activity and in RequestRegistry,
                // under the same session id that UpdatesActivityAction mode 7 registers.
                activity.pendingUpdate = null;
                var sessionId = "cinders-self-update";
                RequestRegistry.pending.remove(sessionId);
                // Kept on the activity so that UpdatesActivityAction mode 4 can cancel this
                // download.
                activity.downloadTask = t;
                activity.statusMessage = activity.getString(R.string.update_progress, 0);
                activity.refresh();
                BackgroundRunner.execute(new DialogActionTask(activity, context, update, t, 10));
                return Unit.INSTANCE;
            }
            default: { // dismisses this version
                int i = UpdatesActivity.DEFAULT_RESULT;
                var code = update.code;
                UpdateChecker.dismissVersion(activity, code);
                return Unit.INSTANCE;
            }
        }
    }
}
