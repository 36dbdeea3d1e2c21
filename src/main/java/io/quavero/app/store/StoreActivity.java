/*
 * Builds the catalog screen in onCreate, one AppRowHolder per StoreApps entry kept in rows, and
 * keeps each row's status line current through updateStatusText. Work runs off the main thread via
 * BackgroundRunner. fetchRelease posts its outcome to BackgroundRunner.mainHandler, and install
 * statuses arrive through statusListener, which is registered with the static RequestRegistry.
 * showActions picks the actions from the row's download, pending install, package and release
 * state and hands them to showDialog. onDestroy sets destroyed, unregisters the listener and
 * cancels running downloads.
 */
package io.quavero.app.store;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.TouchBlockDialog;
import app.callbacks.UiHelper;
import app.diagnostics.ActivityCallback;
import app.diagnostics.HomeInfo;
import app.diagnostics.KeyHandler;
import app.installer.AppLongClickListener;
import app.installer.AppRowHolder;
import app.installer.BackgroundRunner;
import app.installer.BaseInstallActivity;
import app.installer.CodedException;
import app.installer.DownloadJob;
import app.installer.InstallStatus;
import app.installer.ReleaseCache;
import app.installer.RequestRegistry;
import app.installer.StartActivityAction;
import app.installer.StoreAction;
import app.installer.StoreApp;
import app.installer.StoreApps;
import app.installer.StoreLoadAction;
import app.installer.StoreRelease;
import app.license.ActionDispatcher;
import app.license.ClickHandler;
import app.quicktile.DpadKeyListener;
import app.settings.ActionTask2;
import app.settings.SimpleCallback;
import app.settings.Util;
import app.setup.DismissAndRunListener;
import app.setup.DismissListener;
import app.setup.FocusBackgroundListener;
import app.setup.FocusHighlightListener;
import app.setup.KeyAwareScrollView;
import app.setup.MaxHeightScrollView;
import app.setup.ScrollKeyListener;

import io.quavero.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

/**
 * "Get apps": one row per catalog app with its installed and latest version. OK opens the row's
 * actions (open, install or update, cancel, retry, allow stores, details); a long press shows the
 * details. Rows are updated from background work only while the activity is not destroyed.
 */
public final class StoreActivity extends BaseInstallActivity {
    public static final int REQUEST_CODE = 0;
    public static final int refreshPending = 0;
    public static final int DEFAULT_FLAG = 0;
    public static final int DEFAULT_RESULT = 0;
    public static final int defaultValue = 0;
    public static final int INITIAL_VALUE = 0;
    public static final int initialCount = 0;

    /** AppRowHolders in catalog order. */
    public final ArrayList rows = new ArrayList();
    /**
     * Volatile so the write made in onDestroy is visible to reads on other threads; showDialog
     * returns early once it is set.
     */
    public volatile boolean destroyed;
    /**
     * True while install statuses kept in RequestRegistry are replayed in onCreate, so an old
     * finished install does not start its follow-up action again.
     */
    public boolean refreshing;
    /** Counts the installed-package reads; a read whose count is stale is dropped. */
    public int resumeCount;
    /** Id of the focused app, kept across recreation. */
    public String focusPackage;
    /** Built on first use by a background task. */
    public final Lazy loader = LazyKt.lazy(new StoreLoadAction(this, 0));
    /**
     * Added to RequestRegistry.pendingIds in onCreate and removed in onDestroy; onCreate also
     * calls it directly with each pending entry's key and value.
     */
    public final ActivityCallback statusListener = new ActivityCallback(1, this);

    /**
     * One-button dialog whose only action closes it.
     */
    public static void showMessage(StoreActivity activity, AppRowHolder row, String title, String message) {
        String close = activity.getString(R.string.common_close);
        // SimpleCallback(5) is the same close action that showActions and showDetails use for
        // their Close button.
        activity.showDialog(row, title, message, Arrays.asList(new Pair(close, new SimpleCallback(5))));
    }

    /**
     * The row's line: installed version, latest version, then the current status or fetch error.
     */
    public final void updateStatusText(AppRowHolder row) {
        // Parts are joined in a fixed order. For example, installed 1.2, release 1.3 and
        // latestVersion set by startDownload give three parts: installed, latest and downloading,
        // separated by " · ".
        ArrayList parts = new ArrayList();
        PackageInfo info = row.packageInfo;
        if (info != null) {
            // A found package with no versionName still counts as installed and shows "?".
            parts.add(getString(R.string.apps_store_installed_version, info.versionName != null ? info.versionName : "?"));
        } else {
            parts.add(getString(R.string.apps_store_not_installed));
        }
        // A release with a null version adds nothing. With no release, the checking text appears
        // only while row.downloadUrl is also null.
        StoreRelease release = row.state;
        if (release != null) {
            if (release.version != null) {
                parts.add(getString(R.string.apps_store_latest, release.version));
            }
        } else if (row.downloadUrl == null) {
            parts.add(getString(R.string.apps_store_checking));
        }
        // row.latestVersion wins over row.downloadUrl, so at most one of the two is appended,
        // always last.
        if (row.latestVersion != null) {
            parts.add(row.latestVersion);
        } else if (row.downloadUrl != null) {
            parts.add(row.downloadUrl);
        }
        row.titleView.setText(String.join(" · ", parts));
    }

    /**
     * Runs on the calling worker thread; the release or the error is posted to the row.
     */
    public final void fetchRelease(AppRowHolder row) {
        try {
            // Blocks the calling thread. The first getValue builds the ReleaseCache with
            // StoreLoadAction kind 0, and LazyKt.lazy synchronizes that so it runs once.
            StoreRelease release = ((ReleaseCache) loader.getValue()).resolve(row.app);
            // Both outcomes go through BackgroundRunner.mainHandler as HomeInfo, kind 6 carrying
            // the release and kind 2 the exception, so the row is not touched on this thread.
            BackgroundRunner.mainHandler.post(new HomeInfo(this, row, release, 6));
        } catch (Exception e) {
            BackgroundRunner.mainHandler.post(new HomeInfo(this, row, e, 2));
        }
    }

    public final String errorMessage(Exception e) {
        // CodedException carries its own string resource id and format args. Any other exception
        // gets the generic failure text, and its own message is not shown.
        if (e instanceof CodedException) {
            CodedException coded = (CodedException) e;
            return getString(coded.code, coded.args);
        }
        return getString(R.string.common_action_failed);
    }

    public final void startDownload(AppRowHolder row) {
        DownloadJob job = new DownloadJob();
        // Set before the task is queued, so showActions offers Cancel at once and onDestroy can
        // cancel the job.
        row.download = job;
        // latestVersion serves as the status text here; updateStatusText shows it as the last
        // part.
        row.latestVersion = getString(R.string.apps_store_downloading);
        updateStatusText(row);
        BackgroundRunner.execute(new ActionTask2(this, row, job, 10));
    }

    /**
     * Without install access the system screen that grants it is opened; if it can't be opened,
     * the download starts anyway.
     */
    public final void checkInstallPermission(AppRowHolder row) {
        // Checks whether this package may request package installs (the unknown-sources
        // permission).
        if (getPackageManager().canRequestPackageInstalls()) {
            startDownload(row);
            return;
        }
        // The package: URI opens the settings page for this app rather than the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        new StartActivityAction(this, intent, row, 1).invoke();
    }

    public final void openItem(AppRowHolder row) {
        showActions(row);
    }

    public final void showActions(AppRowHolder row) {
        // Only the first matching case of the first group applies. A running download gives just
        // Cancel, and an unfinished install with a confirm intent gives just Confirm. Otherwise,
        // unless row.installed is set, the Open, Install or Update, Retry and Allow stores actions
        // are considered. Details and Close are always appended.
        ArrayList actions = new ArrayList();
        // RequestRegistry.pending is keyed by app id; null means no install is tracked for this
        // app.
        InstallStatus status = (InstallStatus) RequestRegistry.pending.get(row.app.id);
        if (row.download != null) {
            actions.add(new Pair(getString(R.string.common_cancel), new StoreAction(this, row)));
        } else if (status != null && !status.finished && status.confirm != null) {
            actions.add(new Pair(getString(R.string.common_confirm), new StartActivityAction(this, status.confirm, row, 0)));
        } else if (!row.installed) {
            if (row.packageInfo != null) {
                actions.add(new Pair(getString(R.string.common_open), new StoreAction(this, row, 1)));
            }
            if (row.state != null) {
                // Update versus Install depends only on whether the package was found on the
                // device; StoreAction kind 3 or 2 follows. For example, a found package with a
                // known release gives Open, Update, Details and Close.
                boolean update = row.packageInfo != null;
                actions.add(new Pair(getString(update ? R.string.common_update : R.string.common_install), new StoreAction(this, row, update ? 3 : 2)));
            } else {
                // Without a release, Retry (kind 4) takes the place of Install or Update.
                actions.add(new Pair(getString(R.string.apps_store_retry), new StoreAction(this, row, 4)));
            }
            if (row.app.appStore && row.packageInfo != null) {
                actions.add(new Pair(getString(R.string.apps_store_allow_stores), new StoreAction(this, row, 5)));
            }
        }
        actions.add(new Pair(getString(R.string.apps_store_details), new StoreAction(this, row, 6)));
        actions.add(new Pair(getString(R.string.common_close), new SimpleCallback(5)));
        // The dialog message is the row's current status line text.
        showDialog(row, row.app.name, row.titleView.getText().toString(), actions);
    }

    public final void showDetails(AppRowHolder row) {
        StoreApp app = row.app;
        ArrayList lines = new ArrayList();
        // app.description is a string resource id, resolved here. The status line is copied from
        // the row's text view, so it matches the last updateStatusText.
        lines.add(getString(app.description));
        lines.add(getString(R.string.apps_package_value, app.packageName));
        lines.add(row.titleView.getText().toString());
        lines.add(getString(R.string.apps_store_source, app.source.url));
        String close = getString(R.string.common_close);
        showDialog(row, app.name, String.join("\n\n", lines), Arrays.asList(new Pair(close, new SimpleCallback(5))));
    }

    /**
     * Ignored unless resumed and not destroyed. At most one dialog is open, and focus goes back to
     * the row when it closes.
     */
    public final void showDialog(AppRowHolder row, String title, String message, List actions) {
        if (!resumed || destroyed) {
            return;
        }
        // Dismissing the previous dialog also fires its own dismiss listener before the new one is
        // built.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        TouchBlockDialog dialog = new TouchBlockDialog(this);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        layout.setPadding(UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 24), UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 24));
        layout.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        titleParams.bottomMargin = UiHelper.dpToPx(this, 16);
        layout.addView(UiHelper.createTextView(this, title, 26.0f, -2577), titleParams);
        // The message area is the screen height minus 300dp, kept between 80dp and 260dp.
        int maxHeight = Math.max(UiHelper.dpToPx(this, 80), Math.min(getResources().getDisplayMetrics().heightPixels - UiHelper.dpToPx(this, 300), UiHelper.dpToPx(this, 260)));
        // For example, on a screen 720dp tall the limit is 260dp. On one 340dp tall, 340 minus 300
        // gives 40dp, which is raised to 80dp.
        MaxHeightScrollView scrollView = new MaxHeightScrollView(this, maxHeight, 1);
        // Focusable so a long message can be scrolled with the D-pad; it also takes the first
        // focus at the end.
        scrollView.setFocusable(true);
        scrollView.setPadding(UiHelper.dpToPx(this, 10), UiHelper.dpToPx(this, 8), UiHelper.dpToPx(this, 10), UiHelper.dpToPx(this, 8));
        scrollView.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
        scrollView.setOnFocusChangeListener(new FocusBackgroundListener(this, 2));
        scrollView.addView(UiHelper.createTextView(this, message, 16.0f, -3228493));
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -2);
        scrollParams.bottomMargin = UiHelper.dpToPx(this, 16);
        layout.addView(scrollView, scrollParams);
        ArrayList buttons = new ArrayList();
        for (Object item : actions) {
            Pair pair = (Pair) item;
            TextView button = UiHelper.createTextView(this, (String) pair.getFirst(), 20.0f, -2577);
            button.setFocusable(true);
            button.setClickable(true);
            button.setPadding(UiHelper.dpToPx(this, 18), 0, UiHelper.dpToPx(this, 18), 0);
            button.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
            button.setOnFocusChangeListener(new FocusBackgroundListener(this, 2));
            // The pair's second element must be a callbacks.Action, or the cast fails while the
            // dialog is being built.
            button.setOnClickListener(new DismissAndRunListener(dialog, (callbacks.Action) pair.getSecond(), 1));
            // Each button is a fixed 52dp tall, with a 4dp gap below it.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 52));
            buttonParams.bottomMargin = UiHelper.dpToPx(this, 4);
            layout.addView(button, buttonParams);
            buttons.add(button);
        }
        // Key listeners are attached only after every button exists, because ScrollKeyListener and
        // each DpadKeyListener get the whole button list, each DpadKeyListener with its index.
        scrollView.setOnKeyListener(new ScrollKeyListener(scrollView, this, buttons, 1));
        for (int index = 0; index < buttons.size(); index++) {
            ((TextView) buttons.get(index)).setOnKeyListener(new DpadKeyListener(buttons, index, 2));
        }
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's rounded card background show at
            // its edges.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // FLAG_DIM_BEHIND with a 0.7 dim amount darkens the list behind.
            dialog.getWindow().addFlags(2);
            dialog.getWindow().setDimAmount(0.7f);
        }
        // Set before show, so every way of closing the dialog, including the back key, reaches
        // DismissListener with the row.
        dialog.setOnDismissListener(new DismissListener(this, dialog, row, 1));
        // Stored so the next showDialog call can dismiss this one first.
        this.dialog = dialog;
        dialog.show();
        if (dialog.getWindow() != null) {
            // Width 680dp with wrapped height, applied to the window after show().
            dialog.getWindow().setLayout(UiHelper.dpToPx(this, 680), -2);
        }
        // Focus starts on the message area rather than on the first button.
        scrollView.requestFocus();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same key as onSaveInstanceState writes. Without saved state no row is preferred.
        this.focusPackage = savedInstanceState != null ? savedInstanceState.getString("package") : null;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setPadding(UiHelper.dpToPx(this, 48), UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 48), UiHelper.dpToPx(this, 16));
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 24), root, UiHelper.createLabel(this, getBrandSectionTitle()));
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 52), root, UiHelper.createTextView(this, getString(R.string.home_get_apps), 32.0f, -2577));
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(1);
        KeyAwareScrollView scroller = new KeyAwareScrollView(this, 1);
        // The scroller itself does not take focus, so D-pad focus lands on the rows inside it.
        scroller.setFocusable(false);
        scroller.setVerticalScrollBarEnabled(false);
        scroller.setClipToPadding(false);
        scroller.setPadding(UiHelper.dpToPx(this, 3), UiHelper.dpToPx(this, 8), UiHelper.dpToPx(this, 3), UiHelper.dpToPx(this, 12));
        // Mode 2 is OVER_SCROLL_NEVER.
        scroller.setOverScrollMode(2);
        scroller.addView(list, new FrameLayout.LayoutParams(-1, -2));
        // Height 0 with weight 1 gives the list whatever height the title and the hint leave.
        LinearLayout.LayoutParams scrollerParams = new LinearLayout.LayoutParams(-1, 0);
        scrollerParams.weight = 1.0f;
        root.addView(scroller, scrollerParams);
        AppRowHolder focused = null;
        // Rows are built in StoreApps.apps order and added to rows in that same order.
        for (Object item : StoreApps.apps) {
            StoreApp app = (StoreApp) item;
            LinearLayout rowView = new LinearLayout(this);
            rowView.setOrientation(1);
            rowView.setMinimumHeight(UiHelper.dpToPx(this, 72));
            rowView.setPadding(UiHelper.dpToPx(this, 18), UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 18), UiHelper.dpToPx(this, 12));
            rowView.setFocusable(true);
            rowView.setClickable(true);
            rowView.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
            rowView.addView(UiHelper.createTextView(this, app.name, 20.0f, -2577), new LinearLayout.LayoutParams(-1, -2));
            TextView statusView = UiHelper.createTextView(this, "", 15.0f, -3228493);
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
            statusParams.topMargin = UiHelper.dpToPx(this, 5);
            rowView.addView(statusView, statusParams);
            AppRowHolder row = new AppRowHolder(app, rowView, statusView);
            rows.add(row);
            // Filled at once from the new holder's fields, before any background result arrives.
            updateStatusText(row);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.bottomMargin = UiHelper.dpToPx(this, 8);
            list.addView(rowView, rowParams);
            rowView.setOnFocusChangeListener(new FocusHighlightListener(this, app, 1));
            rowView.setOnClickListener(new ClickHandler(this, row, 2));
            rowView.setOnLongClickListener(new AppLongClickListener(this, row));
            // pressTime starts at -1. It and the BooleanRef are state that belongs only to this
            // row's KeyHandler, and every row gets its own pair.
            Ref.LongRef pressTime = new Ref.LongRef();
            pressTime.element = -1L;
            rowView.setOnKeyListener(new KeyHandler(pressTime, new Ref.BooleanRef(), this, row, 1));
            // If several apps match the saved id, the last one wins.
            if (app.id.equals(focusPackage)) {
                focused = row;
            }
        }
        String hint = getString(R.string.apps_nav_with_details, getString(R.string.apps_nav_open));
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 40), root, UiHelper.createTextView(this, hint, 14.0f, -3228493));
        setContentView(root);
        (focused != null ? focused : (AppRowHolder) rows.get(0)).row.requestFocus();
        // Registered before the replay below, so statuses that arrive afterwards also reach the
        // listener.
        RequestRegistry.pendingIds.add(statusListener);
        // Statuses of installs started earlier are shown again on their rows.
        refreshing = true;
        // A copy of the entries is iterated, so the map may change while the listener runs without
        // breaking this loop.
        for (Object item : new ArrayList(RequestRegistry.pending.entrySet())) {
            Map.Entry entry = (Map.Entry) item;
            statusListener.invoke(entry.getKey(), entry.getValue());
        }
        refreshing = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Incremented on the main thread before the task is queued, so a task from an earlier
        // resume always carries a smaller count.
        int count = ++resumeCount;
        BackgroundRunner.execute(new ActionDispatcher(this, count, 2));
        BackgroundRunner.execute(new StoreLoadAction(this, 1));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // A null focusPackage is stored as null, and after recreation the first row gets focus.
        outState.putString("package", focusPackage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        // Set first, so background results arriving later leave the rows alone.
        destroyed = true;
        // Removed so the static RequestRegistry no longer calls this activity's listener.
        RequestRegistry.pendingIds.remove(statusListener);
        // Only jobs still held in row.download are cancelled; rows with no download are skipped.
        for (Object item : rows) {
            DownloadJob job = ((AppRowHolder) item).download;
            if (job != null) {
                job.cancel();
            }
        }
        super.onDestroy();
    }
}
