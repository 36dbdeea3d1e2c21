/*
 * Runs a piece of work on the caller's thread if a deadline on the uptime clock has not passed
 * yet, then hands the outcome to the main thread. The outcome is either the work's return value or
 * a kotlin Result.Failure wrapping whatever it threw. That outcome goes into a DeadlineTask along
 * with the deadline, the timeout runner and the result callback. Once the deadline has passed, the
 * work is skipped and nothing is posted.
 */
package app.callbacks;

import kotlin.Unit;
import android.os.SystemClock;

import app.license.TaskRunner;
import kotlin.Result.Failure;

public final class DeadlineSupplier implements callbacks.Action {
    public final long deadlineMillis;
    public final kotlin.jvm.functions.Function0 delegate;
    public final kotlin.jvm.functions.Function1 callback;
    public final TaskRunner onTimeout;

    public DeadlineSupplier(long deadlineMillis, kotlin.jvm.functions.Function0 work, TaskRunner callbackRunnable, kotlin.jvm.functions.Function1 resultCallback) {
        this.deadlineMillis = deadlineMillis;
        this.delegate = work;
        this.onTimeout = callbackRunnable;
        this.callback = resultCallback;
    }

    // Runs the work only before the deadline and posts its result, or its failure, to the main thread
    @Override
    public final Object invoke() {
        kotlin.jvm.functions.Function0 delegate = this.delegate;
        final long deadlineMillis = this.deadlineMillis;
        final TaskRunner onTimeout = this.onTimeout;
        final kotlin.jvm.functions.Function1 callback = this.callback;
        Object obj;
        // The deadline must come from SystemClock.uptimeMillis too, because that clock does not
        // count deep sleep and is never set back.
        if (SystemClock.uptimeMillis() < deadlineMillis) {
            try {
                obj = delegate.invoke();
            } catch (Throwable error) {
                // A Failure keeps the error as a value, so even a throwing delegate still posts a
                // task.
                obj = new Failure(error);
            }
            TaskDispatcher.mainHandler.post(new DeadlineTask(deadlineMillis, onTimeout, callback, obj));
        }
        // Unit is returned in both branches, so callers cannot tell from the return value whether
        // the work ran.
        return Unit.INSTANCE;
    }
}
