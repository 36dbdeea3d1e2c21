/*
 * Applies one pairing poll result to the ActivationActivity. A stale request id only re-arms the
 * pending poll. A final result or an expired code ends pairing with a message. Anything else
 * schedules the next poll, backing off after a slow-down or HTTP 429 answer. The activity's
 * retryCount, pendingRequest and pendingCheck fields tie it to the scheduling code.
 */
package app.license;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import app.setup.SetupUtilsKt;
import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;

public final class PollRunnable implements Runnable {
    public final ActivationActivity activity;
    public final int requestId;
    public final ActionResult result;
    public final String errorCode;
    public final ServerResponse response;
    public final Pairing pendingState;

    public PollRunnable(ActivationActivity activationActivity, int requestId, ActionResult actionResult, String errorCode, ServerResponse serverResponse, Pairing pairing) {
        this.activity = activationActivity;
        this.requestId = requestId;
        this.result = actionResult;
        this.errorCode = errorCode;
        this.response = serverResponse;
        this.pendingState = pairing;
    }

    @Override
    public final void run() {
        long interval;
        ActivationActivity activationActivity = this.activity;
        // Cleared first, so the flag is reset even when the activity is gone or the answer is
        // stale.
        activationActivity.pendingCheck = false;
        if (activationActivity.isDestroyed()) {
            return;
        }
        // A request id that no longer matches retryCount belongs to an earlier attempt; its data
        // is ignored.
        if (this.requestId != activationActivity.retryCount) {
            // response for another request: reschedule the pending poll
            Pairing pairing = activationActivity.pendingRequest;
            if (pairing != null) {
                activationActivity.scheduleRefresh(pairing.intervalMs);
            }
            return;
        }
        ActionResult actionResult = this.result;
        // A result ends pairing: state is reset, its message goes into the hint, and the UI is
        // redrawn.
        if (actionResult != null) {
            activationActivity.reset();
            TextView textView = activationActivity.hint;
            if (textView == null) {
                // The hint view is set late; reaching here before that throws instead of writing
                // to nothing.
                Intrinsics.throwUninitializedPropertyAccessException("hint");
                throw null;
            }
            textView.setText(actionResult.message);
            activationActivity.updateUi();
            return;
        }
        String str = this.errorCode;
        // An expired code also ends pairing, but only the hint changes and updateUi is not called.
        if (Intrinsics.areEqual(str, "expired")) {
            activationActivity.reset();
            TextView textView2 = activationActivity.hint;
            if (textView2 != null) {
                textView2.setText(R.string.activation_expired_code);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("hint");
                throw null;
            }
        }
        boolean slowDown = Intrinsics.areEqual(str, "slow_down");
        ServerResponse serverResponse = this.response;
        Pairing pairing = this.pendingState;
        if (slowDown || (serverResponse != null && serverResponse.status == 429)) {
            // back off by 5 s up to 10 min, but never below the server's retry hint
            long backoff = pairing.intervalMs + 5000;
            if (backoff > 600000L) {
                backoff = 600000L;
            }
            Integer retryAfter = serverResponse != null ? serverResponse.retryAfter : null;
            // Examples: intervalMs 5000 with no retry hint gives max(10000, 5×1000) = 10000; a
            // hint of 30 gives max(10000, 30000) = 30000; intervalMs 598000 is capped at 600000.
            // Hints outside 5–600 s are clamped first.
            interval = Math.max(backoff, SetupUtilsKt.clamp(retryAfter != null ? retryAfter.intValue() : 5, 5, 600) * 1000L);
        } else {
            interval = pairing.intervalMs;
        }
        // The poll token and expiry stay the same; only the interval changes, so later backoffs
        // build on this value.
        activationActivity.pendingRequest = new Pairing(pairing.pollToken, interval, pairing.expiresAt);
        activationActivity.scheduleRefresh(interval);
    }
}
