/*
 * Small callbacks for the install-access request screen, picked by index. Indexes 0 and 2 both
 * finish the activity and return Unit. Index 1 returns the installable-app list for the
 * application context. Any other index returns the activity's paused field, read fresh on each
 * call.
 */
package app.installer;

import android.content.Context;

import io.quavero.app.store.InstallAccessRequestActivity;
import kotlin.Unit;

/**
 * Callbacks for {@link InstallAccessRequestActivity}, chosen by {@code index}.
 */
public final class InstallAccessIndexTask implements callbacks.Action {

    @Override
    public Object invoke() {
        int step = this.index;
        InstallAccessRequestActivity activity = this.activity;
        Unit unit = null;
        switch (step) {
            case 0:
                activity.finish();
                unit = Unit.INSTANCE;
                return unit;
            case 1:
                Context context = activity.getApplicationContext();
                return InstallAccessManager.listInstallableApps(context);
            case 2:
                activity.finish();
                unit = Unit.INSTANCE;
                return unit;
            default:
                // The activity's resume flag.
                return activity.paused;
        }
    }

    public final InstallAccessRequestActivity activity;
    public final int index;

    public InstallAccessIndexTask(InstallAccessRequestActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
}
