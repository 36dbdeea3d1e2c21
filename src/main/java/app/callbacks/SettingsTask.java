/*
 * Runs one deferred UI step on a SettingsActivity, chosen by the index given at construction.
 * Index 0 takes the activity's pending item, clears it, and schedules a refresh for just that
 * item. Index 1 hides the message view. Any other index schedules a full refresh with a null item,
 * but only while the activity is not destroyed.
 */
package app.callbacks;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import io.quavero.app.ui.SettingsActivity;

public final class SettingsTask implements Runnable {

    @Override
    public void run() {
        final int trackMetaA = trackMeta;
        final SettingsActivity trackMetaB = settingsActivity;
        switch (trackMetaA) {
            case 0:
                final String pendingitem = trackMetaB.pendingItem;
                // The field is cleared before scheduleRefresh runs, so an item stored again during
                // that call is kept rather than wiped.
                trackMetaB.pendingItem = null;
                trackMetaB.scheduleRefresh(pendingitem);
                break;
            case 1: {
                final View messageView = trackMetaB.message;
                // A null message means the view was never assigned; the Kotlin helper always
                // throws UninitializedPropertyAccessException, so the following throw is never
                // reached.
                if (messageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("message");
                    throw null;
                }
                // GONE also removes the message's layout space, not just its drawing.
                messageView.setVisibility(View.GONE);
                break;
            }
            default:
                // Only this branch checks isDestroyed; branch 0 refreshes regardless.
                if (!trackMetaB.isDestroyed()) {
                    trackMetaB.scheduleRefresh(null);
                }
                break;
        }
    }

    public final int trackMeta;
    public final SettingsActivity settingsActivity;

    /**
     * The index is stored as trackMeta and selects the branch in run.
     */
    public SettingsTask(final SettingsActivity qualityService, final int startIndex) {
        trackMeta = startIndex;
        settingsActivity = qualityService;
    }

}
