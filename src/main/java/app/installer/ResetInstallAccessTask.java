/*
 * Resets install access for every app in a snapshot. Kind 0 shows a progress dialog and runs a
 * kind-1 copy of this task as its work, and the list that copy returns goes to the activity's
 * checkInstallAccess. Kind 1 ensures owner and helper once. Then, for each app, it verifies
 * access, turns an allowed REQUEST_INSTALL_PACKAGES mode back to default and clears the stored
 * access, collecting the package names whose step threw.
 */
package app.installer;

import kotlin.Unit;
import android.content.Context;
import android.util.Log;

import io.quavero.app.R;
import io.quavero.app.store.InstallAccessActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.callbacks.BaseDialogActivity;
import privileged.PrivilegedShell;
import privileged.ShellController;
import app.settings.SettingsCommand;
import app.util.CollectionUtils;

/**
 * Kind 0 starts the reset behind a progress dialog; the other kind resets install access for every
 * listed app and returns the package names that could not be reset.
 */
public final class ResetInstallAccessTask implements callbacks.Action {
    public final int kind;
    public final InstallAccessActivity activity;
    public final RowsSnapshot snapshot;

    public ResetInstallAccessTask(InstallAccessActivity installAccessActivity, RowsSnapshot rowsSnapshot, int i) {
        this.kind = i;
        this.activity = installAccessActivity;
        this.snapshot = rowsSnapshot;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    InstallAccessActivity activity = this.activity;
                    RowsSnapshot snapshot = this.snapshot;
                    String string = activity.getString(R.string.common_working);
                    ResetInstallAccessTask task = new ResetInstallAccessTask(activity, snapshot, 1);
                    // The failed package names are handed to the activity's checkInstallAccess(List).
                    SettingsCommand refresh = new SettingsCommand(1, activity, InstallAccessActivity.class, "checkInstallAccess",
                            "checkInstallAccess(Ljava/util/List;)V", 0, 0, 12);
                    BaseDialogActivity.runWithProgress(activity, string, task, false, refresh, 12);
                    return Unit.INSTANCE;
                }
            default:
                {
                    InstallAccessActivity activity = this.activity;
                    RowsSnapshot snapshot = this.snapshot;
                    InstallAccessManager manager = InstallAccessManager.INSTANCE;
                    Context applicationContext = activity.getApplicationContext();
                    Object rows = snapshot.rows;
                    // Only the AppEntry of each row is kept, in row order; the modes read when the
                    // snapshot was built are not used, since the mode is read again below.
                    ArrayList apps = new ArrayList<>(CollectionUtils.sizeOrDefault((Iterable) rows));
                    Iterator iterator = ((Iterable) rows).iterator();
                    while (iterator.hasNext()) {
                        apps.add(((AppRow) iterator.next()).app);
                    }
                    // This loader kind only reports whether the activity is still resumed, and it is
                    // passed down as the cancel check.
                    InstallAccessLoader cancelCheck = new InstallAccessLoader(activity, 2);
                    ArrayList failed;
                    // The whole pass holds the InstallAccessManager singleton's monitor, so it
                    // does not interleave with other code that locks the same object.
                    synchronized (manager) {
                        // This call sits outside the per-app try, so if it throws, no app is
                        // touched and the exception leaves invoke instead of a failure list.
                        InstallAccessManager.ensureOwnerAndHelper(applicationContext, cancelCheck);
                        failed = new ArrayList<>();
                        int size = apps.size();
                        int i = 0;
                        while (i < size) {
                            Object o = apps.get(i);
                            i++;
                            String failedPackage;
                            try {
                                AppEntry app = (AppEntry) o;
                                // Access is verified before the mode is read and again right
                                // before it is written, so the write only happens if the second
                                // check still passes.
                                InstallAccessManager.verifyInstallAccess(applicationContext, cancelCheck, app, false);
                                ShellController shell = ShellController.INSTANCE;
                                String packageName = app.pkg;
                                // Only an allowed mode is written back; any other mode goes
                                // straight to clearing the stored access.
                                if (shell.getAppOpMode(packageName, "REQUEST_INSTALL_PACKAGES").equals("allow")) {
                                    InstallAccessManager.verifyInstallAccess(applicationContext, cancelCheck, app, false);
                                    shell.setAppOpMode(packageName, "REQUEST_INSTALL_PACKAGES", "default");
                                }
                                InstallAccessManager.clearInstallAccess(applicationContext, packageName);
                                failedPackage = null;
                            } catch (Exception e) {
                                AppEntry app = (AppEntry) o;
                                failedPackage = app.pkg;
                                Log.w("InstallAccess", "Could not reset " + failedPackage, e);
                            }
                            if (failedPackage != null) {
                                failed.add(failedPackage);
                            }
                        }
                    }
                    // An empty list means every app was reset.
                    return failed;
                }
        }
    }
}
