/*
 * Settings action with two behaviours chosen by kind. Kind 0 builds the activity's menu and
 * returns it. Any other kind looks up the selected category and, only when its id is "inputs",
 * schedules a refresh, then returns Unit.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.settings.HomeSupport;
import app.settings2.OptionItem;
import app.util.CollectionUtils;
import callbacks.Action;
import io.quavero.app.ui.SettingsActivity;

public final class SettingsTask2 implements Action {

	public final SettingsActivity activity;
	public final int kind;

	public SettingsTask2(SettingsActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		int kind = this.kind;
		SettingsActivity activity = this.activity;
		switch (kind) {
			case 0: {
				return HomeSupport.buildMenu(activity);
			}
			default: { 
                OptionItem item = (OptionItem) CollectionUtils.getOrNull(activity.categories, activity.selectedIndex);
                // Reload the page when the selected item is the inputs page.
                if (Intrinsics.areEqual(item != null ? item.id : null, "inputs")) {
                    activity.scheduleRefresh(null);
                }
                return Unit.INSTANCE;
            }
		}
	}
}
