/*
 * Starts the given intent from the store activity for one row, with failure handling chosen by
 * index. Index 0 shows an open-failed message in the row's status. Any other index falls back to
 * starting the row's download.
 */
package app.installer;

import android.content.Intent;

import io.quavero.app.R;
import io.quavero.app.store.StoreActivity;
import kotlin.Unit;

/**
 * Starts an intent for a store row and handles a failed start.
 */
public final class StartActivityAction implements callbacks.Action {

    @Override
    public Object invoke() {
        int index = this.index;
        Unit unit = Unit.INSTANCE;
        AppRowHolder entry = this.entry;
        Intent intent = this.intent;
        switch (index) {
            case 0:
                try {
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                    entry.latestVersion = this.activity.getString(R.string.apps_store_confirmation_open_failed);
                    this.activity.updateStatusText(entry);
                }
                break;
            default:
                try {
                    this.activity.startActivity(intent);
                } catch (Exception unusedException) {
                    this.activity.startDownload(entry);
                }
        }

        return unit;
    }

    public final StoreActivity activity;
    public final Intent intent;
    public final AppRowHolder entry;
    public final int index;

    public StartActivityAction(StoreActivity activity, Intent intent, AppRowHolder entry, int i) {
        this.index = i;
        this.activity = activity;
        this.intent = intent;
        this.entry = entry;
    }
}
