/*
 * Builds a two-column licensing screen: status, hint and three action buttons on the left, and a
 * pairing symbol with its code on the right. updateUi maps the current license state to the status
 * text, button visibility, focus and hint, and on its first eligible pass it starts pairing
 * automatically. Pairing state is held in pendingRequest, pairing and retryCount. reset bumps
 * retryCount whenever a shown or in-flight request is dropped, and startPairing hands the current
 * count to its async task. The refresh timer and the license listener act only between onStart and
 * onStop, which is tracked by started.
 */
package io.quavero.app.licensing;

import static app.settings.Util.addViewWithSize;
import static app.callbacks.TaskDispatcher.mainHandler;
import static app.callbacks.UiHelper.createCardBackground;
import static app.callbacks.UiHelper.createLabel;
import static app.callbacks.UiHelper.createTextView;
import static app.callbacks.UiHelper.dpToPx;
import static app.callbacks.UiHelper.getStrokeColor;
import static app.callbacks.UiHelper.mediumTypeface;
import static app.callbacks.UiHelper.setFocusScale;
import static app.callbacks.UiHelper.setImmersiveStatusBar;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.ActionTask;

import app.license.ActionDispatcher;
import app.license.ActiveLicense;
import app.license.ClickHandler;
import app.license.DialogAction;
import app.license.PendingLicense;
import app.license.FreeLicense;
import app.license.LicenseManager;
import app.license.Pairing;
import app.license.TaskRunner;
import app.license.TrialLicense;

import app.common.BaseActivity;

import callbacks.Action;

import io.quavero.app.R;

import java.util.List;

import app.callbacks.SymbolView;

import kotlin.NoWhenBranchMatchedException;

import app.util.CollectionUtils;

public final class ActivationActivity extends BaseActivity {
  public static final int INITIAL_VALUE;

  public TextView status;
  public TextView hint;
  public TextView code;
  public SymbolView qr;
  public TextView pairButton;
  public TextView manual;
  public TextView release;

  /** Current unresolved request, or null. */
  public Pairing pendingRequest;

  /** True while a pairing request is in flight. */
  public boolean pairing;

  public boolean pendingCheck;

  /** When set, pairing does not start and the hints are left unchanged. */
  public boolean controlsLocked;

  /**
   * Gates startPairing, scheduleRefresh and automatic pairing; volatile so a read on another
   * thread sees the latest write from onStart or onStop.
   */
  public volatile boolean started;

  /** Bumped whenever the displayed request is discarded. */
  public int retryCount;

  /**
   * Starts true and is cleared once pairing is attempted; while set, updateUi may start pairing on
   * its own and a moved key can pull focus to the pair button.
   */
  public boolean focusPending = true;

  /**
   * Posted to mainHandler only by scheduleRefresh, and removed by reset, scheduleRefresh and
   * onStop.
   */
  public final TaskRunner refreshTask = new TaskRunner(0, this);
  /**
   * Registered with LicenseManager.listeners in onStart and removed in onStop, so it is attached
   * only while the screen is started.
   */
  public final DialogAction statusListener = new DialogAction(this, 2);

  static {
    INITIAL_VALUE = 0;
  }

  /**
   * Text shrinks from 19 to 15 sp in 1 sp steps so a label fits in two lines; the click runs
   * action through a ClickHandler.
   */
  public final TextView makeButton(String label, Action action) {
    var b = createTextView(this, label, 19f, 0xfffff5ef);
    b.setPadding(dpToPx(this, 17), 0, dpToPx(this, 17), 0);
    b.setMaxLines(2);
    b.setAutoSizeTextTypeUniformWithConfiguration(15, 19, 1, TypedValue.COMPLEX_UNIT_SP);
    b.setBackground(createCardBackground(this, 0, false, 0, 14));
    b.setFocusable(true);
    b.setClickable(true);
    setFocusScale(b, 0f, null, 30);
    b.setOnClickListener(new ClickHandler(this, action, 0));
    return b;
  }

  /** Clears the displayed code and invalidates any request in flight. */
  public final void reset() {
    // The count changes only when something was shown or pending, so repeated resets on an idle
    // screen keep it unchanged.
    if (pendingRequest != null || pairing) {
      retryCount++;
    }
    pendingRequest = null;
    pairing = false;
    qr.setSymbol(null);
    code.setText("");
    // Any queued refresh is cancelled too, since no request is left to refresh.
    mainHandler.removeCallbacks(refreshTask);
  }

  /**
   * Schedules the refresh task after [delayMs], but no later than the request's expiry. Skipped
   * while stopped.
   */
  public final void scheduleRefresh(long delayMs) {
    // Cancels first so at most one refresh is queued, even when the method returns early below.
    mainHandler.removeCallbacks(refreshTask);
    var p = this.pendingRequest;
    if (p == null || !started) {
      return;
    }
    // Example: delayMs 5000 with 3000 ms left posts after 3000 ms; an expired request (remaining
    // -200) posts at once with 0.
    var remaining = p.expiresAt - android.os.SystemClock.elapsedRealtime();
    mainHandler.postDelayed(refreshTask, Math.min(delayMs, remaining >= 0 ? remaining : 0));
  }

  /** Starts a fresh request for the current device identity. */
  public final void startPairing() {
    // Also returns when a request is already in flight, so a second tap cannot launch another.
    if (!started || controlsLocked || pairing) {
      return;
    }
    var s = LicenseManager.state;
    // Without a device identity in LicenseManager.state there is nothing to pair, and nothing
    // changes.
    if ((s != null ? s.identity : null) == null) {
      return;
    }
    focusPending = false;
    // Runs while pairing is still false, so it bumps retryCount only if a code was shown, and it
    // clears that code.
    reset();
    pairing = true;
    // The count after reset tags this request for the async task.
    var requestId = retryCount;
    hint.setText(R.string.activation_pair_loading);
    LicenseManager.runAsync(new ActionDispatcher(this, requestId, 0));
  }

  public final void updateUi() {
    var s = LicenseManager.currentState();
    String text;
    // The status text depends only on the state's type; any type not listed throws.
    if (s.equals(PendingLicense.INSTANCE)) {
      text = getString(R.string.activation_checking);
    } else if (s instanceof TrialLicense) {
      var t = (TrialLicense) s;
      // days is both the plural selector and the formatted number.
      text = getResources().getQuantityString(R.plurals.activation_trial_days, t.days, t.days);
    } else if (s instanceof ActiveLicense) {
      var a = (ActiveLicense) s;
      var sign = a.suffix != null ? getString(R.string.activation_active_suffix, a.suffix) : getString(R.string.activation_active);
      text = a.provisional ? getString(R.string.activation_provisional, sign) : sign;
    } else if (s instanceof FreeLicense) {
      text = getString(R.string.activation_free);
    } else {
      throw new NoWhenBranchMatchedException();
    }
    status.setText(text);
    var isActive = s instanceof ActiveLicense;
    var isFree = s instanceof FreeLicense;
    var moved = isFree ? ((FreeLicense)s) : null;
    var keyMoved = moved != null && moved.moved;

    if (isActive) {
      // An active license needs no pairing, so any shown code and queued refresh are dropped.
      reset();
    }

    pairButton.setVisibility(isActive ? View.GONE : View.VISIBLE);
    pairButton.setText(getString(keyMoved ? R.string.activation_activate : R.string.activation_pair));
    manual.setVisibility(isActive ? View.GONE : View.VISIBLE);
    release.setVisibility(isActive ? View.VISIBLE : View.GONE);

    // Focus is moved only when nothing has it or a moved key still claims it: release when active,
    // the pair button when the key moved, otherwise manual.
    if (getCurrentFocus() == null || (keyMoved && focusPending)) {
      (isActive ? release : keyMoved ? pairButton : manual).requestFocus();
    }

    if (isActive && !controlsLocked) {
      hint.setText(R.string.activation_controls_ready);
    }
    var fr = isFree ? ((FreeLicense)s) : null;

    // Hints are written only when controls are unlocked and no request is loading or shown, so the
    // loading text stays; the key-moved hint comes last and wins when both apply.
    if (fr != null && fr.needsRenewal && !controlsLocked && !pairing && pendingRequest == null) {
      hint.setText(R.string.activation_finish_online);
    }
    if (keyMoved && !controlsLocked && !pairing && pendingRequest == null) {
      hint.setText(R.string.activation_key_moved);
    }
    var s1 = LicenseManager.state;
    // focusPending is cleared before the call, so if startPairing returns early (locked, already
    // pairing) the automatic attempt is not repeated.
    if (started && focusPending && !isActive && !(fr != null && fr.needsRenewal) && !keyMoved && (s1 != null ? s1.identity : null) != null) {
      focusPending = false;
      startPairing();
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setImmersiveStatusBar(this);

    // The root is horizontal; the left column gets weight 1 and takes the width left beside the
    // fixed 340 dp right column and its 52 dp margin.
    var root = new LinearLayout(this);
    root.setGravity(Gravity.CENTER_VERTICAL);
    var pad = dpToPx(this, 64);
    var padY = dpToPx(this, 36);
    root.setPadding(pad, padY, pad, padY);
    root.setClipChildren(false);
    root.setClipToPadding(false);

    var left = new LinearLayout(this);
    left.setOrientation(LinearLayout.VERTICAL);
    left.setClipChildren(false);
    left.setClipToPadding(false);
    addViewWithSize(
      LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 28),
      left, createLabel(this, getString(R.string.settings_brand_section, getString(R.string.settings_system)))
    );
    var title = createTextView(this, getString(R.string.activation_title), 39f, 0xfffff5ef);
    title.setTypeface(mediumTypeface);
    addViewWithSize(
      LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 64),
      left, title
    );

    var status = createTextView(this, getString(R.string.activation_checking), 24f, getStrokeColor());
    status.setMaxLines(2);
    status.setAutoSizeTextTypeUniformWithConfiguration(16, 24, 1, TypedValue.COMPLEX_UNIT_SP);
    // Kept as a field so updateUi can rewrite it.
    this.status = status;
    addViewWithSize(
      LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 44),
      left, status
    );

    var textView = createTextView(this, getString(R.string.activation_scan_hint), 17f, 0xffcebcb3);
    textView.setMaxLines(3);
    this.hint = textView;

    addViewWithSize(
      LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 86),
      left, textView
    );

    this.pairButton = makeButton(getString(R.string.activation_pair), new DialogAction(this, 0));
    this.manual = makeButton(getString(R.string.activation_manual), new ActionTask(0, this, ActivationActivity.class, "enterKey", "enterKey()V", 0, 0, 6));
    this.release = makeButton(getString(R.string.activation_release), new DialogAction(this, 1));
    ((List<TextView>) CollectionUtils.listOf(new TextView[]{this.pairButton, this.manual, this.release})).forEach((it) -> {
      // Each button is 55 dp high with 9 dp below it.
      var lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 55));
      lp.bottomMargin = dpToPx(this, 9);
      left.addView(it, lp);
    });
    var leftLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
    leftLp.weight = 1f;
    leftLp.rightMargin = dpToPx(this, 52);
    root.addView(left, leftLp);

    var right = new LinearLayout(this);
    right.setOrientation(LinearLayout.VERTICAL);
    right.setGravity(Gravity.CENTER);

    this.qr = new SymbolView(this, getString(R.string.activation_scan_hint));
    right.addView(qr, new LinearLayout.LayoutParams(dpToPx(this, 292), dpToPx(this, 292)));
    this.code = createTextView(this, "", 34f, 0xfffff5ef);
    code.setGravity(Gravity.CENTER);
    code.setTypeface(mediumTypeface);
    code.setLetterSpacing(0.1f);
    addViewWithSize(
      LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 65),
      right, code
    );
    var licenseUrl = createTextView(this, getString(R.string.cat_license_url), 16f, 0xffcebcb3);
    licenseUrl.setGravity(Gravity.CENTER);
    addViewWithSize(
      LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(this, 32),
      right, licenseUrl
    );

    root.addView(right, new LinearLayout.LayoutParams(dpToPx(this, 340), LinearLayout.LayoutParams.WRAP_CONTENT));
    setContentView(root);
    // started is still false here, so this pass cannot start pairing; onStart calls updateUi
    // again.
    updateUi();
  }

  /** {@inheritDoc} */
  @Override
  public final void onStart() {
    super.onStart();
    // Set before updateUi and scheduleRefresh, both of which do nothing toward pairing while it is
    // false.
    started = true;
    LicenseManager.listeners.add(statusListener);
    updateUi();
    var it = this.pendingRequest;
    if (it != null) {
      // onStop cancelled the refresh, so a request kept across stop and start is queued again.
      scheduleRefresh(it.intervalMs);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void onStop() {
    // Cleared first so scheduleRefresh and startPairing stop acting from here on.
    this.started = false;
    mainHandler.removeCallbacks(refreshTask);
    LicenseManager.listeners.remove(statusListener);
    super.onStop();
  }
}
