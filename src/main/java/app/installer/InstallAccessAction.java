/*
 * Three steps of the install-access request screen, picked by the step number. Step 0 shows a
 * progress UI while this class runs again as step 2. Step 1 shows the request for the given app
 * entry. Any other step asks InstallAccessManager to grant install access for that entry.
 */
package app.installer;

import android.content.Context;

import io.quavero.app.R;
import io.quavero.app.store.InstallAccessRequestActivity;

import app.callbacks.BaseDialogActivity;
import app.settings.ActionFunction;
import kotlin.Unit;

/**
 * Steps of {@link InstallAccessRequestActivity}, chosen by {@code step}.
 */
public final class InstallAccessAction implements callbacks.Action {

    @Override
    public Object invoke() {
        int index = this.step;
        InstallAccessRequestActivity activity = this.activity;
        Unit unit = Unit.INSTANCE;
        AppEntry callback = this.callback;
        switch (index) {
            case 0:
                // Show progress while step 2 runs.
                String progress = activity.getString(R.string.common_working);
                // The new action carries the same activity and entry, so step 2 grants access for
                // the same app this request was shown for.
                BaseDialogActivity.runWithProgress(activity, progress, new InstallAccessAction(activity, callback, 2), false, new ActionFunction(6, activity), 12);
                break;
            case 1:
                // Show the request for the callback.
                activity.showRequest(callback);
                break;
            default:
                // Grant install access; the task passed along reports the resume flag.
                InstallAccessManager manager = InstallAccessManager.INSTANCE;
                Context context = activity.getApplicationContext();
                // Index 3 falls into the default branch of InstallAccessIndexTask, which reads the
                // activity's paused field each time it is invoked, so the manager sees the
                // activity's state at the moment it calls back rather than when this step started.
                InstallAccessIndexTask resumeCheck = new InstallAccessIndexTask(activity, 3);
                manager.setInstallAccess(context, resumeCheck, callback, true);
                break;
        }

        return unit;
    }

    public final InstallAccessRequestActivity activity;
    public final int step;
    public final AppEntry callback;

    public InstallAccessAction(InstallAccessRequestActivity activity, AppEntry callback, int i) {
        this.step = i;
        this.activity = activity;
        this.callback = callback;
    }
}
