package app.callbacks;

import android.os.SystemClock;

import app.tasks.CallbackRunnable;

public final class DeadlineSupplier implements i0.a_2 {
    public final long deadlineMillis;
    public final i0.a_2 delegate;
    public final i0.l_2 callback;
    public final CallbackRunnable onTimeout;

    public DeadlineSupplier(long deadlineMillis, i0.a_2 work, CallbackRunnable callbackRunnable, i0.l_2 resultCallback) {
        this.deadlineMillis = deadlineMillis;
        this.delegate = work;
        this.onTimeout = callbackRunnable;
        this.callback = resultCallback;
    }

    // Runs the work only before the deadline and posts its result, or its failure, to the main thread
    @Override
    public final Object b() {
        i0.a_2 delegate = this.delegate;
        final long deadlineMillis = this.deadlineMillis;
        final CallbackRunnable onTimeout = this.onTimeout;
        final i0.l_2 callback = this.callback;
        Object obj;
        // The deadline must come from uptimeMillis too. Once it has passed, nothing is posted, so
        // neither callback nor onTimeout is reached from here.
        if (SystemClock.uptimeMillis() < deadlineMillis) {
            try {
                obj = delegate.b();
            } catch (Throwable error) {
                // A failure is wrapped rather than thrown, so it reaches the main thread like a
                // result.
                obj = new u.c_2(error);
            }
            TaskDispatcher.mainHandler.post(new DeadlineTask(deadlineMillis, onTimeout, callback, obj));
        }
        // The return value is the same whatever the work produced.
        return u.h_2.a;
    }
}
