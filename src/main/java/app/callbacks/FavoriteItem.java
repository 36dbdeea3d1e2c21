package app.callbacks;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * One launchable app as Home lists it: its package, the label shown, the launcher activity it
 * was resolved from, the intent that opens it, whether the user installed it (not a system app)
 * and its last update time, which keys its cached artwork.
 */
public final class FavoriteItem {

	public final String packageName;
	public final String label;
	public final ResolveInfo resolveInfo;
	public final Intent launchIntent;
	public final boolean userInstalled;
	public final long lastUpdateTime;

	public FavoriteItem(String packageName, String label, ResolveInfo resolveInfo, Intent launchIntent, boolean userInstalled, long lastUpdateTime) {
		this.packageName = packageName;
		this.label = label;
		this.resolveInfo = resolveInfo;
		this.launchIntent = launchIntent;
		this.userInstalled = userInstalled;
		this.lastUpdateTime = lastUpdateTime;
	}
}
