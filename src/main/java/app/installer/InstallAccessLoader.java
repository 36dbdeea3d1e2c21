/*
 * Builds the rows for the install-access screen, or, for any kind other than 0, just reads the
 * activity's paused flag; both results come back through the one Object-typed invoke. Kind 0 first
 * requires the caller to run as the same user as uid 0. It then lists the installable apps and,
 * only when the privileged shell reports a connection, reads each app's REQUEST_INSTALL_PACKAGES
 * app-op mode. Rows keep the order of the app list, and a mode that could not be read is kept as
 * null instead of failing the whole load.
 */
package app.installer;

import android.os.Process;
import android.os.UserHandle;
import android.util.Log;

import io.quavero.app.R;
import io.quavero.app.store.InstallAccessActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import privileged.ConnectionState;
import privileged.OwnerOnlyException;
import privileged.PrivilegedShell;
import privileged.ShellController;
import privileged.Status;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.collections.EmptyList;
import app.util.CollectionUtils;

/**
 * Kind 0 loads the install-access rows of the listed apps; the other kinds report whether the
 * activity is still resumed.
 */
public final class InstallAccessLoader implements callbacks.Action {
    public final int kind;
    public final InstallAccessActivity activity;

    /**
     * The kind picks the branch in invoke; the activity supplies the strings, the context for
     * listing apps and the paused flag.
     */
    public InstallAccessLoader(InstallAccessActivity installAccessActivity, int i) {
        this.kind = i;
        this.activity = installAccessActivity;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        InstallAccessActivity activity = this.activity;
        boolean cancelled;
        switch (kind) {
            case 0:
                {
                    // Only the device owner (user 0) may change install access.
                    if (!Objects.equals(Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
                        String string = activity.getString(R.string.review_owner_only);
                        throw new OwnerOnlyException(string);
                    }
                    List list = InstallAccessManager.listInstallableApps(activity);
                    RowsSnapshot snapshot;
                    // With no apps the shell is never touched, so the snapshot carries a null
                    // status instead of a connection result.
                    if (list.isEmpty()) {
                        EmptyList empty = EmptyList.INSTANCE;
                        snapshot = new RowsSnapshot(empty, null);
                    } else {
                        PrivilegedShell shell = PrivilegedShell.INSTANCE;
                        shell.init(activity);
                        // The connection is checked once before the loop, and every row then uses
                        // that same status.
                        Status status = shell.checkConnection();
                        int size = CollectionUtils.sizeOrDefault(list);
                        ArrayList rows = new ArrayList<>(size);
                        for (AppEntry app : (List<AppEntry>) list) {
                            String mode;
                            if (status.state == ConnectionState.CONNECTED) {
                                Object result;
                                // Any throwable from the read is wrapped as a Failure, so one bad
                                // package only blanks its own mode.
                                try {
                                    result = ShellController.INSTANCE.getAppOpMode(app.pkg, "REQUEST_INSTALL_PACKAGES");
                                } catch (Throwable e) {
                                    result = new Failure(e);
                                }
                                Throwable error = ResultHolder.exceptionOrNull(result);
                                if (error != null) {
                                    Log.w("InstallAccess", "Could not read ".concat(app.pkg), error);
                                }
                                // A Failure is turned into null before the cast, so mode is either
                                // the value that was read or null.
                                if (result instanceof Failure) {
                                    result = null;
                                }
                                mode = (String) result;
                            } else {
                                // Without a connection no read is tried, and each row gets a null
                                // mode.
                                mode = null;
                            }
                            rows.add(new AppRow(app, mode));
                        }
                        snapshot = new RowsSnapshot(rows, status);
                    }
                    return snapshot;
                }
            // Kind 1, kind 2 and any other kind behave alike: each returns the activity's
            // resumed flag (paused) as read at the time of the call.
            case 1:
                {
                    cancelled = activity.paused;
                    break;
                }
            default:
                {
                    cancelled = activity.paused;
                    break;
                }
        }
        // The boolean is boxed to fit the Object return type.
        return cancelled;
    }
}
