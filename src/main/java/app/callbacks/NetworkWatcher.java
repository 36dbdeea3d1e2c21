/*
 * Keeps the home activity's network status current. Gaining or losing a network refreshes the
 * status at any time. A capability change refreshes it only while the activity is resumed. When
 * the network then reports NET_CAPABILITY_VALIDATED (16), it also starts a background license
 * check whose result goes to a home action.
 */
package app.callbacks;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlin.jvm.internal.Intrinsics;
import app.license.LicenseManager;
import io.quavero.app.ui.HomeActivity;

public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {

	public final HomeActivity activity;

	public NetworkWatcher(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAvailable(Network network) {
		Intrinsics.checkNotNullParameter(network, "network");
		int accentColor = HomeActivity.ACCENT_COLOR;
		activity.refreshStatus();
	}

	@Override
	public final void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
		Intrinsics.checkNotNullParameter(network, "network");
		Intrinsics.checkNotNullParameter(caps, "caps");
		if (activity.resumed) {
			activity.refreshStatus();
			if (caps.hasCapability(16)) {
				LicenseManager licenseManager = LicenseManager.INSTANCE;
				HomeActivity activity2 = activity;
				// A new check starts on each qualifying capability change, so repeated callbacks
				// can start several checks.
				LicenseManager.checkInBackground(activity2, new HomeAction(activity2, 13), false);
			}
		}
	}

	@Override
	public final void onLost(Network network) {
		Intrinsics.checkNotNullParameter(network, "network");
		int accentColor = HomeActivity.ACCENT_COLOR;
		activity.refreshStatus();
	}
}
