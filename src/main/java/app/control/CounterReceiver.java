/*
 * Counts received broadcasts by adding one to the shared static PackageWatcher.counter on each
 * delivery.
 */
package app.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;

public final class CounterReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Kotlin Intrinsics checks throw if either parameter is null.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        int i = PackageWatcher.counter;
        PackageWatcher.counter = i + 1;
    }
}
