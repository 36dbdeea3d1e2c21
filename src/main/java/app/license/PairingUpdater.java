/*
 * Applies the outcome of a pairing request to ActivationActivity, dropping results for a destroyed
 * activity or an older retry generation. Without a QR symbol, it maps the server's error field to
 * a hint string. With a symbol, it stores a new Pairing holding a poll interval and an expiry on
 * the elapsed-realtime clock. It then shows the symbol and the code, and schedules the first poll
 * refresh.
 */
package app.license;

import android.os.SystemClock;
import android.widget.TextView;

import app.callbacks.SymbolView;
import util.bits.QrCode;
import app.setup.SetupUtilsKt;
import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PairingUpdater implements Runnable {

    public final ActivationActivity activity;
    public final int generation;
    public final QrCode symbol;
    public final ServerResponse response;
    public final String pollToken;
    public final int intervalSeconds;
    public final int ttlSeconds;
    public final String code;

    public PairingUpdater(ActivationActivity activationActivity, int i, QrCode qrSymbol, ServerResponse serverResponse, String str, int i2, int i3, String str2) {
        this.activity = activationActivity;
        this.generation = i;
        this.symbol = qrSymbol;
        this.response = serverResponse;
        this.pollToken = str;
        this.intervalSeconds = i2;
        this.ttlSeconds = i3;
        this.code = str2;
    }

    @Override
    public final void run() {
        ActivationActivity activationActivity = this.activity;
        // A generation that no longer matches retryCount means a newer request has started, so
        // this result is stale and is dropped.
        if (!activationActivity.isDestroyed() && this.generation == activationActivity.retryCount) {
            // Cleared before either branch, so the activity leaves the pairing state whether the
            // request succeeded or failed.
            activationActivity.pairing = false;
            QrCode qrSymbol = this.symbol;
            if (qrSymbol == null) {
                TextView textView = activationActivity.hint;
                if (textView != null) {
                    ServerResponse serverResponse = this.response;
                    String optString = null;
                    if (serverResponse != null) {
                        JSONObject json = serverResponse.json;
                        if (json != null) {
                            optString = json.optString("error");
                        }
                    }
                    // Known error codes get their own message. An unknown code, an empty error
                    // field or no response at all falls back to the offline message.
                    textView.setText(optString != null ? optString.equals("rate_limited") ? R.string.cat_license_rate_limited : optString.equals("device_active") ? R.string.cat_license_device_active : optString.equals("invalid_key") ? R.string.cat_license_invalid_key : optString.equals("transfer_limit") ? R.string.cat_license_transfer_limit : R.string.cat_license_offline : R.string.cat_license_offline);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("hint");
                throw null;
            }
            // The interval goes through clamp with bounds 5 and 600 and is converted from seconds
            // to milliseconds, so a clamped value of 30 gives 30000.
            long intervalMs = SetupUtilsKt.clamp(this.intervalSeconds, 5, 600) * 1000L;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // The expiry is an absolute elapsedRealtime deadline: a TTL clamped to 120 at uptime
            // 1000000 gives 1120000, which TaskRunner kind 0 compares against to detect an expired
            // code.
            long expiresAt = SetupUtilsKt.clamp(this.ttlSeconds, 1, 600) * 1000L + elapsedRealtime;
            String str = this.pollToken;
            activationActivity.pendingRequest = new Pairing(str, intervalMs, expiresAt);
            SymbolView symbolView = activationActivity.qr;
            if (symbolView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("qr");
                throw null;
            }
            symbolView.setSymbol(qrSymbol);
            TextView textView2 = activationActivity.code;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("code");
                throw null;
            }
            textView2.setText(this.code);
            TextView textView3 = activationActivity.hint;
            if (textView3 != null) {
                textView3.setText(R.string.activation_pair_ready);
                Pairing pairing = activationActivity.pendingRequest;
                Intrinsics.checkNotNull(pairing);
                // The first poll is scheduled only after all views are filled, using the interval
                // just stored.
                activationActivity.scheduleRefresh(pairing.intervalMs);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("hint");
            throw null;
        }
    }
}
