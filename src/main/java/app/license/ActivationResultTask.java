/*
 * Handles the outcome of a license check by updating LicenseManager's shared static state. The
 * ready flag is cleared first, and the install flag then picks between two paths. Without install,
 * it drops the online marker, may reset validation and record the attempt, and asks fallbackTask
 * whether to start a background check. With install, it syncs time, reads a successful response
 * for a session still tied to the token, chooses one LicenseAction and applies it, then may
 * schedule the background check.
 */
package app.license;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public final class ActivationResultTask implements callbacks.Action {
    public final boolean install;
    public final boolean force;
    public final String token;
    public final long attemptTime;
    public final callbacks.Action fallbackTask;
    public final Context context;
    public final Long serverDate;
    public final ServerResponse response;

    public ActivationResultTask(boolean install, boolean force, String token, long attemptTime, callbacks.Action fallbackTask, Context context, Long serverDate, ServerResponse response) {
        this.install = install;
        this.force = force;
        this.token = token;
        this.attemptTime = attemptTime;
        this.fallbackTask = fallbackTask;
        this.context = context;
        this.serverDate = serverDate;
        this.response = response;
    }

    @Override
    public final Object invoke() {
        LicenseAction licenseAction = LicenseAction.KEEP;
        boolean install = this.install;
        boolean force = this.force;
        String token = this.token;
        long attemptTime = this.attemptTime;
        callbacks.Action fallbackTask = this.fallbackTask;
        Context context = this.context;
        Long serverDate = this.serverDate;
        ServerResponse response = this.response;
        LicenseManager.ready = false;
        Grant grant = null;
        if (!install) {
            LicenseManager.lastOnline = null;
            // Only a forced call with a token can clear lastValidated and store the attempt time,
            // and only when a session exists that passes the check against that token; commit
            // writes the value before the fallback runs.
            if (force && token != null) {
                Session state = LicenseManager.state;
                if (state != null && j0.g_2.a(state.raw, token)) {
                    LicenseManager.lastValidated = null;
                    SharedPreferences prefs = LicenseManager.prefs;
                    if (prefs == null) {
                        j0.g_2.g("prefs");
                        throw null;
                    }
                    prefs.edit().putLong("attempt", attemptTime).commit();
                }
            }
            // fallbackTask must return a Boolean, since the result is cast and unboxed; true
            // starts a background check.
            if ((Boolean) fallbackTask.invoke()) {
                LicenseManager.checkInBackground(context, fallbackTask, false);
            }
        } else {
            // Time is synced when the call was forced or a server date came back, so syncTime may
            // receive a null date on a forced call.
            if (force || serverDate != null) {
                LicenseManager.syncTime(serverDate);
            }
            if (token != null && response != null) {
                int status = response.status;
                JSONObject json = response.json;
                // Any 2xx status passes; other statuses go straight to the final fallback check.
                if (200 <= status && status < 300) {
                    Session session = LicenseManager.state;
                    // A session that fails the token check is treated as absent, so a response for
                    // an older token changes nothing.
                    if (session == null || !j0.g_2.a(session.raw, token)) {
                        session = null;
                    }
                    if (session != null) {
                        Grant currentGrant = session.grant;
                        if (currentGrant != null) {
                            DeviceIdentity identity = session.identity;
                            if (identity != null) {
                                Binding binding = identity.binding;
                                Object tokenValue = json.opt("token");
                                String newToken;
                                // A missing or non-string "token" leaves both newToken and grant
                                // null, which rules out REPLACE.
                                if (tokenValue instanceof String) {
                                    newToken = (String) tokenValue;
                                } else {
                                    newToken = null;
                                }
                                if (newToken != null) {
                                    grant = ((TokenVerifier) LicenseManager.verifierProvider.getValue()).parseToken(binding, newToken);
                                }
                                Object valid = json.opt("valid");
                                Object active = json.opt("active");
                                ApkStore policy = LicenseManager.policy;
                                if (200 <= status && status < 300) {
                                    Boolean no = Boolean.FALSE;
                                    // Tests run in this order and the first to pass wins: "valid",
                                    // then "active", then REPLACE, which needs the parsed grant to
                                    // carry the current license and not be expired under policy.
                                    // For example, a fresh grant for the same license, with
                                    // neither earlier test passing, saves the new token. When no
                                    // test passes, the action stays KEEP and nothing is written.
                                    if (j0.g_2.a(valid, no)) {
                                        licenseAction = LicenseAction.REVOKE;
                                    } else if (j0.g_2.a(active, no)) {
                                        licenseAction = LicenseAction.MOVED;
                                    } else if (grant != null && grant.license.equals(currentGrant.license) && !policy.isGrantExpired(grant)) {
                                        licenseAction = LicenseAction.REPLACE;
                                    }
                                }
                                switch (licenseAction) {
                                    case KEEP: {
                                        break;
                                    }
                                    case REVOKE: {
                                        LicenseManager.recordValidationLoss(session, LossReason.REVOKED);
                                        break;
                                    }
                                    case MOVED: {
                                        LicenseManager.recordValidationLoss(session, LossReason.MOVED);
                                        break;
                                    }
                                    case REPLACE: {
                                        // These checks cannot fail here, since REPLACE is chosen
                                        // only with a non-null grant, and a grant is parsed only
                                        // from a non-null newToken.
                                        if (newToken == null) {
                                            throw new IllegalStateException("Required value was null.");
                                        }
                                        if (grant == null) {
                                            throw new IllegalStateException("Required value was null.");
                                        }
                                        LicenseManager.saveToken(session, newToken, grant);
                                        break;
                                    }
                                    default: {
                                        throw new kotlin.NoWhenBranchMatchedException();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // On this path the background check needs an unforced call with a server date, so a
            // forced call never schedules it here.
            if (!force && serverDate != null && (Boolean) fallbackTask.invoke()) {
                LicenseManager.checkInBackground(context, fallbackTask, false);
            }
        }
        return u.h_2.a;
    }
}
