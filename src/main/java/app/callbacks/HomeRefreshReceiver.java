/*
 * Receiver that refreshes the home activity's clock and license tile on every broadcast it gets;
 * it reads nothing from the intent.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;
import io.quavero.app.ui.HomeActivity;

public final class HomeRefreshReceiver extends BroadcastReceiver {

	public final HomeActivity activity;

	public HomeRefreshReceiver(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(intent, "intent");
		activity.updateClock();
		activity.refreshLicenseTile();
	}
}
