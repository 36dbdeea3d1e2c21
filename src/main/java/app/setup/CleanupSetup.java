/*
 * Provides helpers for the cleanup feature that change package states through a privileged shell
 * and collect the current state into a CleanupSnapshot. applyPackageState runs a pm command and
 * then rereads the state through PackageManager, throwing if the result differs. loadState probes
 * the shell connection and reads each catalog package's state. It then passes those states to
 * SetupStore and bundles the connection status, states, changed items and last apply time. A
 * single-thread executor and a main-looper handler are shared for callers to schedule work.
 */
package app.setup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;
import app.util.ByteUtils;
import app.util.HelpArrayBuilder;
import app.control.ServiceConnector;
import kotlin.Pair;
import privileged.ConnectionState;
import privileged.PmCommand;
import privileged.PrivilegedShell;
import privileged.ShellController;
import privileged.Status;

import io.quavero.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CleanupSetup {
    /**
     * Having one thread means tasks sent here run one after another, never at the same time.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final void applyPackageState(final CleanupPackage item, final Context context, PmCommand pmCommand, ItemState itemState) {
        ShellController shellController = ShellController.INSTANCE;
        String str = item.packageName;
        // Holding the ShellController lock keeps validation and command execution together with
        // respect to other code that locks the same object.
        synchronized (shellController) {
            ShellController.validatePackageName(str);
            // Runs "pm <action> --user 0 <package>", where the action comes from the given
            // PmCommand.
            ShellController.runCommandWithFlags(ByteUtils.asList(new String[]{"pm", pmCommand.action, "--user", "0", str}), 2);
        }
        PackageManager packageManager = context.getPackageManager();
        Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
        // Verifies the change after the command. A null state, such as a package that is no longer
        // found, also fails this check unless the expected state is null. A failure throws
        // IllegalStateException with the cat_setting_unverified text.
        if (SetupUtilsKt.getPackageState(packageManager, item.packageName) != itemState) {
            String string = context.getString(R.string.cat_setting_unverified);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            throw new IllegalStateException(string.toString());
        }
    }

    public static CleanupSnapshot loadState(Context context) {
        Status status;
        try {
            PrivilegedShell privilegedShell = PrivilegedShell.INSTANCE;
            privilegedShell.init(context);
            status = privilegedShell.checkConnection();
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                message = e.getClass().getSimpleName();
            }
            status = new Status(ConnectionState.UNREACHABLE, message, null);
        }
        Iterable packages = CleanupCatalog.packages;
        ArrayList arrayList = new ArrayList();
        for (CleanupPackage item : (Iterable<CleanupPackage>) packages) {
            PackageManager packageManager = context.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
            ItemState packageState = SetupUtilsKt.getPackageState(packageManager, item.packageName);
            // Packages with no readable state are left out, so the map has only entries with a
            // non-null state.
            Pair dialogHolder = packageState != null ? new Pair(item.packageName, packageState) : null;
            if (dialogHolder != null) {
                arrayList.add(dialogHolder);
            }
        }
        Map mapK = HelpArrayBuilder.toMap(arrayList);
        SetupStore setupStore = new SetupStore(context, 0);
        // applyPending runs with the fresh map before loadChanged reads from the same store.
        setupStore.applyPending(mapK);
        LinkedHashMap linkedHashMap = setupStore.loadChanged();
        // A stored value of 0 or less, or a missing key, becomes null in the snapshot.
        long j = setupStore.prefs.getLong("last_apply", 0L);
        return new CleanupSnapshot(status, mapK, linkedHashMap, j > 0 ? Long.valueOf(j) : null, ServiceConnector.isXgimiAvailable());
    }
}
