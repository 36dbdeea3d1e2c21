/*
 * Keeps the process-wide license session and trusted-time anchor in static state and turns them
 * into an AppEntry for the UI. activate normalises a typed key, posts it with the device identity,
 * syncs the clock from any server date, and passes the returned token to verifyToken. verifyToken
 * and saveToken write the token to preferences before publishState swaps the volatile session and
 * posts a DispatchTask to the main thread. prefs must be assigned before any method that reads or
 * writes preferences.
 */
package app.license;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import callbacks.Action;
import kotlin.jvm.functions.Function0;
import app.regex.StringHelper;
import app.regex.StringUtils;
import app.setup.NamedThreadFactory;
import app.setup.SetupUtilsKt;
import app.setup.StartupTask;
import app.settings.ActionTask;
import app.settings.DiagSupplier;
import app.util.CollectionUtils;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class LicenseManager {

   /**
    * Not assigned in this class; it must be set before recordValidationLoss, syncTime, saveToken
    * or readTimeAnchor runs.
    */
   public static SharedPreferences prefs;
   /**
    * Single-thread executor: tasks queued through runAsync run one at a time, in submission order.
    */
   public static final ExecutorService worker = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
   public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(3));
   /**
    * Bound to the main looper so publishState notifications run on the UI thread.
    */
   public static final android.os.Handler mainHandler;
   public static final LicenseTimeTracker clock;
   /**
    * Built around a reference to clock.now; currentState invokes that reference through
    * policy.target to get the current time.
    */
   public static final ApkStore policy;
   public static final Lazy verifierProvider;
   public static final LinkedHashSet listeners;
   public static boolean ready;
   /**
    * Volatile so that any thread reads the latest published session. null means no session has
    * been loaded yet, which currentState reports as PendingLicense.
    */
   public static volatile Session state;
   public static Long lastValidated;
   public static Long lastOnline;
   public static final LicenseManager INSTANCE = new LicenseManager();
   public static int cachedBootId = -1;

   static {
      Looper mainLooper = Looper.getMainLooper();
      mainHandler = new Handler(mainLooper);
      CurrentTimeMillisFunction wallClock = CurrentTimeMillisFunction.INSTANCE;
      ElapsedRealtimeFunction elapsedClock = ElapsedRealtimeFunction.INSTANCE;
      new DiagSupplier(9);
      CurrentTimeMillisFunction defaultWallClock = CurrentTimeMillisFunction.INSTANCE;
      ElapsedRealtimeFunction defaultElapsedClock = ElapsedRealtimeFunction.INSTANCE;
      clock = new LicenseTimeTracker();
      // Wraps clock's now() as an invocable reference that ApkStore keeps as its target.
      ActionTask nowReference = new ActionTask(0, clock, LicenseTimeTracker.class, "now", "now()J", 0, 0, 7);
      policy = new ApkStore(nowReference);
      DiagSupplier verifierFactory = new DiagSupplier(10);
      // The verifier is built on the first verifyToken call, not during class initialisation.
      verifierProvider = LazyKt.lazy(verifierFactory);
      listeners = new LinkedHashSet<>();
   }

   /**
    * Removes the token and stores the loss reason, or removes any old reason when loss is null.
    * The session is published only if the commit succeeded, so memory never shows a state that
    * failed to reach disk; a failed commit returns false.
    */
   public static boolean recordValidationLoss(Session expected, LossReason loss) {
      SharedPreferences prefs = LicenseManager.prefs;
      SharedPreferences.Editor editor = prefs.edit().remove("token");
      if (loss != null) {
         editor.putString("validation_loss", loss.name());
      } else {
         editor.remove("validation_loss");
      }

      if (!editor.commit()) {
         return false;
      } else {
         publishState(Session.copy(expected, (String)null, (Grant)null, loss));
         return true;
      }
   }

   /**
    * Maps the session to a license state. No session gives Pending, and an untrusted session gives
    * Free. A grant gives Active unless the grant has expired, which gives Free. With no grant, the
    * time elapsed since start decides between a trial and Free.
    */
   public static AppEntry currentState() {
      Session s = state;
      if (s != null) {
         ApkStore store = policy;
         boolean trusted = s.trusted;
         long start = s.start;
         Grant grant = s.grant;
         LossReason loss = s.loss;
         if (!trusted) {
            return new FreeLicense(false, false, 6);
         } else if (grant != null) {
            return (AppEntry)(store.isGrantExpired(grant) ? new FreeLicense(false, false, 4) : new ActiveLicense(grant.suffix, grant.expiresAt != null));
         } else {
            // Clamped to zero so a current time earlier than start cannot produce a negative
            // elapsed value.
            long ms = Math.max(0L, ((Number)((ActionTask)store.target).invoke()).longValue() - start);
            // Worked example for the no-loss trial branch below. At ms = 86,400,000 (one day),
            // (604,800,000 − 86,400,000 − 1) / 86,400,000 = 5, plus 1 gives 6 days; at ms = 0 it
            // gives 7. The −1 stops an exact day boundary from counting as an extra day.
            if (loss != null) {
               boolean moved = loss == LossReason.MOVED;
               // The first flag is true only if a trial had started and its seven days have run
               // out; the second flag marks a device move.
               return new FreeLicense(start > 0L && ms >= 604800000L, moved, 2);
            } else {
               // Trial lasts seven days; remaining whole days are rounded up.
               return (AppEntry)(start > 0L && ms < 604800000L ? (new TrialLicense((int)((604800000L - ms - 1L) / 86400000L + (long)1))) : new FreeLicense(start > 0L, false, 6));
            }
         }
      } else {
         return PendingLicense.INSTANCE;
      }
   }

   /**
    * True when the current state is a trial or an active license; SettingsGuard lets gated
    * settings through only in that case.
    */
   public static boolean isLocked() {
      AppEntry current = currentState();
      return current instanceof TrialLicense || current instanceof ActiveLicense;
   }

   public static void checkInBackground(Context context, Action onDone, boolean force) {
      // The application context is passed on, so the queued task does not hold on to an Activity.
      final Context appContext = context.getApplicationContext();
      runAsync(new StartupTask(appContext, onDone, force));
   }

   public static void runAsync(final Function0 action) {
      // Wrapped in a CallbackTask and queued on the single worker thread, so async license work
      // never overlaps.
      CallbackTask r = new CallbackTask(action, 0);
      worker.execute(r);
   }

   public static void openActivation(Context context) {
      context.startActivity(new Intent(context, ActivationActivity.class));
   }

   public static void publishState(Session next) {
      // state is assigned before the post, so the main-thread task sees the new session.
      state = next;
      mainHandler.post(new DispatchTask(0));
   }

   public static void syncTime(Long serverDate) {
      // Asks the clock to refresh the stored anchor, using the server date when one is given.
      // Preferences are written and the current session republished only when the anchor actually
      // changed, so that time-dependent states such as the trial countdown are recomputed.
      TimeAnchor old = readTimeAnchor();
      TimeAnchor next = clock.refresh(old, serverDate);
      if (!next.equals(old)) {
         SharedPreferences prefs = LicenseManager.prefs;
         SharedPreferences.Editor editor = prefs.edit();
         SharedPreferences.Editor anchored = writeTimeAnchor(editor, next);
         anchored.commit();
         Session cur = state;
         if (cur != null) {
            publishState(cur);
         }
      }
   }

   public static boolean saveToken(Session expected, String raw, Grant grant) {
      SharedPreferences prefs = LicenseManager.prefs;
      // Stores the token, the next attempt time from the clock, and clears any loss reason, all in
      // one commit. The session is updated only when that commit succeeds.
      if (!prefs.edit().putString("token", raw).putLong("attempt", clock.getNextTime()).remove("validation_loss").commit()) {
         return false;
      }
      publishState(Session.copy(expected, raw, grant, (LossReason)null));
      return true;
   }

   /**
    * Returns the same editor so calls can be chained; the caller is responsible for committing.
    */
   public static SharedPreferences.Editor writeTimeAnchor(SharedPreferences.Editor editor, TimeAnchor anchor) {
      editor.putLong("time_mark", anchor.mark);
      editor.putLong("time_trusted", anchor.trusted);
      editor.putInt("time_boot", anchor.boot);
      editor.putLong("time_elapsed", anchor.elapsed);
      return editor;
   }

   /**
    * When nothing is stored the defaults are mark 0, trusted 0, boot −1 and elapsed −1. A stored
    * negative trusted value is raised to 0. Boot −1 never equals a valid boot id, so
    * TimeAnchor.trustedNow returns null for a default anchor.
    */
   public static TimeAnchor readTimeAnchor() {
      SharedPreferences prefs = LicenseManager.prefs;
      long mark = prefs.getLong("time_mark", 0L);
      prefs = LicenseManager.prefs;
      long trusted = prefs.getLong("time_trusted", 0L);
      long safeTrusted = trusted;
      if (trusted < 0L) {
         safeTrusted = 0L;
      }

      prefs = LicenseManager.prefs;
      int bootId = prefs.getInt("time_boot", -1);
      prefs = LicenseManager.prefs;
      return new TimeAnchor(mark, safeTrusted, bootId, prefs.getLong("time_elapsed", -1L));
   }

   /**
    * Drops ISO control characters, collapses spaces, and truncates the result to 128 characters.
    * If nothing remains it returns "Unknown".
    */
   public static String normalize(String raw) {
      StringBuilder sb = new StringBuilder();
      int index = 0;

      for(int length = raw.length(); index < length; ++index) {
         char ch = raw.charAt(index);
         if (!Character.isISOControl(ch)) {
            sb.append(ch);
         }
      }

      String cleaned = StringUtils.truncate(StringUtils.collapseSpaces(sb.toString()).toString(), 128);
      return cleaned.length() == 0 ? "Unknown" : cleaned;
   }

   public static ActionResult activate(String input, Long deadline) {
      try {
         // Normalise the key: upper-case, drop whitespace and dashes, then regroup in blocks of five.
         String key = null;
         // Input longer than 100 characters is not parsed at all, so key stays null and the call
         // returns the format error.
         if (input.length() <= 100) {
            String upper = input.toUpperCase(Locale.ROOT);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < upper.length(); ++i) {
               char ch = upper.charAt(i);
               if (!SetupUtilsKt.isWhitespace(ch) && ch != '-') {
                  sb.append(ch);
               }
            }

            String compact = sb.toString();
            // The key must be the CNDR prefix plus 20 characters from an alphabet without I, L, O
            // or U, so 24 characters after whitespace and dashes are removed.
            if (StringHelper.startsWith(compact, "CNDR") && compact.length() == 24) {
               String body = StringUtils.drop(compact, 4);
               boolean valid = true;
               for (int i = 0; i < body.length(); ++i) {
                  if (!StringUtils.containsChar("0123456789ABCDEFGHJKMNPQRSTVWXYZ", body.charAt(i))) {
                     valid = false;
                     break;
                  }
               }

               if (valid) {
                  // Example: "cndr abcde-fghjk mnpqr stvwx" compacts to "CNDRABCDEFGHJKMNPQRSTVWX"
                  // (24 characters) and is rewritten as "CNDR-ABCDE-FGHJK-MNPQR-STVWX".
                  key = "CNDR-" + CollectionUtils.joinToString(StringUtils.chunked(StringUtils.drop(compact, 4), 5), "-", null, null, null, 62);
               }
            }
         }

         if (key == null) {
            return new ActionResult(false, R.string.cat_license_key_format);
         }

         Session cur = state;
         if (cur == null) {
            return new ActionResult(false, R.string.cat_license_not_ready);
         }

         DeviceIdentity identity = cur.identity;
         if (identity == null) {
            return new ActionResult(false, R.string.cat_license_unavailable);
         }

         JSONObject request = identity.toJson().put("key", key);
         ServerResponse response = SetupUtilsKt.postJson("activate", request, deadline);
         // The deadline is checked after the request returns, so a reply that arrives late is
         // discarded even if it succeeded.
         if (deadline != null && SystemClock.elapsedRealtime() >= deadline) {
            return new ActionResult(false, R.string.cat_license_timeout);
         }

         if (response != null) {
            // The server date is synced even from error replies, so the trusted clock advances on
            // any reply that carries a date.
            Number date = response.serverDate;
            if (date != null) {
               syncTime(date.longValue());
            }
         }

         if (response != null && response.status == 200) {
            // The returned token goes through verifyToken with the same deadline; verifyToken
            // publishes the new session if it succeeds.
            String token = response.json.optString("token");
            return verifyToken(token, deadline);
         }

         String error = null;
         if (response != null) {
            error = response.json.optString("error");
         }

         int message;
         // A missing error field makes optString return an empty string, which falls to the
         // default offline message, the same result as a null response.
         if (error != null) {
            switch (error) {
               case "rate_limited":
                  message = R.string.cat_license_rate_limited;
                  break;
               case "device_active":
                  message = R.string.cat_license_device_active;
                  break;
               case "invalid_key":
                  message = R.string.cat_license_invalid_key;
                  break;
               case "transfer_limit":
                  message = R.string.cat_license_transfer_limit;
                  break;
               default:
                  message = R.string.cat_license_offline;
                  break;
            }
         } else {
            message = R.string.cat_license_offline;
         }

         return new ActionResult(false, message);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The checks run in this order: session present, identity present, token parses against this
    * device's binding, deadline not passed, grant not expired. Only then is the token saved. An
    * expired grant asks the user to finish online instead of reporting a verification failure.
    */
   public static ActionResult verifyToken(String raw, Long deadline) {
      Session cur = state;
      if (cur == null) {
         return new ActionResult(false, R.string.cat_license_not_ready);
      } else {
         DeviceIdentity identity = cur.identity;
         if (identity == null) {
            return new ActionResult(false, R.string.cat_license_unavailable);
         } else {
            Binding binding = identity.binding;
            TokenVerifier verifier = (TokenVerifier)verifierProvider.getValue();
            Grant grant = verifier.parseToken(binding, raw);
            if (grant == null) {
               return new ActionResult(false, R.string.cat_license_verify_failed);
            } else if (deadline != null && SystemClock.elapsedRealtime() >= deadline) {
               return new ActionResult(false, R.string.cat_license_timeout);
            } else if (policy.isGrantExpired(grant)) {
               return new ActionResult(false, R.string.activation_finish_online);
            } else {
               return !saveToken(cur, raw, grant) ? new ActionResult(false, R.string.cat_license_save_failed) : new ActionResult(true, R.string.activation_active);
            }
         }
      }
   }

   // Rethrows any throwable, checked or not, without wrapping it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is erased, so the cast does no check at run time; the throwable leaves unchanged, and
      // callers need not declare checked exceptions.
      throw (T) thrown;
   }
}
