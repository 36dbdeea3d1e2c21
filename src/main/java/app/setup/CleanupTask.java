/*
 * Works through a list of cleanup packages, disabling or re-enabling each one and reporting
 * through three callbacks posted to CleanupSetup.mainHandler. For each package it posts a progress
 * line and checks the package against CleanupCatalog, the privileged shell connection and the
 * current user. It then reads the package state, records it in a SetupStore, applies the change
 * and posts a fresh CleanupSnapshot to onRefresh. Failures are caught per package, so one bad
 * entry does not stop the rest. After the loop, a summary with success and failure counts and the
 * collected entries goes to onDone.
 */
package app.setup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.UserHandle;

import app.control.ServiceConnector;
import app.settings.TaskRunnable;
import app.settings.Util;

import io.quavero.app.R;

import kotlin.jvm.internal.Intrinsics;

import privileged.ConnectionState;
import privileged.OwnerOnlyException;
import privileged.PmCommand;
import privileged.PrivilegedShell;
import privileged.Status;

import kotlin.Pair;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import app.util.CollectionUtils;
import kotlin.collections.MapsKt;

public final class CleanupTask implements Runnable {

    public final Context context;
    public final List packages;
    public final boolean disable;
    public final CleanupActionHandler onProgress;
    public final CleanupActionHandler onRefresh;
    public final CleanupActionHandler onDone;

    public CleanupTask(Context context, List packages, boolean disable, CleanupActionHandler onProgress, CleanupActionHandler onRefresh, CleanupActionHandler onDone) {
        this.context = context;
        this.packages = packages;
        this.disable = disable;
        this.onProgress = onProgress;
        this.onRefresh = onRefresh;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        Context mContext = this.context;
        CleanupActionHandler handler = this.onRefresh;
        Handler mainHandler = CleanupSetup.mainHandler;
        SetupStore store = new SetupStore(mContext, 0);
        // Collects one text entry per package plus any refresh-failure messages; these are joined
        // into the final summary.
        ArrayList out = new ArrayList();
        List list = this.packages;
        int index = 0;
        int succeeded = 0;
        int failed = 0;
        for (Object item : list) {
            int nextIndex = index + 1;
            // index only goes negative after int overflow, and throwIndexOverflow reports that
            // case.
            if (index >= 0) {
                CleanupPackage cleanupPackage = (CleanupPackage) item;
                int labelRes = cleanupPackage.labelRes;
                String packageName = cleanupPackage.packageName;
                // The label is resolved before the try, so a failure entry can still name the
                // package.
                String label = mContext.getString(labelRes);
                Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                // Progress is posted before any work, so the progress callback hears about a
                // package before its outcome is known.
                mainHandler.post(new ProgressMessage(this.onProgress, mContext, this.disable, index, list, label));
                try {
                    List catalog = CleanupCatalog.packages;
                    // The package must appear in CleanupCatalog.packages by packageName. An empty
                    // catalog or no match fails with the not-listed message.
                    if (catalog == null || !catalog.isEmpty()) {
                        Iterator it = catalog.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                throw new IllegalStateException(mContext.getString(R.string.setup_cleanup_not_listed).toString());
                            }
                            if (((CleanupPackage) it.next()).packageName.equals(packageName)) {
                                // Only disabling depends on ServiceConnector's availability check;
                                // re-enabling skips it.
                                if (this.disable && !ServiceConnector.isXgimiAvailable()) {
                                    throw new IllegalStateException(mContext.getString(R.string.setup_xgimi_unavailable).toString());
                                }
                                PrivilegedShell shell = PrivilegedShell.INSTANCE;
                                shell.init(mContext);
                                Status checkConnection = shell.checkConnection();
                                if (checkConnection.state != ConnectionState.CONNECTED) {
                                    throw new IllegalStateException(SetupUtilsKt.describeStatus(mContext, checkConnection).toString());
                                }
                                // Proceeds only when running as the user that owns uid 0. Any
                                // other user gets OwnerOnlyException and a failure entry.
                                if (!Intrinsics.areEqual(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
                                    String ownerOnly = mContext.getString(R.string.review_owner_only);
                                    Intrinsics.checkNotNullExpressionValue(ownerOnly, "getString(...)");
                                    throw new OwnerOnlyException(ownerOnly);
                                }
                                PackageManager packageManager = mContext.getPackageManager();
                                Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                                ItemState state = SetupUtilsKt.getPackageState(packageManager, packageName);
                                // A MISSING state is treated like no state and fails with the
                                // state-unavailable message.
                                if (state == null || state == ItemState.MISSING) {
                                    state = null;
                                }
                                if (state == null) {
                                    throw new IllegalStateException(mContext.getString(R.string.setup_cleanup_state_unavailable).toString());
                                }
                                // The current state is recorded as pending before any change is
                                // applied.
                                store.applyPending(MapsKt.mapOf(new Pair(packageName, state)));
                                String result;
                                if (this.disable) {
                                    // An already-disabled package is left alone but still counts
                                    // as a success. For an enabled one, the prior state is saved
                                    // first, then DISABLE_USER is applied and the package is
                                    // marked changed, in that order.
                                    if (state.isEnabled()) {
                                        store.recordPrior(packageName, state);
                                        CleanupSetup.applyPackageState(cleanupPackage, mContext, PmCommand.DISABLE_USER, ItemState.DISABLED_USER);
                                        store.markChanged(packageName);
                                        result = mContext.getString(R.string.setup_disabled);
                                    } else {
                                        result = mContext.getString(R.string.setup_cleanup_already_disabled);
                                    }
                                } else {
                                    if (state.isDisabled()) {
                                        // If the changed record for this package is
                                        // DEFAULT_ENABLED, the package is restored with
                                        // PmCommand.DEFAULT; any other value, or none, uses
                                        // ENABLE. An already enabled package gets no command but
                                        // is still reported as verified enabled.
                                        Object previous = store.loadChanged().get(packageName);
                                        ItemState itemState = ItemState.DEFAULT_ENABLED;
                                        if (previous == itemState) {
                                            CleanupSetup.applyPackageState(cleanupPackage, mContext, PmCommand.DEFAULT, itemState);
                                        } else {
                                            CleanupSetup.applyPackageState(cleanupPackage, mContext, PmCommand.ENABLE, ItemState.ENABLED);
                                        }
                                    }
                                    // The prior record is cleared on every re-enable, even when no
                                    // command ran.
                                    store.clearPrior(packageName);
                                    result = mContext.getString(R.string.setup_verified, mContext.getString(R.string.setup_enabled));
                                }
                                Intrinsics.checkNotNull(result);
                                succeeded++;
                                out.add(label + "\n" + packageName + "\n" + mContext.getString(R.string.setup_result_success, result));
                                break;
                            }
                        }
                    } else {
                        throw new IllegalStateException(mContext.getString(R.string.setup_cleanup_not_listed).toString());
                    }
                } catch (Exception e) {
                    // Any exception counts as one failure. A null message falls back to the
                    // exception's simple class name, such as NullPointerException.
                    failed++;
                    String message = e.getMessage();
                    if (message == null) {
                        message = e.getClass().getSimpleName();
                    }
                    out.add(label + "\n" + packageName + "\n" + mContext.getString(R.string.setup_result_failure, message));
                }
                // A snapshot is reloaded and posted after every package, whether it succeeded or
                // failed. A refresh failure adds an entry to out but changes neither count.
                try {
                    CleanupSnapshot snapshot = CleanupSetup.loadState(mContext);
                    mainHandler.post(new TaskRunnable(handler, snapshot, 3));
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = e.getClass().getSimpleName();
                    }
                    out.add(mContext.getString(R.string.setup_refresh_failed, message));
                }
                index = nextIndex;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        // Example: with two packages where the first succeeds and the second is not listed, the
        // counts are 1 and 1, followed by two entries separated by a blank line after the count
        // line.
        String count = mContext.getString(R.string.setup_result_counts, Integer.valueOf(succeeded), Integer.valueOf(failed));
        String msg = Util.concat3(count, "\n\n", CollectionUtils.joinToString(out, "\n\n", null, null, null, 62));
        mainHandler.post(new TaskRunnable(this.onDone, msg, 4));
    }
}
