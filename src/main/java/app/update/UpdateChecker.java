/*
 * Tracks app update checks and their results in the "updates" preferences and in static state
 * shared by the update screens. checkForUpdates rate-limits and records an attempt, then runs the
 * fetch in the background while activeDownload marks a check as running. loadUpdateState rebuilds
 * the current request and reuses the stored successful response only while its key still matches,
 * memoizing the parsed release. buildRequestParams supplies the channel, version code, language
 * tag and a persisted rollout bucket to both. Dismissed version codes and the what's-new version
 * are kept alongside, and changes to check or dismissal state are followed by notifyListeners so
 * screens can refresh.
 */
package app.update;

import android.app.LocaleManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import io.quavero.app.R;
import io.quavero.app.update.UpdatesActivity;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

import app.callbacks.SettingsValueSupplier;
import kotlin.jvm.internal.Intrinsics;
import app.common.BaseActivity;
import app.common.ProfileBackgroundTask;
import kotlin.Result.Failure;
import app.installer.BackgroundRunner;
import app.installer.DownloadJob;
import app.control.ServiceConnector;
import app.regex.StringUtils;
import app.regex.UpdateHelper;
import app.settings2.RemoteConfigStore;
import app.util.CollectionUtils;
import kotlin.collections.EmptySet;
import app.util.MapUtils;
import callbacks.Action;

public final class UpdateChecker {

    private static final String PREFS_NAME = "updates";
    private static final String CHANNEL_KEY = "channel";
    private static final String BUCKET_KEY = "bucket";
    private static final String ATTEMPT_TIME_KEY = "attempt";
    private static final String MANUAL_CHECK_ATTEMPT_TIME_KEY = "manual_attempt";
    private static final String SUCCESS_TIME_KEY = "success_time";
    private static final String SUCCESS_KEY_KEY = "success_key";
    private static final String SUCCESS_RESPONSE_KEY = "response";
    private static final String INSTALLED_NOTES_KEY = "installed_notes";
    private static final String NOTES_KEY = "notes";
    private static final String NOTES_CODE_KEY = "code";
    private static final String DISMISSED_KEY = "dismissed_versions";
    private static final String OBSERVED_KEY = "observed";
    private static final String WHATS_NEW_KEY = "whats_new";

    /**
     * 24 hours between automatic checks, counted from ATTEMPT_TIME_KEY, which manual checks also
     * update, so a manual check also pushes the next automatic one back by a day.
     */
    private static final long AUTO_CHECK_INTERVAL_MS = 86400000L;
    /**
     * 30 seconds between manual checks, counted from MANUAL_CHECK_ATTEMPT_TIME_KEY only.
     */
    private static final long MANUAL_CHECK_INTERVAL_MS = 30000L;

    /**
     * Callbacks run by notifyListeners; because this is a set, adding the same Action twice
     * registers it once.
     */
    public static final LinkedHashSet<Action> listeners = new LinkedHashSet<>();

    /**
     * Non-null while a check started by checkForUpdates is running; it blocks new checks and makes
     * loadUpdateState report checking, and releaseActivity clears it.
     */
    public static RemoteConfigStore activeDownload = null;
    /**
     * Request of a manual check whose attempt time could not be committed; loadUpdateState reports
     * queued when it equals the current request.
     */
    public static UpdateRequest pendingCheck = null;

    /**
     * Its primary supplier generates a new rollout bucket and its secondary holds the bucket
     * chosen for this process, so once a bucket is cached, preferences are no longer read for it.
     */
    public static final RemoteConfigStore bucketCache =
        new RemoteConfigStore(new SettingsValueSupplier(21));
    /**
     * Key and response last parsed by loadUpdateState, kept with the resulting release so the JSON
     * is parsed again only when either changes.
     */
    public static String cachedKey = null;
    public static String cachedResponse = null;
    public static UpdateRelease cachedResult = null;
    public static boolean notified;
    /** Set while the install-session cleanup started by Home or Updates runs; DispatchTask 1 clears it. */
    public static boolean started;

    /**
     * Invokes each registered Action, iterating over what CollectionUtils.snapshot returns for the
     * set rather than over the set itself.
     */
    public static void notifyListeners() {
        for (Object listener : CollectionUtils.snapshot(listeners)) ((Action) listener).invoke();
    }

    /**
     * Any stored value other than "beta", including none, means the stable channel.
     */
    public static UpdateChannel getChannel(Context context) {
        return "beta".equals(context.getSharedPreferences(PREFS_NAME, 0).getString(CHANNEL_KEY, null)) ? UpdateChannel.BETA : UpdateChannel.STABLE;
    }

    /**
     * Returns the release from loadUpdateState unless its version code, as a decimal string, is in
     * the dismissed set; e.g. code 120 is hidden once dismissVersion has stored "120".
     */
    public static UpdateRelease findUndismissedUpdate(BaseActivity activity) {
        UpdateRelease update = loadUpdateState(activity).release;
        if (update == null) return null;
        Set<String> dismissed = activity.getSharedPreferences(PREFS_NAME, 0).getStringSet(DISMISSED_KEY, EmptySet.INSTANCE);
        if (dismissed == null) dismissed = EmptySet.INSTANCE;
        return dismissed.contains(String.valueOf(update.code)) ? null : update;
    }

    /**
     * Starts a background update check unless one is running or the rate limit applies. Manual and
     * automatic checks use separate gates: an automatic check one hour after the last attempt
     * returns, while a manual one proceeds if the last manual attempt was over 30 seconds ago.
     * Zero or negative stored times count as never attempted.
     */
    public static void checkForUpdates(Context context, boolean manual) {
        if (activeDownload != null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        long now = System.currentTimeMillis();
        Long attempt = prefs.getLong(ATTEMPT_TIME_KEY, 0L);
        if (attempt <= 0L) attempt = null;
        Long manualAttempt = prefs.getLong(MANUAL_CHECK_ATTEMPT_TIME_KEY, 0L);
        if (manualAttempt <= 0L) manualAttempt = null;
        Long gate = manual ? manualAttempt : attempt;
        if (gate != null && now - gate < (manual ? MANUAL_CHECK_INTERVAL_MS : AUTO_CHECK_INTERVAL_MS)) return;
        // Built before the attempt is recorded so that a failed commit can still queue it as
        // pendingCheck.
        UpdateRequest request = buildRequestParams(context);
        var editor = prefs.edit().putLong(ATTEMPT_TIME_KEY, now);
        if (manual) editor.putLong(MANUAL_CHECK_ATTEMPT_TIME_KEY, now);
        // commit is synchronous; if the attempt time cannot be saved no check runs, and only a
        // manual check is remembered as queued for the UI.
        if (!editor.commit()) {
            if (manual) {
                pendingCheck = request;
                notifyListeners();
            }
            return;
        }
        RemoteConfigStore task = new RemoteConfigStore(context);
        // Set before the task starts so that a later call returns at the guard above; pendingCheck
        // is cleared because this request is now running.
        activeDownload = task;
        pendingCheck = null;
        notifyListeners();
        // The fetch itself runs in ProfileBackgroundTask, which receives the request, the task,
        // the preferences and the manual flag.
        BackgroundRunner.execute(new ProfileBackgroundTask(request, task, prefs, manual, 3));
    }

    /**
     * Adds the version code to the dismissed set and notifies listeners; dismissing a code twice
     * leaves the set unchanged but still writes and notifies.
     */
    public static void dismissVersion(Context context, long code) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> versions = prefs.getStringSet(DISMISSED_KEY, EmptySet.INSTANCE);
        if (versions == null) versions = EmptySet.INSTANCE;
        // A new set is built because the set returned by getStringSet must not be modified; it is
        // sized for the existing entries plus one.
        LinkedHashSet<String> updated = new LinkedHashSet<>(MapUtils.mapCapacity(versions.size() + 1));
        updated.addAll(versions);
        updated.add(String.valueOf(code));
        editor.putStringSet(DISMISSED_KEY, updated).apply();
        notifyListeners();
    }

    /**
     * Returns a hint for the home-app chooser, or null unless ServiceConnector reports
     * availability and this app holds the home role.
     */
    public static String getHomeChooserHint(BaseActivity context) {
        boolean available = ServiceConnector.isXgimiAvailable();
        var roleManager = (RoleManager) context.getSystemService(RoleManager.class);
        boolean roleHeld = roleManager != null && roleManager.isRoleHeld("android.app.role.HOME");
        if (!available || !roleHeld) return null;
        LocaleList systemLocales;
        if (Build.VERSION.SDK_INT >= 33) {
            systemLocales = ((LocaleManager) context.getSystemService(LocaleManager.class)).getSystemLocales();
            Intrinsics.checkNotNull(systemLocales);
        } else {
            systemLocales = Resources.getSystem().getConfiguration().getLocales();
            Intrinsics.checkNotNullExpressionValue(systemLocales, "getLocales(...)");
        }
        // Only the first system locale decides: language "zh" picks the Chinese label for the
        // always option, while any other language or a null locale picks ALWAYS.
        Locale locale = systemLocales.get(0);
        boolean chinese = Intrinsics.areEqual(locale != null ? locale.getLanguage() : null, "zh");
        String alwaysMode = chinese ? "始终" : "ALWAYS";
        return context.getString(R.string.update_home_chooser_hint, alwaysMode);
    }

    /**
     * The line of the what's-new screen that names the app that installed this version.
     */
    public static String getInstallSource(Context context) {
        // getInstallSourceInfo throws NameNotFoundException when the package is unknown; that case
        // and a null installer both yield the unknown-source string.
        String installer;
        try {
            installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            installer = null;
        }
        return installer != null ? context.getString(R.string.update_source, installer) : context.getString(R.string.update_source_unknown);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so callers must pass an Activity context for
     * startActivity to succeed.
     */
    public static void startUpdatesActivity(Context context, boolean whatsNew) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, UpdatesActivity.class).putExtra("whats_new", whatsNew);
        context.startActivity(intent);
    }

    /**
     * Builds the request describing this install; it serves both as the check parameters and,
     * through buildUrl, as the cache key in loadUpdateState.
     */
    public static UpdateRequest buildRequestParams(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            // The rollout bucket is cached in memory, then in preferences, and generated once when missing or out of range.
            Integer cachedBucket = (Integer) bucketCache.secondary;
            int bucket;
            if (cachedBucket != null) {
                bucket = cachedBucket;
            } else {
                Object stored;
                try {
                    // A read failure, such as a value of another type stored under the key, is
                    // treated like a missing value (-1).
                    stored = prefs.getInt(BUCKET_KEY, -1);
                } catch (Throwable throwable) {
                    stored = new Failure(throwable);
                }
                if (stored instanceof Failure) stored = -1;
                int storedBucket = ((Number) stored).intValue();
                // Only 0 to 99 is accepted; a stored 137 or the default -1 falls through to
                // generating a new bucket.
                Integer validBucket = storedBucket < 0 || storedBucket >= 100 ? null : (Integer) stored;
                if (validBucket != null) {
                    bucket = validBucket;
                } else {
                    Number generated = (Number) ((SettingsValueSupplier) bucketCache.primary).invoke();
                    int newBucket = generated.intValue();
                    Object saved;
                    try {
                        saved = prefs.edit().putInt(BUCKET_KEY, newBucket).commit();
                    } catch (Throwable throwable) {
                        saved = new Failure(throwable);
                    }
                    // If saving fails, the generated bucket is still used and cached for this
                    // process, so the next process may draw a different one.
                    if (!(Boolean) (saved instanceof Failure ? Boolean.FALSE : saved)) {
                        Log.w("Updates", "Using a process-local rollout bucket");
                    }
                    bucket = generated.intValue();
                }
                // Cached however the bucket was found, so later calls in this process skip
                // preferences.
                bucketCache.secondary = bucket;
            }
            UpdateChannel channel = getChannel(context);
            // getPackageInfo declares NameNotFoundException; the outer catch passes it on
            // unchecked through rethrow.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x8000000);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "getPackageInfo(...)");
            long versionCode = packageInfo.getLongVersionCode();
            // Language tag of the first app configuration locale, e.g. en-US.
            String language = context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
            Intrinsics.checkNotNullExpressionValue(language, "toLanguageTag(...)");
            return new UpdateRequest(channel, versionCode, language, bucket);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Combines the stored result of the last successful check with the running and queued state.
     * Example: if the success_key saved with the last success differs from buildUrl("") for the
     * current request, checkedAt becomes null and no release is returned until a check for this
     * request succeeds.
     */
    public static UpdateStatus loadUpdateState(Context context) {
        UpdateRequest request = buildRequestParams(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        String key = request.buildUrl("");
        Long checkedAt = prefs.getLong(SUCCESS_TIME_KEY, 0L);
        if (checkedAt <= 0L) checkedAt = null;
        if (checkedAt != null && !Intrinsics.areEqual(prefs.getString(SUCCESS_KEY_KEY, null), key))
            checkedAt = null;
        String response = null;
        if (checkedAt != null) response = prefs.getString(SUCCESS_RESPONSE_KEY, null);
        // Parses only when the key or the stored response differs from the last call; a response
        // that fails to parse is cached as a null release and is not retried until one of them
        // changes.
        if (!Intrinsics.areEqual(cachedKey, key) || !Intrinsics.areEqual(cachedResponse, response)) {
            cachedKey = key;
            cachedResponse = response;
            UpdateRelease update = null;
            if (response != null) {
                Object parsed;
                try {
                    parsed = UpdateHelper.parseRelease(response, request);
                } catch (Throwable throwable) {
                    parsed = new Failure(throwable);
                }
                if (!(parsed instanceof Failure)) update = (UpdateRelease) parsed;
            }
            cachedResult = update;
        }
        boolean checking = activeDownload != null;
        boolean queued = Intrinsics.areEqual(pendingCheck, request);
        return new UpdateStatus(checking, queued, checkedAt, cachedResult);
    }

    /**
     * Cancels and clears the running check only when its task's primary is this exact context
     * object; a check started from another context keeps running.
     */
    public static void releaseActivity(BaseActivity context) {
        var task = activeDownload;
        if (task != null && ((Context) task.primary) == context) {
            activeDownload = null;
            DownloadJob job = (DownloadJob) task.secondary;
            job.cancel();
            notifyListeners();
        }
    }

    /**
     * Decides whether to show what's-new for the installed version, recording the observed version
     * code as it goes. Example: observed 10 with 12 installed stores whats_new 12 and returns it,
     * and a later call with 12 installed and whats_new 12 returns it again. A first run with
     * nothing observed, or a downgrade to 9, stores the code and clears whats_new, returning null.
     */
    public static WhatsNew getWhatsNew(BaseActivity context) {
        try {
            PackageInfo package_ = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0x8000000);
            Intrinsics.checkNotNullExpressionValue(package_, "getPackageInfo(...)");
            long versionCode = package_.getLongVersionCode();
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            Long observed = prefs.getLong(OBSERVED_KEY, 0L);
            if (!prefs.contains(OBSERVED_KEY)) observed = null;
            Long whatsNew = prefs.getLong(WHATS_NEW_KEY, 0L);
            if (!prefs.contains(WHATS_NEW_KEY)) whatsNew = null;
            Long availableWhatsNew = null;
            if (observed != null) {
                if (versionCode > observed.longValue()) {
                    availableWhatsNew = Long.valueOf(versionCode);
                } else if (versionCode == observed.longValue() && whatsNew != null && whatsNew == versionCode) {
                    availableWhatsNew = whatsNew;
                }
            }
            // Writes only when the observed code or the stored what's-new value would change, so
            // repeated calls at the same version leave preferences untouched.
            if (observed == null || versionCode != observed || !Intrinsics.areEqual(availableWhatsNew, whatsNew)) {
                var editor = prefs.edit().putLong(OBSERVED_KEY, versionCode);
                if (availableWhatsNew == null) {
                    editor.remove(WHATS_NEW_KEY);
                } else {
                    editor.putLong(WHATS_NEW_KEY, availableWhatsNew);
                }
                editor.apply();
            }
            if (availableWhatsNew == null) return null;
            long previousVersion = availableWhatsNew;
            String storedNotes = context.getSharedPreferences(PREFS_NAME, 0).getString(INSTALLED_NOTES_KEY, null);
            String notes = null;
            if (storedNotes != null) {
                Object parsed;
                try {
                    parsed = new JSONObject(storedNotes);
                } catch (Throwable throwable) {
                    parsed = new Failure(throwable);
                }
                JSONObject installed = parsed instanceof Failure ? null : (JSONObject) parsed;
                if (installed != null) {
                    // Stored notes are used only when their code matches this version; missing,
                    // unparsable or mismatched notes leave an empty string.
                    if (installed.optLong(NOTES_CODE_KEY) == previousVersion) {
                        notes = installed.optString(NOTES_KEY);
                    }
                }
            }
            if (notes == null) notes = "";
            String versionName = package_.versionName;
            if (versionName == null) versionName = "";
            // A blank version name falls back to the version code, e.g. "12".
            if (StringUtils.isBlank(versionName)) versionName = String.valueOf(previousVersion);
            return new WhatsNew(previousVersion, versionName, notes);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions such as NameNotFoundException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw rethrow(...), and no value is ever returned.
        throw (T) thrown;
    }
}
