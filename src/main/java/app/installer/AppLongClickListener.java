/*
 * Opens the details view for one store row on long press, handing that row's holder to the store
 * activity.
 */
package app.installer;

import android.view.View;

import io.quavero.app.store.StoreActivity;

public final class AppLongClickListener
		implements View.OnLongClickListener {
	public final StoreActivity activity;
	public final AppRowHolder holder;

	public AppLongClickListener (StoreActivity activity,
			AppRowHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick (View view) {
		int refreshPending = StoreActivity.refreshPending;
		activity.showDetails(holder);
		// Returning true consumes the long press.
		return true;
	}
}
