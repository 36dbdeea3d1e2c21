/*
 * Action whose kind 0 asks the activity to load its apps and returns Unit, while every other kind
 * returns whatever getLauncherApps yields for the activity, so only those kinds give the caller a
 * value.
 */
package app.common;

import kotlin.Unit;
import app.setup.SetupUtilsKt;

import io.quavero.app.locale.AppLanguageActivity;

public final class LanguageSetupTask implements callbacks.Action {
    public final int kind;
    public final AppLanguageActivity activity;

    public LanguageSetupTask(AppLanguageActivity appLanguageActivity, int kind) {
        this.kind = kind;
        this.activity = appLanguageActivity;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        AppLanguageActivity appLanguageActivity = this.activity;
        switch (kind) {
            case 0: {
                appLanguageActivity.loadApps();
                return Unit.INSTANCE;
            }
            default: {
                return SetupUtilsKt.getLauncherApps(appLanguageActivity);
            }
        }
    }
}
