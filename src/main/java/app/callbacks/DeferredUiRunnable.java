/*
 * Applies finished results to shared state in one of two modes. Mode 0 pushes a loaded app list,
 * an input snapshot, network text and a home-role flag into HomeActivity. It then rebuilds the
 * rows, focus, footer and status in a fixed order. Any other mode completes an update check, but
 * only if the given store is still UpdateChecker.activeDownload. In that case it clears the slot
 * and caches a successful response in preferences. It stores the request as pendingCheck on
 * failure when flag is set, then notifies listeners.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.TextView;

import io.quavero.app.ui.HomeActivity;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;

import checks.NullChecks;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import app.settings2.RemoteConfigStore;
import app.update.UpdateChecker;
import app.update.UpdateRequest;

public final class DeferredUiRunnable implements Runnable {

    public final int mode;

    public final Object owner;

    public final Object payload;

    public final Object extra;

    public final Object detail;

    /**
     * In mode 0 this becomes homeRole. Otherwise it decides whether a failed check's request is
     * kept as UpdateChecker.pendingCheck.
     */
    public final boolean flag;

    public DeferredUiRunnable(Object obj, Object obj2, Object obj3, Object obj4, boolean z8, int i10) {
        this.mode = i10;
        this.owner = obj;
        this.payload = obj2;
        this.extra = obj3;
        this.detail = obj4;
        this.flag = z8;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                HomeActivity homeActivity = (HomeActivity) this.owner;
                List list = (List) this.payload;
                String str = (String) this.detail;
                int i10 = HomeActivity.ACCENT_COLOR;
                // Nothing is applied to a destroyed activity.
                if (!homeActivity.isDestroyed()) {
                    // A null list keeps the previous apps, but extra replaces appsSnapshot either
                    // way.
                    if (list != null) {
                        homeActivity.apps = list;
                    }
                    homeActivity.appsSnapshot = this.extra;
                    TextView textView = homeActivity.network;
                    if (textView == null) {
                        NullChecks.throwUninitialized("network");
                        throw null;
                    }
                    textView.setText(str);
                    homeActivity.homeRole = this.flag;
                    // Favourites refresh before the inputs and apps rows are rebuilt. Those rows
                    // use HomeUpdateHandler modes 2 and 1 to fill their tiles.
                    homeActivity.refreshFavorites();
                    HomeRow contextActionSupplier = homeActivity.inputsRow;
                    if (contextActionSupplier == null) {
                        NullChecks.throwUninitialized("inputRow");
                        throw null;
                    }
                    homeActivity.refreshRow(contextActionSupplier, new HomeUpdateHandler(homeActivity, 2));
                    homeActivity.refreshQuickRow();
                    HomeRow contextActionSupplier2 = homeActivity.appsRow;
                    if (contextActionSupplier2 == null) {
                        NullChecks.throwUninitialized("appRow");
                        throw null;
                    }
                    homeActivity.refreshRow(contextActionSupplier2, new HomeUpdateHandler(homeActivity, 1));
                    // leanback is set only after the rows exist. HomeRefreshRunnable and the
                    // quick-settings branch of HomeUpdateHandler check it before touching the
                    // footer or the quick row.
                    homeActivity.leanback = true;
                    if (homeActivity.allApps) {
                        homeActivity.showAllApps();
                    }
                    homeActivity.restoreFocus();
                    homeActivity.refreshFooter();
                    homeActivity.refreshStatus();
                }
                return;
            default:
                RemoteConfigStore remoteConfigStore = (RemoteConfigStore) this.owner;
                Serializable obj = (Serializable) this.payload;
                SharedPreferences sharedPreferences = (SharedPreferences) this.extra;
                UpdateRequest updateRequest = (UpdateRequest) this.detail;
                // A result from a superseded store is ignored. It therefore neither overwrites the
                // cache nor clears a newer download.
                if (UpdateChecker.activeDownload == remoteConfigStore) {
                    UpdateChecker.activeDownload = null;
                    if (!(obj instanceof Failure)) {
                        // On success, three entries are cached: the request URL built with an
                        // empty argument, the response text, and the current time.
                        sharedPreferences.edit().putString("success_key", updateRequest.buildUrl("")).putString("response", (String) obj).putLong("success_time", System.currentTimeMillis()).apply();
                    }
                    // The failure test uses exceptionOrNull. Listeners are notified whether the
                    // check succeeded or failed.
                    if (ResultHolder.exceptionOrNull(obj) != null && this.flag) {
                        UpdateChecker.pendingCheck = updateRequest;
                    }
                    LinkedHashSet linkedHashSet = UpdateChecker.listeners;
                    UpdateChecker.notifyListeners();
                }
                return;
        }
    }
}
