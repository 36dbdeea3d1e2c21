/*
 * Runs one of five background jobs, picked by mode, whose two inputs arrive as untyped objects and
 * are cast in each branch. Work that must reach the UI is posted to TaskDispatcher.mainHandler
 * rather than applied here. Any throwable is rethrown unchanged through sneakyThrow, including
 * checked ones from the JSON building, so callers see the original exception type.
 */
package app.callbacks;

import android.content.Context;

import io.quavero.app.ui.SettingsActivity;
import io.quavero.app.update.UpdatesActivity;

import java.io.File;
import java.util.LinkedHashSet;

import org.json.JSONObject;

import checks.NullChecks;
import callbacks.Action;
import app.installer.StoreInstallManager;
import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.Unit;
import app.settings.DispatchCallback;
import app.settings.HomeSupport;
import app.settings.TaskRunnable;
import app.settings2.Choice;
import app.settings2.Option;
import app.update.UpdateChannel;
import app.update.UpdateChecker;
import app.update.UpdateRelease;

public final class BackgroundTask implements Action {
    /**
     * 0 applies a settings choice, 1 syncs the home alias, 2 runs an action and forwards its
     * outcome, and 3 switches the update channel. Any other value records the release notes and
     * starts a self-install.
     */
    public final int mode;
    /**
     * The type that first and second must have depends on mode. A pair that does not match fails
     * with ClassCastException inside invoke.
     */
    public final Object first;
    public final Object second;

    public BackgroundTask(Object first, Object second, int i10) {
        this.mode = i10;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        try {
            Object result;
            int i = mode;
            Unit unit = Unit.INSTANCE;
            Object second = this.second;
            Object first = this.first;
            switch (i) {
                case 0:
                    Choice choice = (Choice) first;
                    Option option = (Option) second;
                    int i10 = SettingsActivity.$stable;
                    // Stores the selection by passing option.value to the choice's set callback.
                    choice.set.invoke(option.value);
                    return unit;
                case 1:
                    Context context = (Context) first;
                    SettingsActivity settingsActivity = (SettingsActivity) second;
                    // Failures while syncing the alias are swallowed, so the settings screen still
                    // gets its SettingsTask mode 2 through the main handler.
                    try {
                        NullChecks.checkNotNull(context);
                        HomeSupport.syncHomeAlias(context);
                    } catch (Throwable unused) {
                    }
                    TaskDispatcher.mainHandler.post(new SettingsTask(settingsActivity, 2));
                    return unit;
                case 2:
                    Action action = (Action) first;
                    DispatchCallback dispatchCallback = (DispatchCallback) second;
                    // Exceptions from the action are captured as a Failure rather than thrown.
                    // dispatchCallback is therefore posted with either the value or the failure.
                    try {
                        result = action.invoke();
                    } catch (Throwable th) {
                        result = new Failure(th);
                    }
                    TaskDispatcher.mainHandler.post(new TaskRunnable(dispatchCallback, result, 20));
                    return unit;
                case 3:
                    UpdatesActivity updatesActivity = (UpdatesActivity) first;
                    UpdateChannel updateChannel = (UpdateChannel) second;
                    Pair dialogHolder = updatesActivity.pendingDownload;
                    // Any file held in pendingDownload is deleted first. The pending download and
                    // the status message are then cleared, so no state from the previous channel
                    // remains.
                    if (dialogHolder != null) {
                        File staleFile = (File) dialogHolder.getFirst();
                        if (staleFile != null) {
                            staleFile.delete();
                        }
                    }
                    updatesActivity.pendingDownload = null;
                    updatesActivity.statusMessage = null;
                    LinkedHashSet linkedHashSet = UpdateChecker.listeners;
                    // The channel id is saved to the "updates" preferences with apply, which
                    // writes asynchronously, and listeners are notified afterwards.
                    updatesActivity.getSharedPreferences("updates", 0).edit().putString("channel", updateChannel.id).apply();
                    UpdateChecker.notifyListeners();
                    return unit;
                default:
                    Context context2 = (Context) first;
                    Pair dialogHolder2 = (Pair) second;
                    LinkedHashSet linkedHashSet2 = UpdateChecker.listeners;
                    NullChecks.checkNotNull(context2);
                    UpdateRelease release = (UpdateRelease) dialogHolder2.getSecond();
                    NullChecks.checkParameter(release, "release");
                    // The release code and notes are stored as a JSON string under installed_notes
                    // using commit. commit writes synchronously, so the notes are persisted before
                    // the install begins.
                    context2.getSharedPreferences("updates", 0).edit().putString("installed_notes", new JSONObject().put("code", release.code).put("notes", release.notes).toString()).commit();
                    StoreInstallManager storeInstallManager = StoreInstallManager.INSTANCE;
                    File file = (File) dialogHolder2.getFirst();
                    UpdateRelease release2 = (UpdateRelease) dialogHolder2.getSecond();
                    NullChecks.checkParameter(file, "file");
                    NullChecks.checkParameter(release2, "release");
                    String packageName = context2.getPackageName();
                    NullChecks.checkExpression(packageName, "getPackageName(...)");
                    // Passes the file, the release, this app's own package name, the fixed string
                    // "cinders-self-update" and true to StoreInstallManager.startInstall.
                    storeInstallManager.startInstall(context2, "cinders-self-update", packageName, file, true, release2);
                    return unit;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates untouched. The
        // declared RuntimeException is never produced; it only lets callers write throw.
        throw (T) thrown;
    }

}
