/*
 * Tracks which activity is resumed and uses the first resume to start crash-handling work. Each
 * resume stores the activity in currentActivity, and a pause of that same activity clears it, so
 * the field holds an activity only between its resume and pause. On resume, the first call that
 * finds CrashReports.enabled false starts a TaskRunner on CrashReports.reportExecutor. Until ready
 * or initialized is set, a resume queues a TaskRunnable on CrashReporter.executor. Later resumes
 * post any pendingCrash to the current activity's decor view.
 */
package app.diagnostics;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.license.DispatchRunnable;
import app.license.TaskRunner;
import app.settings.TaskRunnable;

import io.quavero.app.LocalizeApplication;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final LocalizeApplication application;
    public final AtomicFileWriter fileWriter;
    public Activity currentActivity;
    public String pendingCrash;
    public boolean ready;
    public boolean initialized;
    public boolean checked;

    public ActivityTracker(LocalizeApplication application, AtomicFileWriter fileWriter) {
        this.application = application;
        this.fileWriter = fileWriter;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The check is by identity, so a pause for an activity other than the stored one leaves
        // the stored reference in place.
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.currentActivity = activity;
        if (!CrashReports.enabled) {
            CrashReports.enabled = true;
            CrashReports.reportExecutor.execute(new TaskRunner(5, application.getApplicationContext()));
        }
        // initialized is set before the task is queued, so the task is queued at most once, even
        // if more resumes arrive before it runs; this resume then returns without checking
        // pendingCrash.
        if (!this.ready && !this.initialized) {
            this.initialized = true;
            CrashReporter.executor.execute(new TaskRunnable(this, this.fileWriter, 8));
            return;
        }
        // Posting to the decor view runs the DispatchRunnable later on the main thread rather than
        // inside this callback; this class only reads pendingCrash and never writes it.
        final Activity current = this.currentActivity;
        if (current != null) {
            final String crash = this.pendingCrash;
            if (crash != null) {
                current.getWindow().getDecorView().post(new DispatchRunnable(this, current, this.application, crash, 1));
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "state");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

}
