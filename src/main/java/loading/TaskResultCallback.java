package loading;

import app.core.ResultHolder;
import callbacks.Mapper;
import io.quavero.app.R;
import io.quavero.app.ui.SettingsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.TimeoutException;

/**
 * Receives the outcome of work that SettingsActivity.runTask started under the watchdog. A result
 * for a destroyed screen is dropped; a failure is shown under the task's label, a timeout as the
 * device timeout; a value goes on to onResult.
 */
public final class TaskResultCallback implements Mapper {
    public final int kind;
    public final SettingsActivity activity;
    public final Function1 onResult;
    public final String label;

    public TaskResultCallback(SettingsActivity activity, Function1 onResult, String label, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.onResult = onResult;
        this.label = label;
    }

    @Override
    public final Object invoke(Object input) {
        Object value = ((ResultHolder) input).value;
        SettingsActivity activity = this.activity;
        if (!activity.isDestroyed()) {
            Throwable error = ResultHolder.exceptionOrNull(value);
            if (error == null) {
                this.onResult.invoke(value);
            } else {
                String message;
                if (error instanceof TimeoutException) {
                    message = activity.getString(R.string.review_device_timeout);
                } else {
                    // Without a message, the exception's simple class name is shown.
                    message = error.getMessage();
                    if (message == null) {
                        message = error.getClass().getSimpleName();
                    }
                }
                activity.showMessage(this.label, message);
            }
        }
        return Unit.INSTANCE;
    }
}
