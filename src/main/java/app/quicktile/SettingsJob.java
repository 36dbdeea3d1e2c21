/*
 * Carries out jobs on an enabled flag, chosen by kind: kind 0 hands runWithProgress a kind-1 job
 * with the flag inverted; kind 1 turns this app's accessibility service on or off through the
 * privileged shell and reports success; other kinds write the flag into a ToggleSetting. Kind 0
 * therefore only schedules work, and kind 1 is the one that does it.
 */
package app.quicktile;

import android.content.Context;

import androidx.annotation.NonNull;

import app.callbacks.BaseDialogActivity;
import checks.NullChecks;
import kotlin.Unit;
import kotlin.Result.Failure;
import app.profiles.ProfileCallback;
import app.settings2.Setting;
import app.settings2.ToggleSetting;
import callbacks.Action;

import io.quavero.app.R;
import io.quavero.app.quick.QuickPanelSettings;
import io.quavero.app.ui.SettingsActivity;

import privileged.PrivilegedShell;
import privileged.ShellController;

/** Jobs around a boolean [enabled] flag, selected by [kind]. */
public final class SettingsJob implements Action {

    public final int kind;
    public final Object payload;
    public final boolean enabled;

    public SettingsJob(Object payload, boolean enabled, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.enabled = enabled;
    }

    /**
     * The QuickPanelSettings argument is unused; this builds a kind-1 job on the given context.
     */
    public SettingsJob(QuickPanelSettings quickPanelSettings, Context context, boolean enabled) {
        this.kind = 1;
        this.payload = context;
        this.enabled = enabled;
    }

    @Override
    @NonNull
    public final Object invoke() {
        int i = this.kind;
        Object obj2 = Unit.INSTANCE;
        Object obj = this.payload;
        boolean z = this.enabled;
        switch (i) {
            case 0:
                QuickPanelSettings panelSettings = (QuickPanelSettings) obj;

                // The job applies the opposite of enabled, so a flag of true leads to a disable;
                // ProfileCallback gets the same inverted value.
                boolean z2 = !z;
                Context appContext = panelSettings.getApplicationContext();
                String msg = panelSettings.getString(R.string.cat_quick_updating);
                NullChecks.checkReturned(msg, "getString(...)");

                Action action2 = new SettingsJob(panelSettings, appContext, z2);

                ProfileCallback callback = new ProfileCallback(panelSettings, z2, 1);
                BaseDialogActivity.runWithProgress(
                    panelSettings,
                    msg,
                    action2,
                    false,
                    callback,
                    12
                );
                return obj2;
            case 1:
                Context context = (Context) obj;

                try {
                    PrivilegedShell privilegedShell = PrivilegedShell.INSTANCE;
                    NullChecks.checkNotNull(context);
                    privilegedShell.init(context);
                    ShellController shellController = ShellController.INSTANCE;

                    String packageName = context.getPackageName();
                    NullChecks.checkReturned(packageName, "getPackageName(...)");
                    shellController.setAccessibilityService(packageName, z);
                    obj2 = Unit.INSTANCE;
                } catch (Throwable th) {
                    obj2 = new Failure(th);
                }
                // Returns Boolean true if init and setAccessibilityService completed, false if
                // either threw.
                return !(obj2 instanceof Failure);
            default:
                // The payload must actually be a ToggleSetting; any other Setting fails the cast.
                Setting setting = (Setting) obj;

                ((ToggleSetting) setting).set.invoke(z);
                return obj2;
        }
    }
}
