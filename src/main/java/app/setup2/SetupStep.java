/*
 * Performs one setup persistence action for a SetupState on behalf of SetupActivity. Code 2 saves
 * progress through a SetupStore, restores the original locale, records the LANGUAGE action and
 * clears the settings guard. Every other code writes the step name and the finished and dismissed
 * flags to the "setup" preferences.
 */
package app.setup2;

import android.content.Context;

import app.setup.SetupStore;
import app.setup.SetupUtilsKt;

import io.quavero.app.R;
import io.quavero.app.setup.SetupActivity;

import kotlin.Unit;

/**
 * Runs one setup action picked by the action code. b() returns Unit.INSTANCE or throws.
 */
public final class SetupStep implements callbacks.Action {
    /**
     * Only the value 2 takes a different path; 0, 1, 3 and any other value all save the same three
     * preference keys.
     */
    public final int action;
    public final SetupActivity activity;
    public final SetupState state;

    public SetupStep(SetupActivity setupActivity, SetupState setupState, int action) {
        this.action = action;
        this.activity = setupActivity;
        this.state = setupState;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        SetupState setupState = this.state;
        Context context = this.activity;
        switch (this.action) {
            case 0:
                // commit is synchronous and returns false when the write fails. In that case
                // invoke throws IllegalStateException with the localized save-failed text instead
                // of returning Unit.
                if (!context.getApplicationContext().getSharedPreferences("setup", 0).edit().putString("step", setupState.step.name()).putBoolean("finished", setupState.finished).putBoolean("dismissed", setupState.dismissed).commit()) {
                    String string = context.getString(R.string.setup_save_failed);
                    throw new IllegalStateException(string.toString());
                }
                return unit;
            case 1:
                if (!context.getApplicationContext().getSharedPreferences("setup", 0).edit().putString("step", setupState.step.name()).putBoolean("finished", setupState.finished).putBoolean("dismissed", setupState.dismissed).commit()) {
                    String string = context.getString(R.string.setup_save_failed);
                    throw new IllegalStateException(string.toString());
                }
                return unit;
            case 2:
                // Reached from SetupActions code 5, which runs this step under the
                // language-restoring progress dialog.
                SetupStore store = new SetupStore(context, 3);
                // The state is applied before the locale update starts. LANGUAGE is recorded
                // between restoreOriginalLocale and clearSettingsGuard.
                store.saveProgress(setupState);
                SetupUtilsKt.restoreOriginalLocale(context);
                store.saveAction(SetupAction.LANGUAGE, "");
                SetupUtilsKt.clearSettingsGuard(context);
                return unit;
            case 3:
                if (!context.getApplicationContext().getSharedPreferences("setup", 0).edit().putString("step", setupState.step.name()).putBoolean("finished", setupState.finished).putBoolean("dismissed", setupState.dismissed).commit()) {
                    String string = context.getString(R.string.setup_save_failed);
                    throw new IllegalStateException(string.toString());
                }
                return unit;
            default:
                if (!context.getApplicationContext().getSharedPreferences("setup", 0).edit().putString("step", setupState.step.name()).putBoolean("finished", setupState.finished).putBoolean("dismissed", setupState.dismissed).commit()) {
                    String string = context.getString(R.string.setup_save_failed);
                    throw new IllegalStateException(string.toString());
                }
                return unit;
        }
    }
}
