/*
 * Builds plain-text crash reports and queues crash work on one shared background thread.
 * buildReport turns a thread name and a throwable into a bounded report, which CrashHandler writes
 * to disk. enqueueCrash submits a TaskRunnable for a crash string to the same single-thread
 * executor, so crash tasks run one after another in the order they were submitted.
 */
package app.diagnostics;

import kotlin.jvm.internal.Intrinsics;
import android.app.Application;

import app.settings.DiagSupplier;
import app.settings.TaskRunnable;
import app.setup.NamedThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.text.StringsKt;

public abstract class CrashReporter {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(6));
    public static final kotlin.Lazy cache = kotlin.LazyKt.lazy(new DiagSupplier(20));

    public static void enqueueCrash(Application app, String crash) {
        // A null crash string fails here with an exception before anything is queued.
        Intrinsics.checkNotNullParameter(crash, "crash");
        CrashReporter.executor.execute(new TaskRunnable(app, crash, 7));
    }

    public static String buildReport(String threadName, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("Timestamp (Unix milliseconds): " + System.currentTimeMillis());
        sb.append("\nApp version: 0.4.0\n");
        // Thread names outside the known set are left out of the report.
        Pattern pattern = Pattern.compile("main|cinders-[a-z-]+|[Tt]hread-\\d+|pool-\\d+-thread-\\d+|Binder:\\d+_\\d+|network-adb-start");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Matcher matcher = pattern.matcher(threadName);
        // matches() requires the whole name to fit the pattern, so "Thread-12" and
        // "pool-2-thread-1" are kept, while "Loader" or "Thread-12x" become null and print as the
        // background text.
        if (!matcher.matches()) {
            threadName = null;
        }
        StringBuilder sb2 = new StringBuilder("Thread: ");
        sb2.append(threadName == null ? "background (name omitted)" : threadName);
        sb.append(sb2.toString());
        sb.append('\n');
        // At most 8 throwables of the cause chain, each with at most 100 frames.
        int i = 0;
        // The cap of 8 also ends the loop if a cause chain points back to an earlier throwable.
        for (Throwable cause = throwable; cause != null && i < 8; cause = cause.getCause(), i++) {
            if (i > 0) {
                sb.append("Caused by: ");
            }
            sb.append(cause.getClass().getName());
            sb.append('\n');
            StackTraceElement[] stackTrace = cause.getStackTrace();
            Intrinsics.checkNotNullExpressionValue(stackTrace, "getStackTrace(...)");
            List frames = stackTrace.length <= 100 ? new ArrayList() : new ArrayList(100);
            int count = 0;
            for (StackTraceElement element : stackTrace) {
                frames.add(element);
                count++;
                if (count == 100) {
                    break;
                }
            }
            for (Object frame : frames) {
                sb.append("    at " + ((StackTraceElement) frame));
                sb.append('\n');
            }
        }
        // Redaction runs on the full text first, and only then is the result cut to its first 8000
        // characters, so a long report loses its last frames.
        return StringsKt.take(Redactor.redact(sb.toString()), 8000);
    }}
