/*
 * Per-row state for one catalog app: the fixed app entry and its row views, plus mutable nullable
 * fields for release, download and install status that stay unset until assigned after
 * construction.
 */
package app.installer;

import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppRowHolder {
	public final StoreApp app;
	public final LinearLayout row;
	public final TextView titleView;
	public String latestVersion; // nullable
	public StoreRelease state; // nullable
	public DownloadJob download; // nullable
	public String downloadUrl; // nullable
	public boolean installed;
	public boolean updateAvailable;
	public PackageInfo packageInfo; // nullable
	public String apkPath; // nullable

	public AppRowHolder (StoreApp storeApp, LinearLayout linearLayout,
			TextView textView) {
		app = storeApp;
		row = linearLayout;
		titleView = textView;
	}
}
