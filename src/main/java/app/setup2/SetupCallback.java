/*
 * Maps each kind to one callback acting on a SetupActivity, so one Mapper class serves several
 * setup events. Kinds 0 and 5 close the activity, and kinds 1, 3, 4 and 6 call readLocale. Kind 2
 * handles a ResultHolder carrying an Intent: it launches the Intent, or reports a failure and
 * falls back to readLocale. Any other kind takes a SetupDetails, stores it on the activity and
 * either finishes or shows the current step. Every branch returns Unit.INSTANCE.
 */
package app.setup2;

import android.content.Intent;

import callbacks.Mapper;

import io.quavero.app.R;
import io.quavero.app.setup.SetupActivity;

import app.core.ResultHolder;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class SetupCallback implements Mapper {

    public final int kind;
    public final SetupActivity activity;

    public SetupCallback(SetupActivity setupActivity, int kind) {
        this.kind = kind;
        this.activity = setupActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Unit unit = (Unit) obj;
                int firstIndex = SetupActivity.FIRST_INDEX;
                // Rejects a null argument before the activity is touched; the same check guards
                // the other Unit-taking kinds.
                Intrinsics.checkNotNullParameter(unit, "it");
                this.activity.finish();
                return Unit.INSTANCE;
            }
            case 1: {
                Unit unit = (Unit) obj;
                int firstIndex = SetupActivity.FIRST_INDEX;
                Intrinsics.checkNotNullParameter(unit, "it");
                this.activity.readLocale();
                return Unit.INSTANCE;
            }
            case 2: {
                ResultHolder result = (ResultHolder) obj;
                int firstIndex = SetupActivity.FIRST_INDEX;
                SetupActivity setupActivity = this.activity;
                Object value = result.value;
                // A non-null Throwable means the result holds a failure, and that case is handled
                // after this block.
                Throwable failure = ResultHolder.exceptionOrNull(value);
                if (failure == null) {
                    Intent intent = (Intent) value;
                    // A successful result with no Intent skips the launch and goes straight on to
                    // readLocale.
                    if (intent == null) {
                        setupActivity.readLocale();
                    } else {
                        try {
                            // Request code 0 is used when the launched screen returns to the
                            // activity.
                            setupActivity.startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            String string = setupActivity.getString(R.string.setup_home_failed);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            String localizedMessage = e.getLocalizedMessage();
                            setupActivity.showMessageOrDefer(string, localizedMessage != null ? localizedMessage : e.getClass().getSimpleName());
                            setupActivity.readLocale();
                        }
                    }
                    return Unit.INSTANCE;
                }
                String string2 = setupActivity.getString(R.string.setup_home_failed);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                String message = failure.getMessage();
                // Same fallback for a failed result: the failure's message or its simple class
                // name, then readLocale.
                setupActivity.showMessageOrDefer(string2, message != null ? message : failure.getClass().getSimpleName());
                setupActivity.readLocale();
                return Unit.INSTANCE;
            }
            case 3: {
                Unit unit = (Unit) obj;
                int firstIndex = SetupActivity.FIRST_INDEX;
                Intrinsics.checkNotNullParameter(unit, "it");
                this.activity.readLocale();
                return Unit.INSTANCE;
            }
            case 4: {
                Unit unit = (Unit) obj;
                int firstIndex = SetupActivity.FIRST_INDEX;
                Intrinsics.checkNotNullParameter(unit, "it");
                this.activity.readLocale();
                return Unit.INSTANCE;
            }
            case 5: {
                Unit unit = (Unit) obj;
                int firstIndex = SetupActivity.FIRST_INDEX;
                Intrinsics.checkNotNullParameter(unit, "it");
                this.activity.finish();
                return Unit.INSTANCE;
            }
            case 6: {
                Unit unit = (Unit) obj;
                int firstIndex = SetupActivity.FIRST_INDEX;
                Intrinsics.checkNotNullParameter(unit, "it");
                this.activity.readLocale();
                return Unit.INSTANCE;
            }
            // Unknown kinds fall through to this branch, so obj must then be a SetupDetails or the
            // cast fails.
            default: {
                SetupDetails setupDetails = (SetupDetails) obj;
                int firstIndex = SetupActivity.FIRST_INDEX;
                Intrinsics.checkNotNullParameter(setupDetails, "it");
                SetupActivity setupActivity4 = this.activity;
                // The details are stored before deciding, so the activity holds the latest state
                // even when it finishes.
                setupActivity4.state = setupDetails;
                SetupState setupState = setupDetails.state;
                // Either flag ends setup; otherwise the step held in the new state is shown.
                if (setupState.finished || setupState.dismissed) {
                    setupActivity4.finish();
                } else {
                    setupActivity4.showStep();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
