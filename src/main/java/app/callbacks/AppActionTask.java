/*
 * Runs one per-app action, chosen by the mode integer, against a HomeActivity and a FavoriteItem,
 * returning Unit from every branch. Most modes act at once through the activity: they launch the
 * app's intent, change its favourite state, move it among the favourites or start an uninstall
 * request. Mode 3 and any unknown mode do not do the work themselves. They create the same task in
 * mode 5 and hand it to TaskDispatcher.runOnIo. There it reads the package metadata and posts the
 * detail lines back to the main handler.
 */
package app.callbacks;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import io.quavero.app.R;
import io.quavero.app.ui.HomeActivity;

import java.text.DateFormat;
import java.util.Date;

import kotlin.collections.CollectionsKt;
import app.diagnostics.HomeInfo;
import callbacks.Action;
import kotlin.Unit;

public final class AppActionTask implements Action {
    /**
     * Selects the branch in invoke. Values outside 0 to 8 fall to the default branch, which
     * behaves like mode 3.
     */
    public final int mode;
    public final HomeActivity activity;
    public final FavoriteItem app;

    public AppActionTask(HomeActivity homeActivity, FavoriteItem item, int i10) {
        this.mode = i10;
        this.activity = homeActivity;
        this.app = item;
    }

    @Override
    public final Object invoke() {
        PackageInfo packageInfo;
        int i10 = mode;
        Unit unit = Unit.INSTANCE;
        FavoriteItem favoriteItem = this.app;
        HomeActivity homeActivity = this.activity;
        switch (i10) {
            case 0:
                homeActivity.startActivity(favoriteItem.launchIntent);
                return unit;
            case 1:
                // Mode 1 clears the favourite flag for this package, and mode 8 below does the
                // same.
                homeActivity.setFavorite(favoriteItem.packageName, false);
                return unit;
            case 2:
                homeActivity.setFavorite(favoriteItem.packageName, true);
                return unit;
            case 3:
                // Package lookup and formatting are not run inline. This task is re-created in
                // mode 5 and handed to runOnIo.
                TaskDispatcher.runOnIo(new AppActionTask(homeActivity, favoriteItem, 5));
                return unit;
            case 4:
                homeActivity.getClass();
                // The uninstall request targets a "package:" URI built from the package name, and
                // a flag is added before the activity starts it.
                homeActivity.startActivity(new Intent("android.intent.action.DELETE", Uri.parse("package:" + favoriteItem.packageName)).addFlags(268435456));
                return unit;
            case 5:
                String str = favoriteItem.packageName;
                try {
                    // Any throwable from the lookup leaves packageInfo null. The version and date
                    // slots then become null entries and the method still finishes.
                    packageInfo = homeActivity.getPackageManager().getPackageInfo(str, 0);
                } catch (Throwable unused) {
                    packageInfo = null;
                }
                DateFormat mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(homeActivity);
                String string = homeActivity.getString(R.string.apps_package_value, str);
                String strString = null;
                // The version text joins versionName, or "?" when it is null, with the long
                // version code, e.g. "2.1 (210)".
                String string2 = packageInfo != null ? homeActivity.getString(R.string.apps_version_value, (packageInfo.versionName != null ? packageInfo.versionName : "?") + " (" + packageInfo.getLongVersionCode() + ")") : null;
                // The array has four slots in a fixed order: package, version, install source,
                // dates. Slots 1 and 3 may be null.
                String[] details = new String[4];
                details[0] = string;
                details[1] = string2;
                // userInstalled picks between the installed-app label and the firmware-app label.
                details[2] = homeActivity.getString(favoriteItem.userInstalled ? R.string.apps_installed_app : R.string.apps_firmware_app);
                if (packageInfo != null) {
                    // firstInstallTime and lastUpdateTime are epoch milliseconds, formatted with
                    // the device's medium date style.
                    strString = homeActivity.getString(R.string.apps_app_dates, mediumDateFormat.format(new Date(packageInfo.firstInstallTime)), mediumDateFormat.format(new Date(packageInfo.lastUpdateTime)));
                }
                details[3] = strString;
                // The details are handed to the main handler for HomeInfo mode 9.
                TaskDispatcher.mainHandler.post(new HomeInfo(homeActivity, favoriteItem, CollectionsKt.arrayListOf(details), 9));
                return unit;
            case 6:
                // Modes 6 and 7 call moveFavorite with offsets -1 and 1.
                homeActivity.moveFavorite(favoriteItem.packageName, -1);
                return unit;
            case 7:
                homeActivity.moveFavorite(favoriteItem.packageName, 1);
                return unit;
            case 8:
                homeActivity.setFavorite(favoriteItem.packageName, false);
                return unit;
            default:
                // Unknown modes reschedule the details lookup exactly as mode 3 does.
                TaskDispatcher.runOnIo(new AppActionTask(homeActivity, favoriteItem, 5));
                return unit;
        }
    }

}
