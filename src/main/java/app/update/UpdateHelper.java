/*
 * Helpers for the update flow: recalling a stored previous mode from shared preferences, and
 * making sure privileged update access is available before continuing, throwing with a user-facing
 * message when it is not.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import app.setup.SetupUtilsKt;
import kotlin.jvm.internal.Intrinsics;
import app.regex.StringHelper;
import callbacks.Action;
import io.quavero.app.R;
import privileged.ConnectionState;
import privileged.PrivilegedShell;
import privileged.Status;

import java.util.Iterator;
import java.util.Map;

public final class UpdateHelper {
    public static final UpdateHelper INSTANCE = new UpdateHelper();

    public static String findPreviousMode(Context ctx) {
        // Mode 0 is Context.MODE_PRIVATE; a stored previous_mode value wins over any fallback.
        SharedPreferences prefs = ctx.getSharedPreferences("update-install-access", 0);
        String stored = prefs.getString("previous_mode", null);
        // Otherwise use the value of the first "self-op:" entry in the store installs.
        if (stored == null) { Iterator iterator = ctx.getSharedPreferences("store-installs", 0).getAll().entrySet().iterator(); Object next; while (true) { if (!iterator.hasNext()) { next = null; break; } next = iterator.next(); String key = (String) ((Map.Entry) next).getKey(); Intrinsics.checkNotNullExpressionValue(key, "<get-key>(...)"); if (!StringHelper.startsWith(key, "self-op:")) { continue; }  break; } Map.Entry entry = (Map.Entry) next; Object value = entry != null ? entry.getValue() : null; stored = value instanceof String ? (String) value : null; }
        // On the fallback path the first matching entry in the map's iteration order is used; a
        // non-String value or no such key gives null.
        return stored;
    }

    public static void ensureUpdateAccess(Context ctx, Action checkAccess) {
        // Access is checked first, and again after the privileged shell is initialised and reports
        // CONNECTED; any failed check or other connection state throws IllegalStateException, the
        // connection case carrying the text from describeStatus.
        if (!(Boolean) checkAccess.invoke()) {
            throw new IllegalStateException(ctx.getString(R.string.update_access_failed).toString());
        }
        PrivilegedShell.INSTANCE.init(ctx);
        Status update = PrivilegedShell.INSTANCE.checkConnection();
        if (update.state != ConnectionState.CONNECTED) {
            throw new IllegalStateException(SetupUtilsKt.describeStatus(ctx, update).toString());
        }
        if (!(Boolean) checkAccess.invoke()) {
            throw new IllegalStateException(ctx.getString(R.string.update_access_failed).toString());
        }
    }
}
