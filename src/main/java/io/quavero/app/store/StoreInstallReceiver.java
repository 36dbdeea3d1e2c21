/*
 * Receives broadcasts whose data URI ends in an integer id. It hands the id, the intent and a
 * goAsync() PendingResult to an InstallActionTask, which BackgroundRunner runs. Missing data, a
 * missing last path segment or a non-integer segment makes it return without doing anything.
 */
package io.quavero.app.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.installer.BackgroundRunner;
import app.installer.InstallActionTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StoreInstallReceiver extends BroadcastReceiver {
    public static final int DEFAULT_RESULT = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        Uri uri = data;
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment == null) {
            return;
        }
        String id = lastPathSegment;
        // For example, segment "42" gives 42. "abc", or a number outside int range, gives null,
        // and the broadcast is dropped.
        Integer parsedId = StringsKt.toIntOrNull(id);
        if (parsedId == null) {
            return;
        }
        int statusId = parsedId.intValue();
        // The broadcast stays pending after onReceive returns, until finish() is called on this
        // PendingResult; the task receives it.
        BroadcastReceiver.PendingResult action = goAsync();
        BackgroundRunner.execute(new InstallActionTask(context, statusId, intent, action));
    }
}
