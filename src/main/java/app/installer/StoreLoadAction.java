/*
 * Two loading steps for the store screen. Index 0 builds a ReleaseCache from the application
 * context and returns it. Any other index removes orphaned APKs, ignoring any error, and then
 * fetches the release for each row in list order.
 */
package app.installer;

import kotlin.Unit;
import android.content.Context;

import io.quavero.app.store.StoreActivity;

import java.util.Iterator;

public final class StoreLoadAction implements callbacks.Action {

    @Override
    public Object invoke() {
        int index = this.index;
        StoreActivity activity = this.activity;
        switch (index) {
            case 0:
                // Creates the release cache.
                Context context = activity.getApplicationContext();
                return new ReleaseCache(context);
            default:
                // Best-effort cleanup, then fetch each row's release.
                int i = StoreActivity.REQUEST_CODE;
                try {
                    StoreInstallManager installManager = StoreInstallManager.INSTANCE;
                    Context ctx = activity.getApplicationContext();
                    // A cleanup failure must not stop the release fetches below, so any exception
                    // is swallowed.
                    installManager.cleanupOrphanedApks(ctx);
                } catch (Exception ignored) {
                }
                Iterator iter = activity.rows.iterator();
                while (iter.hasNext()) {
                    Object holder = iter.next();
                    AppRowHolder rowHolder = (AppRowHolder) holder;
                    // destroyed is checked before each row, so closing the screen mid-loop stops
                    // further fetches while the loop still walks the remaining rows.
                    if (!activity.destroyed) activity.fetchRelease(rowHolder);
                }
                break;
        }
        return Unit.INSTANCE;
    }

    public final StoreActivity activity;
    public final int index;

    public StoreLoadAction(StoreActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }
}
