/*
 * Delivers a finished result only if it arrives before a deadline on the uptime clock. When on
 * time, it first removes the pending timeout callback from the main handler so that both cannot
 * fire, then passes token, wrapped in a ResultHolder, to onResult on the calling thread. A late
 * result is dropped.
 */
package app.callbacks;

import android.os.SystemClock;

import app.core.ResultHolder;
import app.license.TaskRunner;

import kotlin.jvm.functions.Function1;

public final class DeadlineTask implements Runnable {
    public final long deadline;

    public final TaskRunner callback;

    public final Function1 onResult;

    public final Object token;

    public DeadlineTask(long deadline, TaskRunner callback, Function1 onResult, Object token) {
        this.deadline = deadline;
        this.callback = callback;
        this.onResult = onResult;
        this.token = token;
    }

    @Override
    public final void run() {
        // Delivers the result only while the timeout callback has not fired yet
        if (SystemClock.uptimeMillis() < this.deadline) {
            TaskDispatcher.mainHandler.removeCallbacks(this.callback);
            this.onResult.invoke(new ResultHolder(this.token));
        }
    }
}
