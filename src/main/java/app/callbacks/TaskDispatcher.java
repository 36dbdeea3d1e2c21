/*
 * Shared dispatch point holding two single-thread executors and a handler on the main looper. Work
 * sent to runOnDisk or runOnIo runs on that executor's only thread, one task at a time in
 * submission order, apart from the other executor. postDelayed adds a timeout: it posts a result
 * callback to the main thread for the deadline and runs the work on the disk executor with the
 * same deadline and callback.
 */
package app.callbacks;

import android.os.Handler;
import android.os.SystemClock;

import app.license.TaskRunner;
import app.license.CallbackTask;
import app.setup.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TaskDispatcher {
    public static final TaskDispatcher INSTANCE;

    public static final ExecutorService diskExecutor;

    public static final Handler mainHandler;

    public static final ExecutorService ioExecutor;

    static {
        TaskDispatcher taskDispatcher = new TaskDispatcher();
        INSTANCE = taskDispatcher;
        ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(9));
        diskExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(10));
        mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    }

    public static void runOnDisk(Function0 work) {
        Intrinsics.checkNotNullParameter(work, "work");
        diskExecutor.execute(new CallbackTask(work, 3));
    }

    public static void runOnIo(Function0 work) {
        Intrinsics.checkNotNullParameter(work, "work");
        ioExecutor.execute(new CallbackTask(work, 2));
    }

    public static void postDelayed(long l, Function0 work, Function1 resultCallback) {
        Intrinsics.checkNotNullParameter(work, "work");
        // The deadline is on the uptime clock: l = 5000 at uptime 10000 gives 15000. The same
        // value goes to both the timeout post and the work, so both compare against one instant.
        long jUptimeMillis = SystemClock.uptimeMillis() + l;
        // Fires on the main thread at the deadline unless the work finishes first
        TaskRunner callbackRunnable = new TaskRunner(7, resultCallback);
        mainHandler.postAtTime(callbackRunnable, jUptimeMillis);
        runOnDisk(new DeadlineSupplier(jUptimeMillis, work, callbackRunnable, resultCallback));
    }
}
