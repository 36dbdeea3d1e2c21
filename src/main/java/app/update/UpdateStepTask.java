/*
 * Continues an update install from UpdatesActivity for a given InstallStatus. The constructor's
 * argument order selects the step: activity first gives mode 0, which passes the status to the
 * activity's launchInstall, and status first gives mode 1.
 */
package app.update;

import io.quavero.app.update.UpdatesActivity;

import callbacks.Action;

import kotlin.Unit;
import app.installer.BackgroundRunner;
import app.installer.InstallStatus;
import app.license.ActionDispatcher;

public final class UpdateStepTask implements Action {

    public final int mode;
    public final UpdatesActivity activity;
    public final InstallStatus progress;

    public UpdateStepTask(UpdatesActivity activity, InstallStatus progress) {
        this.mode = 0;
        this.activity = activity;
        this.progress = progress;
    }

    public UpdateStepTask(InstallStatus progress, UpdatesActivity activity) {
        this.mode = 1;
        this.progress = progress;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        var unit = Unit.INSTANCE;
        var activity = this.activity;
        var progress = this.progress;

        return switch (mode) {
            case 0 -> {
                int i = UpdatesActivity.DEFAULT_RESULT;
                activity.launchInstall(progress);
                yield unit;
            }
            default -> { // continues with the install session, if there is one
                int i = UpdatesActivity.DEFAULT_RESULT;
                // Mode 1 acts only when the status carries a session id, running an
                // ActionDispatcher for that id in the background; a null session does nothing.
                final Number sessionId = progress.session;
                if (sessionId != null) {
                    int intValue = sessionId.intValue();
                    BackgroundRunner.execute(new ActionDispatcher(activity, intValue, 4));
                }
                yield unit;
            }
        };
    }
}
