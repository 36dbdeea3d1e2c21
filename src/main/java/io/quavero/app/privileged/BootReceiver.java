/*
 * Starts a background task at boot, but only on BOOT_COMPLETED and when the start_at_boot flag in
 * the network_adb preferences is true (it defaults to false). The receiver calls goAsync and
 * passes the PendingResult to a DispatchTask2 that runs on a thread named network-adb-boot.
 */
package io.quavero.app.privileged;

import kotlin.jvm.internal.Intrinsics;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.DispatchTask2;
import app.regex.UpdateHelper;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") && context.getApplicationContext().getSharedPreferences("network_adb", 0).getBoolean("start_at_boot", false)) {
            // goAsync keeps the broadcast open after onReceive returns, so the work can run off
            // the main thread.
            BroadcastReceiver.PendingResult goAsync = goAsync();
            UpdateHelper.startNamedThread("network-adb-boot", new DispatchTask2(context, goAsync, 8), 23);
        }
    }
}
