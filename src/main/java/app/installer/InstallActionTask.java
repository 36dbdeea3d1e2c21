/*
 * Runs one of two deferred jobs chosen by the constructor used. The Intent and PendingResult
 * constructor sets kind 0, which hands the install result to StoreInstallManager and then finishes
 * the broadcast. The HomeActivity constructor sets kind 1, which builds the list of labelled
 * actions offered for one favorite at the given position.
 */
package app.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.quavero.app.R;
import io.quavero.app.store.StoreInstallReceiver;
import io.quavero.app.ui.HomeActivity;

import java.util.ArrayList;

import app.callbacks.AppActionTask;
import app.callbacks.FavoriteItem;
import app.util.IndexUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.builders.ListBuilder;
import app.regex.UpdateHelper;
import callbacks.Action;

/**
 * Deferred work of two kinds: kind 0 passes a store install result on and then finishes the
 * broadcast, kind 1 builds the option list for a favorite on the home screen.
 */
public final class InstallActionTask implements Action {
	public final int kind;
	public final int position;
	public final Context context;
	/**
	 * Holds the Intent for kind 0 and the favorites list for kind 1; extra likewise holds the
	 * PendingResult or the FavoriteItem, and invoke casts them by kind.
	 */
	public final Cloneable payload;
	public final Object extra;

	public InstallActionTask(int position, HomeActivity context, ArrayList payload, FavoriteItem extra) {
		this.kind = 1;
		this.position = position;
		this.context = context;
		this.payload = payload;
		this.extra = extra;
	}

	@Override
	public Object invoke() {
		switch (this.kind) {
			case 0:
				{
					final Intent intent = (Intent) payload;
					final BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) extra;
					try {
						StoreInstallManager.INSTANCE.onInstallResult(context, position, intent);
					} finally {
						pendingResult.finish();
					}
					return Unit.INSTANCE;
				}
			default:
				{
					final HomeActivity activity = (HomeActivity) context;
					final ArrayList favorites = (ArrayList) payload;
					final FavoriteItem item = (FavoriteItem) extra;
					final ListBuilder options = UpdateHelper.createBuffer();
					// Move options depend on the slot: with three favorites, position 0 gets only
					// right, position 2 only left, position 1 both; a single favorite gets
					// neither. Remove and info are always added.
					if (position > 0) {
						final String string = activity.getString(R.string.apps_fav_left);
						final AppActionTask appActionTask = new AppActionTask(activity, item, 6);
						options.add(new Pair(string, appActionTask));
					}
					if (position < IndexUtils.lastIndex(favorites)) {
						final String string2 = activity.getString(R.string.apps_fav_right);
						final AppActionTask appActionTask2 = new AppActionTask(activity, item, 7);
						options.add(new Pair(string2, appActionTask2));
					}
					final String string3 = activity.getString(R.string.apps_fav_remove);
					final AppActionTask appActionTask3 = new AppActionTask(activity, item, 8);
					options.add(new Pair(string3, appActionTask3));
					final String string4 = activity.getString(R.string.apps_info);
					final AppActionTask appActionTask4 = new AppActionTask(activity, item, 9);
					options.add(new Pair(string4, appActionTask4));
					return UpdateHelper.finishBuffer(options);
				}
		}
	}

	public InstallActionTask(Context context, int position, Intent payload, BroadcastReceiver.PendingResult extra) {
		this.kind = 0;
		this.context = context;
		this.position = position;
		this.payload = payload;
		this.extra = extra;
	}
}
