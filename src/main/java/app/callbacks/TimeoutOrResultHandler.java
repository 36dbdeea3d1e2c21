/*
 * Handles a ResultHolder carrying either a value map or a Failure for a settings page load.
 * Successful maps go to SettingsActivity.onValuesLoaded with the tokens, page, label and pending
 * values captured at construction. Mode 0 shows a timeout message when a Failure arrives while the
 * activity is alive and its generation and request counter still match the captured tokens. Any
 * other mode ignores failures and passes true as the last argument of onValuesLoaded instead of
 * false.
 */
package app.callbacks;

import io.quavero.app.R;
import io.quavero.app.ui.SettingsActivity;

import app.settings2.OptionGroup;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Unit;
import callbacks.Mapper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TimeoutOrResultHandler implements Mapper {
    public final int mode;
    public final SettingsActivity activity;
    public final int pageToken;
    public final int refreshToken;
    public final OptionGroup page;
    public final String label;
    public final LinkedHashMap pendingValues;

    public TimeoutOrResultHandler(SettingsActivity settingsActivity, int i11, int i12, OptionGroup optionGroup, String str, LinkedHashMap linkedHashMap, int i13) {
        this.mode = i13;
        this.activity = settingsActivity;
        this.pageToken = i11;
        this.refreshToken = i12;
        this.page = optionGroup;
        this.label = str;
        this.pendingValues = linkedHashMap;
    }

    @Override
    public final Object invoke(Object obj) {
        int i12 = this.mode;
        Unit unit = Unit.INSTANCE;
        ResultHolder resultHolder = (ResultHolder) obj;
        switch (i12) {
            case 0:
                int i13 = SettingsActivity.$stable;
                Object obj3 = resultHolder.value;
                // The timeout branch runs only when all four hold: the result is a Failure, the
                // activity is not destroyed, and both tokens are current. A Failure for a stale
                // page or a destroyed activity falls into this branch and is dropped, because the
                // map is then null.
                if (!(obj3 instanceof Failure) || this.activity.isDestroyed() || this.pageToken != this.activity.generation || this.refreshToken != this.activity.requestCounter) {
                    Map map = (Map) (!(obj3 instanceof Failure) ? obj3 : null);
                    if (map != null) {
                        SettingsActivity.onValuesLoaded(this.activity, this.pageToken, this.refreshToken, this.page, this.label, this.pendingValues, map, false);
                    }
                } else {
                    // The device did not answer in time for the page still on screen.
                    this.activity.awaitingSelection = false;
                    SettingsActivity settingsActivity = this.activity;
                    settingsActivity.showMessage(this.page.label, settingsActivity.getString(R.string.review_device_timeout));
                }
                break;
            default:
                Object obj4 = resultHolder.value;
                boolean z = obj4 instanceof Failure;
                Map map3 = (Map) (!z ? obj4 : null);
                if (map3 != null) {
                    SettingsActivity.onValuesLoaded(this.activity, this.pageToken, this.refreshToken, this.page, this.label, this.pendingValues, map3, true);
                    break;
                }
                break;
        }
        return unit;
    }
}
