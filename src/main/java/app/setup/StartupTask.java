/*
 * Action with two modes set by the constructor. The CleanupActivity mode queues a CleanupTask on
 * the cleanup executor, unless a check is already running. The Context mode decides whether to
 * send a ValidationTask to LicenseManager's executor. That mode reads and writes shared static
 * LicenseManager state: state, ready, lastValidated, lastOnline, and the "attempt" value in prefs.
 * It passes these gates in order: a trusted session, the owner action returning true, ready not
 * yet set, and a validated network.
 */
package app.setup;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.widget.TextView;

import app.settings.ActionTask;

import app.license.Grant;
import app.license.LicenseManager;
import app.license.Session;
import app.license.ValidationTask;

import io.quavero.app.R;
import io.quavero.app.cleanup.CleanupActivity;

import java.util.List;
import kotlin.Result.Failure;

public final class StartupTask implements callbacks.Action {
    /**
     * In mode 0 this is passed on to CleanupTask. In mode 1, a true value calls syncTime(null)
     * before the readiness check.
     */
    public final boolean force;
    public final int kind;
    /**
     * Holds the CleanupActivity in mode 0 and the gating action in mode 1. Payload holds the
     * package list in mode 0 and the Context in mode 1.
     */
    public final Object owner;
    public final Object payload;

    /**
     * Mode 1: the action gates the work, and the context is used for the network lookup and passed
     * to ValidationTask.
     */
    public StartupTask(Context context, callbacks.Action action, boolean z) {
        this.kind = 1;
        this.owner = action;
        this.force = z;
        this.payload = context;
    }

    @Override // callbacks.Action
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CleanupActivity cleanupActivity = (CleanupActivity) this.owner;
                List list = (List) this.payload;
                boolean z = this.force;
                if (!cleanupActivity.checking) {
                    // Set before the task is queued, so a repeat call while it stays true returns
                    // Unit without starting a second run.
                    cleanupActivity.checking = true;
                    TextView textView = cleanupActivity.progressView;
                    if (textView != null) {
                        textView.setText(cleanupActivity.getString(R.string.setup_starting));
                        CleanupActionHandler onProgress = new CleanupActionHandler(cleanupActivity, 1);
                        CleanupActionHandler onDone = new CleanupActionHandler(cleanupActivity, 2);
                        CleanupActionHandler onError = new CleanupActionHandler(cleanupActivity, 3);
                        CleanupSetup.backgroundExecutor.execute(new CleanupTask(cleanupActivity, list, z, onProgress, onDone, onError));
                    } else {
                        // progressView must already be set; otherwise this throws
                        // UninitializedPropertyAccessException.
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
            default:
                Context context = (Context) this.payload;
                Session session = LicenseManager.state;
                // Nothing happens without a current session marked trusted.
                if (session != null && session.trusted) {
                    callbacks.Action action = (callbacks.Action) this.owner;
                    boolean z2 = this.force;
                    // The owner action must return a Boolean; false skips everything that follows.
                    if (((Boolean) action.invoke()).booleanValue()) {
                        if (z2) {
                            LicenseManager licenseManager = LicenseManager.INSTANCE;
                            LicenseManager.syncTime(null);
                        }
                        // ready is set only when a task is dispatched below; once it is set, later
                        // calls skip the network check and dispatch.
                        if (!LicenseManager.ready) {
                            Intrinsics.checkNotNull(context);
                            boolean validate = false;
                            Object online;
                            try {
                                ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
                                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                                // Capability 16 is NET_CAPABILITY_VALIDATED. Any Throwable,
                                // including a null manager, becomes a Failure that is read as
                                // offline.
                                online = Boolean.valueOf(capabilities != null && capabilities.hasCapability(16));
                            } catch (Throwable e) {
                                online = new Failure(e);
                            }
                            if (((Boolean) (online instanceof Failure ? Boolean.FALSE : online)).booleanValue()) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Session session2 = LicenseManager.state;
                                if (session2 != null) {
                                    String str = session2.raw;
                                    SharedPreferences prefs = LicenseManager.prefs;
                                    if (prefs == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    // The time of the last stored attempt; 0 when none has been
                                    // saved.
                                    long attempt = prefs.getLong("attempt", 0L);
                                    if (str != null) {
                                        Grant grant = session2.grant;
                                        if (grant != null) {
                                            // The current time comes from the policy's ActionTask,
                                            // in the same units as issuedAt, expiresAt and the
                                            // stored attempt.
                                            long longValue = ((Number) ((ActionTask) LicenseManager.policy.target).invoke()).longValue();
                                            Long l = grant.expiresAt;
                                            // Revalidate an old or soon expiring grant, at most once a minute
                                            if (l != null
                                                    ? longValue - grant.issuedAt >= 1209600000L
                                                    || l.longValue() - longValue <= 604800000L
                                                    : attempt <= 0L || longValue - attempt >= 604800000L) {
                                                Number number = LicenseManager.lastValidated;
                                                // lastValidated uses elapsedRealtime, so validation
                                                // also waits until 60000 ms have passed since the
                                                // previous one.
                                                if (number == null || elapsedRealtime - number.longValue() >= 60000L) {
                                                    validate = true;
                                                }
                                            }
                                        }
                                    }
                                    Number number2;
                                    // A task is still dispatched without validation if lastOnline
                                    // is unset or at least 60000 ms old. Outside validation this
                                    // limits dispatches to one a minute. When no raw token exists,
                                    // validate stays false and raw is passed as null.
                                    if (validate || (number2 = LicenseManager.lastOnline) == null || elapsedRealtime - number2.longValue() >= 60000L) {
                                        LicenseManager.ready = true;
                                        if (validate) {
                                            LicenseManager.lastValidated = Long.valueOf(elapsedRealtime);
                                            SharedPreferences prefs2 = LicenseManager.prefs;
                                            if (prefs2 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                            // commit() writes the next clock time as the new
                                            // attempt before the task is queued, so the write is
                                            // in place before the task starts.
                                            prefs2.edit().putLong("attempt", LicenseManager.clock.getNextTime()).commit();
                                        }
                                        LicenseManager.lastOnline = Long.valueOf(elapsedRealtime);
                                        // The task receives the gating action, the validate flag,
                                        // the raw token and the attempt time read before this
                                        // update.
                                        LicenseManager.backgroundExecutor.execute(new ValidationTask(action, validate, str, attempt, context));
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Mode 0: the cleanup activity, the list of packages to process and the flag passed on to
     * CleanupTask.
     */
    public StartupTask(CleanupActivity cleanupActivity, List list, boolean z) {
        this.kind = 0;
        this.owner = cleanupActivity;
        this.payload = list;
        this.force = z;
    }
}
