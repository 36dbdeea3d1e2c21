/*
 * Holds one cached thread pool shared by the installer's background work and one handler bound to
 * the main looper, so pool threads can post UI updates back to the main thread.
 */
package app.installer;

import android.os.Handler;
import android.os.Looper;

import app.license.CallbackTask;
import app.setup.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executor and main-thread handler.
 */
public abstract class BackgroundRunner {

    public static final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory(8));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Wraps the action in a CallbackTask and submits it to the shared pool without waiting for it
     * to run.
     */
    public static void execute(callbacks.Action task) {
        CallbackTask runnable = new CallbackTask(task, 1);
        executor.execute(runnable);
    }
}
