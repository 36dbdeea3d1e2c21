/*
 * Runs one license activation against a deadline on the elapsedRealtime clock and turns its
 * outcome into an ActionResult. It writes that result through InstallActivationReceiver, then
 * always cancels the timeout future and clears the shared running flag. Success, failure and
 * timeout all end in one written result.
 */
package app.license;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.SystemClock;

import io.quavero.app.R;
import io.quavero.app.licensing.InstallActivationReceiver;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Result.Failure;
import app.core.ResultHolder;

public final class ActivationTimeoutTask implements callbacks.Action {
    public final long deadline;
    public final ScheduledFuture timeoutFuture;
    public final String licenseKey;
    public final AtomicBoolean completed;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final Context context;
    public final String activationId;

    public ActivationTimeoutTask(long deadline, InstallActivationReceiver receiver, ScheduledFuture timeoutFuture, String licenseKey, AtomicBoolean completed, BroadcastReceiver.PendingResult pendingResult, Context context, String activationId) {
        this.deadline = deadline;
        this.timeoutFuture = timeoutFuture;
        this.licenseKey = licenseKey;
        this.completed = completed;
        this.pendingResult = pendingResult;
        this.context = context;
        this.activationId = activationId;
    }

    @Override
    public final Object invoke() {
        ActionResult actionResult;
        Future future = this.timeoutFuture;
        String licenseKey = this.licenseKey;
        String activationId = this.activationId;
        AtomicBoolean running = InstallActivationReceiver.running;
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long deadline = this.deadline;
            // If the deadline has already passed, activate is skipped and a timeout is reported.
            if (elapsedRealtime >= deadline) {
                actionResult = new ActionResult(false, R.string.cat_license_timeout);
            } else {
                Object outcome;
                try {
                    outcome = LicenseManager.activate(licenseKey, deadline);
                } catch (Throwable th) {
                    outcome = new Failure(th);
                }
                // Any exception from activate becomes the install-failed result; otherwise the
                // returned value must be an ActionResult or the cast throws.
                actionResult = (ActionResult) (ResultHolder.exceptionOrNull(outcome) != null ? new ActionResult(false, R.string.cat_license_install_failed) : outcome);
            }
            // The activation itself may have run past the deadline.
            if (SystemClock.elapsedRealtime() >= deadline) {
                actionResult = new ActionResult(false, R.string.cat_license_timeout);
            }
            // completed and pendingResult are passed on unchanged to the write.
            InstallActivationReceiver.writeResultFile(this.completed, this.pendingResult, this.context, activationId, actionResult);
        } finally {
            // The finally block runs even when writing throws: cancel(false) stops the timeout
            // future without interrupting it if it is running, and running is reset to false in
            // every case.
            future.cancel(false);
            running.set(false);
        }
        return u.h_2.a;
    }
}
