/*
 * Changes one app's install access in two steps. Kind 0 shows a progress dialog with the common
 * working text and hands a kind-1 copy of this task, with the same app and allow flag, to
 * BaseDialogActivity.runWithProgress as the work, along with an ActionFunction bound to the
 * activity. Kind 1 calls InstallAccessManager.setInstallAccess on the application context and
 * passes a kind-1 InstallAccessLoader, which returns the activity's paused flag.
 */
package app.installer;

import android.content.Context;

import io.quavero.app.R;
import io.quavero.app.store.InstallAccessActivity;

import app.callbacks.BaseDialogActivity;
import app.settings.ActionFunction;
import kotlin.Unit;

/**
 * Kind 0 starts the change behind a progress dialog; the other kind sets the app's install access.
 */
public final class InstallAccessWorkTask implements callbacks.Action {
    public final int kind;
    public final InstallAccessActivity activity;
    public final AppEntry app;
    public final boolean allow;

    public InstallAccessWorkTask(InstallAccessActivity installAccessActivity, AppEntry appEntry, boolean z, int i) {
        this.kind = i;
        this.activity = installAccessActivity;
        this.app = appEntry;
        this.allow = z;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        boolean allow = this.allow;
        AppEntry app = this.app;
        switch (kind) {
            case 0:
                {
                    InstallAccessActivity installAccessActivity = this.activity;
                    String string = installAccessActivity.getString(R.string.common_working);
                    // The copy is built with kind 1, so the dialog runs the default branch below
                    // instead of opening another dialog.
                    BaseDialogActivity.runWithProgress(installAccessActivity, string, new InstallAccessWorkTask(installAccessActivity, app, allow, 1), false, new ActionFunction(5, installAccessActivity), 12);
                    return unit;
                }
            default:
                {
                    InstallAccessManager installAccessManager = InstallAccessManager.INSTANCE;
                    InstallAccessActivity installAccessActivity2 = this.activity;
                    Context applicationContext = installAccessActivity2.getApplicationContext();
                    installAccessManager.setInstallAccess(applicationContext, new InstallAccessLoader(installAccessActivity2, 1), app, allow);
                    return unit;
                }
        }
    }
}
