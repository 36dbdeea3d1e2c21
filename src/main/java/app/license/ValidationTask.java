package app.license;

import android.content.Context;

import app.setup.SetupUtilsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One background contact with the licence server, run on LicenseManager.backgroundExecutor. With
 * validate set, the stored token is sent for revalidation together with the device; otherwise the
 * request carries no token and only the server's date is used. The reply (null when the server
 * could not be reached) is handed to ActivationResultTask on the worker thread.
 */
public final class ValidationTask implements Runnable {
    public final callbacks.Action keepGoing;
    public final boolean validate;
    public final String token;
    public final long previousAttempt;
    public final Context context;

    public ValidationTask(callbacks.Action keepGoing, boolean validate, String token, long previousAttempt, Context context) {
        this.keepGoing = keepGoing;
        this.validate = validate;
        this.token = token;
        this.previousAttempt = previousAttempt;
        this.context = context;
    }

    @Override
    public final void run() {
        JSONObject request = new JSONObject();
        if (this.validate) {
            Session session = LicenseManager.state;
            DeviceIdentity identity = session != null ? session.identity : null;
            try {
                request.put("token", this.token).put("device", identity != null ? identity.binding.device : null);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        ServerResponse reply = SetupUtilsKt.postJson("validate", request, null);
        Long serverDate = reply != null ? reply.serverDate : null;
        // Without validate no token was sent, so the reply says nothing about it.
        String checked = this.validate ? this.token : null;
        LicenseManager.runAsync(new ActivationResultTask(reply != null, this.validate, checked, this.previousAttempt, this.keepGoing, this.context, serverDate, reply));
    }
}
