/*
 * A broadcast receiver that reads the changed package name from each intent's data URI. Unless the
 * package is this app's own, it asks AppStoreHelper to refresh the stored component's state, and
 * it logs any failure instead of letting it escape.
 */
package app.installer;

import kotlin.jvm.internal.Intrinsics;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.quavero.app.LocalizeApplication;

/**
 * Refreshes the resolver state when a package other than this app changes.
 */
public final class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String changedPackage;
        if (data != null) {
            // For a package URI the scheme-specific part is the bare package name; an intent
            // without data gives null, which never equals the own package name, so the refresh
            // still runs.
            changedPackage = data.getSchemeSpecificPart();
        } else {
            changedPackage = null;
        }

        String ownPackage = context.getPackageName();
        if (Intrinsics.areEqual(changedPackage, ownPackage)) {
            return;
        } else {
            try {
                AppStoreHelper.updateComponentState(this.application, this.component);
            } catch (Exception e) {
                // An exception escaping onReceive would crash the process, so the failure is only
                // logged under the InstallAccess tag.
                Log.w("InstallAccess", "Could not refresh resolver state", e);
            }
        }
    }

    public final LocalizeApplication application;
    public final ComponentName component;

    public PackageChangeReceiver(LocalizeApplication application, ComponentName component) {
        this.application = application;
        this.component = component;
    }
}
