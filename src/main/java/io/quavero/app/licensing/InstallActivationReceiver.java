/*
 * Handles an install-activation broadcast by checking its action and a request id of exactly 32
 * lowercase hex digits. It refuses with result code 2 while the static running flag is already
 * set. Otherwise it keeps the broadcast open and schedules a timeout on a single-thread executor
 * for an 8-second deadline. It also hands the key to LicenseManager in an async task. Both tasks
 * get the same done flag, pending result and request id, and writeResultFile uses done so that
 * only its first call writes activation.txt and finishes the broadcast.
 */
package io.quavero.app.licensing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import app.setup.NamedThreadFactory;

import app.license.ActionResult;
import app.license.ActivationTimeoutTask;
import app.license.DispatchRunnable;
import app.license.LicenseManager;

import app.io.FileIo;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.Regex;

import kotlin.Result.Failure;

public final class InstallActivationReceiver extends BroadcastReceiver {
  /**
   * Regex.matches needs the whole string to match, which also keeps the temp file name below to
   * hex digits.
   */
  public static final Regex requestIdPattern = new Regex("[a-f0-9]{32}");
  public static final AtomicBoolean running = new AtomicBoolean();
  public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1));

  /** {@inheritDoc} */
  @Override
  public final void onReceive(Context context, Intent intent) {
    if (!"io.quavero.app.ACTIVATE_INSTALL".equals(intent.getAction())) {
      return;
    }
    var requestId = intent.getStringExtra("request_id");
    if (requestId == null || !requestIdPattern.matches(requestId)) {
      return;
    }
    // Refused without goAsync, so the broadcast ends as soon as this returns.
    if (!running.compareAndSet(false, true)) {
      setResultCode(2);
      return;
    }

    Object keyExtra;
    try {
      // A failure while reading the extra becomes a Failure, and the key then falls back to empty.
      keyExtra = intent.getStringExtra("key");
    } catch (Throwable e) {
      keyExtra = new Failure(e);
    }
    var rawKey = keyExtra instanceof Failure ? null : (String) keyExtra;
    var key = rawKey == null ? "" : rawKey;

    // Keeps the broadcast open after onReceive returns, until pendingResult.finish is called.
    var pendingResult = goAsync();
    var appContext = context.getApplicationContext();
    var done = new AtomicBoolean();

    // Eight seconds from now.
    var deadline = SystemClock.elapsedRealtime() + 8000;
    var timeoutTask = new DispatchRunnable(done, this, pendingResult, appContext, requestId);
    // Measured just after the deadline was set, so close to 8000 ms and never below 0.
    var remaining = deadline - SystemClock.elapsedRealtime();
    // Scheduled to run once the deadline has passed.
    var timeout = executor.schedule(timeoutTask, remaining < 0L ? 0L : remaining, TimeUnit.MILLISECONDS);
    LicenseManager.runAsync(new ActivationTimeoutTask(deadline, this, timeout, key, done, pendingResult, appContext, requestId));
  }

  public static final void writeResultFile(AtomicBoolean done, BroadcastReceiver.PendingResult pendingResult, Context appContext, String requestId, ActionResult result) {
    // Only the first caller for a given flag proceeds; any later call returns without finishing
    // again.
    if (!done.compareAndSet(false, true)) {
      return;
    }
    try {
      var dir = appContext.getExternalFilesDir(null);
      if (dir != null) {
        var target = new File(dir, "activation.txt");
        var temp = new File(dir, "activation-" + requestId + ".tmp");
        try {
          var configuration = new Configuration();
          // Messages are read in English whatever the device language.
          configuration.setLocale(Locale.ENGLISH);
          var localized = appContext.createConfigurationContext(configuration);
          // Write to a temporary file first, then move it into place.
          FileIo.writeText(temp, requestId + "\n" + (result.ok ? "OK: " : "FAILED: ") + localized.getString(result.message) + "\n");
          if (!temp.renameTo(target)) {
            throw new IllegalStateException("Check failed.");
          }
        } finally {
          // Runs after a failed write or rename too; after a successful rename the temp file no
          // longer exists.
          temp.delete();
        }
      }
    } catch (Throwable ignored) {
      // Writing the result is best effort; the broadcast is finished regardless.
    }
    // Reached even when there is no external directory or the write failed, so the first caller
    // always finishes the broadcast.
    pendingResult.finish();
  }
}
