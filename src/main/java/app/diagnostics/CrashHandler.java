/*
 * Records a report for the first uncaught exception and then passes every exception on to the
 * handler it replaced. The caller supplies the lock and the BooleanRef, so handlers built with the
 * same pair share one first-crash flag.
 */
package app.diagnostics;

import kotlin.jvm.internal.Intrinsics;
import android.os.Process;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Object lock;
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final kotlin.jvm.internal.Ref.BooleanRef state;
    public final AtomicFileWriter fileWriter;

    public CrashHandler(Object lock, Thread.UncaughtExceptionHandler defaultHandler, kotlin.jvm.internal.Ref.BooleanRef state, AtomicFileWriter fileWriter) {
        this.lock = lock;
        this.defaultHandler = defaultHandler;
        this.state = state;
        this.fileWriter = fileWriter;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        final Object localLock = this.lock;
        final Thread.UncaughtExceptionHandler localDefault = this.defaultHandler;
        final kotlin.jvm.internal.Ref.BooleanRef localCrashState = this.state;
        final AtomicFileWriter localFileWriter = this.fileWriter;
        try {
            synchronized (localLock) {
                // Only the first crash is recorded.
                if (localCrashState.element) {
                    return;
                }
                // Errors from building or writing the report are swallowed, so the handler always
                // reaches the delegation step. The flag is set even when the write failed, so a
                // later crash does not try again.
                try {
                    String threadName = t.getName();
                    Intrinsics.checkNotNullExpressionValue(threadName, "getName(...)");
                    final String report = CrashReporter.buildReport(threadName, e);
                    localFileWriter.write(report);
                } catch (Throwable ignored) {
                }
                localCrashState.element = true;
            }
        } finally {
            // This finally block also runs after the early return for a repeat crash, so every
            // exception reaches the previous handler; if there is none, the process is killed.
            if (localDefault != null) {
                localDefault.uncaughtException(t, e);
            } else {
                Process.killProcess(Process.myPid());
            }
        }
    }
}
