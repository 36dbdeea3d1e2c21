/*
 * Drives a D-pad cleanup screen. onCreate builds a scrolling column of focusable option rows: a
 * refresh row, one per ItemDetail entry, restore, enable-all and one per catalogued
 * CleanupPackage. Each row is recorded as an OptionRow whose key is used to restore focus. Every
 * resume starts a background helper check and shows any results stored while the screen was away.
 * updateHelperState stores a CleanupSnapshot and re-reads each row's description, and
 * showChangeConfirmation uses that snapshot to gate a package change before offering a confirm
 * dialog. showDialog keeps at most one dialog, only while resumed and not destroyed, and onStop
 * and onDestroy dismiss it.
 */
package io.quavero.app.cleanup;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.UiHelper;
import app.collections.ArrayIterator;
import kotlin.jvm.internal.Intrinsics;
import app.common.BaseActivity;
import app.regex.UpdateHelper;
import kotlin.Pair;
import app.settings.DispatchCallback;
import app.settings.DispatchTask2;
import app.settings.SimpleCallback;
import app.settings.TaskRunnable;
import app.settings.Util;
import app.setup.ActionKeyListener;
import app.setup.ActivityTextProvider;
import app.setup.StartupTask;
import app.setup.CleanupActionHandler;
import app.setup.CleanupCatalog;
import app.setup.CleanupPackage;
import app.setup.CleanupSetup;
import app.setup.CleanupSnapshot;
import app.setup.ClickActionListener;
import app.setup.DismissAndRunListener;
import app.setup.DismissListener;
import app.setup.FocusBackgroundListener;
import app.setup.FocusHighlightListener;
import app.setup.ItemDetail;
import app.setup.KeyAwareScrollView;
import app.setup.MaxHeightScrollView;
import app.setup.OptionRow;
import app.setup.RowNavigationListener;
import app.setup.ScrollKeyListener;
import app.setup.SetupUtilsKt;
import app.util.CollectionUtils;
import app.util.IndexUtils;
import app.util.CollectionUtils;
import app.util.CollectionUtils;

import callbacks.Action;
import callbacks.Mapper;

import io.quavero.app.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import privileged.ConnectionState;

public final class CleanupActivity extends BaseActivity {
    public static final int initialCount = 0;
    /**
     * Latest snapshot passed to updateHelperState. It is null until the first one arrives, and
     * showChangeConfirmation treats null the same as a helper that is not connected.
     */
    public CleanupSnapshot helperState;
    /**
     * The dialog currently on screen, or the last one shown; showDialog dismisses it before
     * replacing it, and onStop and onDestroy dismiss it too.
     */
    public Dialog dialog;
    /**
     * Key of the OptionRow that should hold focus. It is restored from the saved-state bundle
     * under "focus", saved back there, and used to pick the initial focus and result-dialog
     * anchor.
     */
    public String focusKey;
    /**
     * Result text waiting to be shown; showPendingResults displays and clears it once the activity
     * is resumed and not destroyed.
     */
    public String pendingResults;
    /**
     * Footer text assigned in onCreate; startCheck throws if it is still unset.
     */
    public TextView progressView;
    /**
     * Helper status line assigned in onCreate and rewritten by updateHelperState.
     */
    public TextView helperStatus;
    /**
     * Line that shows either the last apply time or the never-applied text.
     */
    public TextView lastApplyView;
    /**
     * Set by startCheck and checked first, so no second check starts while it stays true.
     */
    public boolean checking;
    /**
     * Together with resumed, this gates showDialog and showPendingResults, so output requested
     * while stopped or after destruction is skipped.
     */
    public boolean destroyed;
    public boolean resumed;
    /**
     * One OptionRow per action row, in on-screen order; the first entry is the fallback for focus
     * and for the results anchor.
     */
    public final ArrayList rows = new ArrayList();

    /**
     * Adds a full-width, wrap-height text line with a 12dp bottom gap and returns it, so callers
     * can keep status lines to rewrite later.
     */
    public static final TextView addTextRow(CleanupActivity activity, LinearLayout linearLayout, String text) {
        Typeface typeface = UiHelper.mediumTypeface;
        TextView textView = UiHelper.createTextView(activity, text, 15.0f, -3228493);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = UiHelper.dpToPx(activity, 12);
        linearLayout.addView(textView, layoutParams);
        return textView;
    }

    /**
     * Shows a dialog whose only button is Close, anchored to the given view; because it goes
     * through showDialog, it is skipped when the activity is not resumed.
     */
    public static void showMessage(CleanupActivity activity, View anchor, String title, String message) {
        String string = activity.getString(R.string.common_close);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        SimpleCallback closeAction = new SimpleCallback(5);
        activity.showDialog(anchor, title, message, UpdateHelper.toSingletonList(new Pair(string, closeAction)));
    }

    /**
     * Builds one focusable, clickable card with a title and a description line, records it as an
     * OptionRow under key str, and wires focus, click and key listeners. The description comes
     * from invoking descriptionSource now. The OptionRow keeps that source so updateHelperState
     * can invoke it again to refresh the text. With duplicate keys, focus lookups use the first
     * matching row.
     */
    public final void addActionRow(LinearLayout linearLayout, String str, String str2, Action descriptionSource, Mapper onClick) {
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        Typeface typeface = UiHelper.mediumTypeface;
        // Cards are at least 72dp tall, with 18dp horizontal and 12dp vertical padding.
        linearLayout2.setMinimumHeight(UiHelper.dpToPx(this, 72));
        linearLayout2.setPadding(UiHelper.dpToPx(this, 18), UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 18), UiHelper.dpToPx(this, 12));
        linearLayout2.setFocusable(true);
        linearLayout2.setClickable(true);
        linearLayout2.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
        linearLayout2.addView(UiHelper.createTextView(this, str2, 20.0f, -2577), new LinearLayout.LayoutParams(-1, -2));
        TextView textViewCreateTextView = UiHelper.createTextView(this, (String) descriptionSource.invoke(), 15.0f, -3228493);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = UiHelper.dpToPx(this, 5);
        linearLayout2.addView(textViewCreateTextView, layoutParams);
        OptionRow optionRow = new OptionRow(str, linearLayout2, textViewCreateTextView, descriptionSource);
        // Rows are added in creation order, so the rows list matches the on-screen order.
        this.rows.add(optionRow);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.bottomMargin = UiHelper.dpToPx(this, 8);
        linearLayout.addView(linearLayout2, layoutParams2);
        // The focus listener gets this row's key, the click listener gets onClick and the row
        // view, and the key listener gets the OptionRow.
        linearLayout2.setOnFocusChangeListener(new FocusHighlightListener(this, str, 0));
        linearLayout2.setOnClickListener(new ClickActionListener(this, onClick, linearLayout2, 0));
        linearLayout2.setOnKeyListener(new ActionKeyListener(this, optionRow, 0));
    }

    /**
     * For a known count, returns the plural string; for example, 3 gives the
     * setup_apps_would_change form for 3 with 3 as its argument. A null count, or a null plural
     * result, falls back to the unknown-count text.
     */
    public final String formatCount(Integer count) {
        if (count != null) {
            Object[] args = new Object[1];
            int intValue = count.intValue();
            Resources resources = getResources();
            args[0] = intValue;
            String quantityString = resources.getQuantityString(R.plurals.setup_apps_would_change, intValue, args);
            if (quantityString != null) {
                return quantityString;
            }
        }
        String string = getString(R.string.setup_cleanup_count_unknown);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * Checks run in a fixed order, and the first that fails shows its own dialog and returns.
     * First is a disable request when the snapshot says xgimi is unavailable, then a helper that
     * is not connected or no snapshot at all, then an empty package list. The confirm dialog is
     * built only when all pass. A null snapshot skips the xgimi check and is caught by the helper
     * check.
     */
    public final void showChangeConfirmation(View anchor, String title, List packages, boolean disable, String intro) {
        if (disable) {
            CleanupSnapshot state = this.helperState;
            if (state != null && !state.xgimi) {
                String string = getString(R.string.setup_xgimi_unavailable);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                String string1 = getString(R.string.setup_cleanup_no_xgimi);
                Intrinsics.checkNotNullExpressionValue(string1, "getString(...)");
                showMessage(this, anchor, string, string1);
                return;
            }
        }
        CleanupSnapshot state = this.helperState;
        // With no snapshot this compares null to CONNECTED, which fails, so the user is offered
        // Check again or Cancel.
        if ((state != null ? state.helper.state : null) != ConnectionState.CONNECTED) {
            String string = getString(R.string.setup_helper_needed);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            CleanupSnapshot current = this.helperState;
            String message;
            // With a snapshot, the message describes its helper status; without one, a generic
            // retry hint is used.
            if (current != null) {
                message = SetupUtilsKt.describeStatus(this, current.helper);
            } else {
                message = getString(R.string.setup_helper_retry);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            }
            Pair[] pairs = new Pair[2];
            String string1 = getString(R.string.setup_check_again);
            Intrinsics.checkNotNullExpressionValue(string1, "getString(...)");
            ActivityTextProvider checkAgain = new ActivityTextProvider(this, 0);
            pairs[0] = new Pair(string1, checkAgain);
            String string2 = getString(R.string.common_cancel);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            SimpleCallback cancel = new SimpleCallback(5);
            pairs[1] = new Pair(string2, cancel);
            showDialog(anchor, string, message, CollectionUtils.listOf(pairs));
            return;
        }
        // Reached only with a connected helper; an empty list shows a no-changes notice instead of
        // a confirm dialog for zero items.
        if (packages.isEmpty()) {
            String string = getString(R.string.setup_cleanup_no_changes);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            showMessage(this, anchor, title, string);
            return;
        }
        // Message layout is the intro, then for each package a blank line, its described label, a
        // newline and the package name. A side-effect line follows when sideEffectRes is set.
        StringBuilder builder = new StringBuilder();
        builder.append(intro);
        for (CleanupPackage cleanupPackage : (List<CleanupPackage>) packages) {
            builder.append("\n\n" + describeChange(cleanupPackage) + "\n" + cleanupPackage.packageName);
            Number sideEffect = cleanupPackage.sideEffectRes;
            if (sideEffect != null) {
                Object[] args = new Object[1];
                int intValue = sideEffect.intValue();
                builder.append('\n');
                // sideEffectRes is a string resource id, and its text fills the side-effect
                // template.
                args[0] = getString(intValue);
                builder.append(getString(R.string.setup_cleanup_side_effect, args));
            }
        }
        // Disabling appends an extra warning after the package list.
        if (disable) {
            builder.append("\n\n");
            builder.append(getString(R.string.setup_cleanup_disable_warning));
        }
        String message = builder.toString();
        Resources resources = getResources();
        // The confirm label uses the disable or enable plural chosen by list size; for two
        // packages it is the form for 2 with 2 as its argument.
        int pluralRes = disable ? R.plurals.setup_disable_apps : R.plurals.setup_enable_apps;
        Pair[] pairs = new Pair[2];
        String quantityString = resources.getQuantityString(pluralRes, packages.size(), Integer.valueOf(packages.size()));
        Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
        // Confirm runs a StartupTask holding this activity, the same package list and the disable
        // flag, while Cancel uses the same SimpleCallback kind as the Close button.
        StartupTask apply = new StartupTask(this, packages, disable);
        pairs[0] = new Pair(quantityString, apply);
        String string = getString(R.string.common_cancel);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        SimpleCallback cancel = new SimpleCallback(5);
        pairs[1] = new Pair(string, cancel);
        showDialog(anchor, title, message, CollectionUtils.listOf(pairs));
    }

    /**
     * Returns the label text followed by " / " and chineseName when that is non-null. For example,
     * label A with chineseName B gives "A / B", and a null chineseName gives just "A".
     */
    public final String describeChange(CleanupPackage cleanupPackage) {
        String string = getString(cleanupPackage.labelRes);
        String variant = cleanupPackage.chineseName;
        String suffix;
        if (variant == null || (suffix = " / ".concat(variant)) == null) {
            suffix = "";
        }
        return string + suffix;
    }

    /**
     * Builds and shows a modal card with a title, a scrollable message and one button per (label,
     * Action) pair. Does nothing unless the activity is resumed and not destroyed, so a call made
     * at other times shows nothing. Any stored dialog is dismissed first, keeping at most one on
     * screen.
     */
    public final void showDialog(View anchor, String title, String message, List actions) {
        if (resumed && !destroyed) {
            Dialog current = this.dialog;
            if (current != null) {
                current.dismiss();
            }
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(1);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(1);
            Typeface typeface = UiHelper.mediumTypeface;
            linearLayout.setPadding(UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 24), UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 24));
            linearLayout.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
            TextView titleView = UiHelper.createTextView(this, title, 26.0f, -2577);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.bottomMargin = UiHelper.dpToPx(this, 16);
            linearLayout.addView(titleView, layoutParams);
            // The message height cap is screen height minus 300dp, passed to clamp with 80dp and
            // 260dp. If 300dp is 600px, a 1080px screen gives 480px before clamping.
            int maxHeight = SetupUtilsKt.clamp(getResources().getDisplayMetrics().heightPixels - UiHelper.dpToPx(this, 300), UiHelper.dpToPx(this, 80),
                    UiHelper.dpToPx(this, 260));
            // Made focusable so the message area itself can take focus; it is the view focused
            // when the dialog opens.
            MaxHeightScrollView scrollView = new MaxHeightScrollView(this, maxHeight, 0);
            scrollView.setFocusable(true);
            scrollView.setPadding(UiHelper.dpToPx(this, 10), UiHelper.dpToPx(this, 8), UiHelper.dpToPx(this, 10), UiHelper.dpToPx(this, 8));
            scrollView.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
            scrollView.setOnFocusChangeListener(new FocusBackgroundListener(this, 0));
            scrollView.addView(UiHelper.createTextView(this, message, 16.0f, -3228493));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams2.bottomMargin = UiHelper.dpToPx(this, 16);
            linearLayout.addView(scrollView, layoutParams2);
            // Collects the button views so the key listeners below can move focus among them.
            ArrayList buttons = new ArrayList(CollectionUtils.sizeOrDefault(actions));
            for (Pair pair : (List<Pair>) actions) {
                String label = (String) pair.getFirst();
                Action action = (Action) pair.getSecond();
                Typeface buttonTypeface = UiHelper.mediumTypeface;
                TextView button = UiHelper.createTextView(this, label, 20.0f, -2577);
                button.setFocusable(true);
                button.setClickable(true);
                button.setPadding(UiHelper.dpToPx(this, 18), 0, UiHelper.dpToPx(this, 18), 0);
                button.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
                button.setOnFocusChangeListener(new FocusBackgroundListener(this, 1));
                // Each click listener receives this dialog and the pair's action.
                button.setOnClickListener(new DismissAndRunListener(dialog, action, 0));
                int buttonHeight = UiHelper.dpToPx(this, 52);
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, buttonHeight);
                buttonParams.bottomMargin = UiHelper.dpToPx(this, 4);
                linearLayout.addView(button, buttonParams);
                buttons.add(button);
            }
            // Attached after the loop so the listener receives the complete button list.
            scrollView.setOnKeyListener(new ScrollKeyListener(scrollView, this, buttons, 0));
            int size = buttons.size();
            int index = 0;
            int position = 0;
            // Gives each button a RowNavigationListener with its zero-based position, the scroll
            // view and the full list; index could only turn negative after int overflow, which
            // throws.
            while (position < size) {
                Object button = buttons.get(position);
                position++;
                int nextIndex = index + 1;
                if (index < 0) {
                    IndexUtils.throwIndexOverflow();
                    throw null;
                }
                ((TextView) button).setOnKeyListener(new RowNavigationListener(index, scrollView, buttons));
                index = nextIndex;
            }
            dialog.setContentView(linearLayout);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            Window window1 = dialog.getWindow();
            if (window1 != null) {
                window1.addFlags(2);
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setDimAmount(0.7f);
            }
            // The dismiss listener receives this dialog and the anchor view.
            dialog.setOnDismissListener(new DismissListener(this, dialog, anchor, 0));
            // Stored before show so a later showDialog, onStop or onDestroy can dismiss it.
            this.dialog = dialog;
            dialog.show();
            Window window3 = dialog.getWindow();
            if (window3 != null) {
                Typeface layoutTypeface = UiHelper.mediumTypeface;
                // Width is 680dp and height wraps content, applied after show.
                window3.setLayout(UiHelper.dpToPx(this, 680), -2);
            }
            // Focus starts on the message rather than on a button.
            scrollView.requestFocus();
        }
    }

    /**
     * Runs one background check at a time. It returns at once while checking is set; otherwise it
     * sets the flag, shows the checking text and queues a TaskRunnable on
     * CleanupSetup.backgroundExecutor. The task gets the application context and a
     * CleanupActionHandler bound to this activity.
     */
    public final void startCheck() {
        if (checking) {
            return;
        }
        checking = true;
        // progressView is assigned in onCreate, so calling this earlier throws.
        TextView progressView = this.progressView;
        if (progressView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progressView.setText(getString(R.string.setup_cleanup_checking));
        ExecutorService executor = CleanupSetup.backgroundExecutor;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        CleanupActionHandler callback = new CleanupActionHandler(this, 0);
        CleanupSetup.backgroundExecutor.execute(new TaskRunnable(applicationContext, callback, 1));
    }

    /**
     * Stores the snapshot, rewrites the helper status and last-apply lines, then re-invokes each
     * row's description source so row text follows the new state.
     */
    public final void updateHelperState(CleanupSnapshot state) {
        this.helperState = state;
        TextView helperStatus = this.helperStatus;
        if (helperStatus == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helper");
            throw null;
        }
        helperStatus.setText(SetupUtilsKt.describeStatus(this, state.helper));
        TextView lastApplyView = this.lastApplyView;
        if (lastApplyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lastApply");
            throw null;
        }
        // lastApply is read as milliseconds since the epoch and formatted with the first locale of
        // the current configuration; null means nothing was applied yet.
        Number lastAttempt = state.lastApply;
        int index = 0;
        String string;
        if (lastAttempt != null) {
            Object[] args = new Object[1];
            long longValue = lastAttempt.longValue();
            args[0] = DateFormat.getDateTimeInstance(2, 3, getResources().getConfiguration().getLocales().get(0))
                    .format(new Date(longValue));
            string = getString(R.string.setup_cleanup_last_attempt, args);
            // Falls back to the never-applied text if the formatted string comes back null.
            if (string == null) {
                string = getString(R.string.setup_cleanup_never_applied);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            }
        } else {
            string = getString(R.string.setup_cleanup_never_applied);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        }
        lastApplyView.setText(string);
        // Descriptions are evaluated after helperState is set, so any source that reads it sees
        // the new snapshot.
        ArrayList rowList = rows;
        int size = rowList.size();
        while (index < size) {
            Object item = rowList.get(index);
            index++;
            OptionRow optionRow = (OptionRow) item;
            optionRow.label.setText((CharSequence) optionRow.action.invoke());
        }
    }

    /**
     * Shows stored results once. It requires resumed and not destroyed, and clears pendingResults
     * before showing so a later call does not repeat them. The dialog anchors to the row whose key
     * equals focusKey, or else the first row. If the activity is not resumed, the text stays
     * stored for the next onResume.
     */
    public final void showPendingResults() {
        if (resumed && !destroyed) {
            String results = this.pendingResults;
            if (results != null) {
                Object next = null;
                this.pendingResults = null;
                ArrayList rowList = rows;
                int size = rowList.size();
                int index = 0;
                while (index < size) {
                    Object item = rowList.get(index);
                    index++;
                    if (Intrinsics.areEqual(((OptionRow) item).key, focusKey)) {
                        next = item;
                        break;
                    }
                }
                OptionRow focusedRow = (OptionRow) next;
                // onCreate always adds the refresh, restore and enable_all rows, so the first-row
                // fallback has a row to use.
                LinearLayout linearLayout = focusedRow != null ? focusedRow.row : ((OptionRow) CollectionUtils.first(rowList)).row;
                String string = getString(R.string.setup_cleanup_results);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                showMessage(this, linearLayout, string, results);
                return;
            }
        }
    }

    /**
     * Restores the saved focus key and builds the screen: a header, a weighted scroll area holding
     * info lines and action rows, and a footer. It then focuses the matching row, or the first
     * one.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object focused = null;
        // A fresh start has no bundle, so focusKey is null and the first row gets focus.
        this.focusKey = savedInstanceState != null ? savedInstanceState.getString("focus") : null;
        Typeface typeface = UiHelper.mediumTypeface;
        UiHelper.setImmersiveStatusBar(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundColor(UiHelper.getBackgroundColor());
        linearLayout.setPadding(UiHelper.dpToPx(this, 48), UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 48), UiHelper.dpToPx(this, 16));
        String string = getString(R.string.settings_brand_section, getString(R.string.settings_system));
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        TextView textViewCreateTextView = UiHelper.createTextView(this, string, 13.0f, -3228493);
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 24), linearLayout, textViewCreateTextView);
        String string2 = getString(R.string.setup_cleanup_xgimi);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        TextView textViewCreateTextView2 = UiHelper.createTextView(this, string2, 32.0f, -2577);
        int titleHeight = UiHelper.dpToPx(this, 52);
        linearLayout.addView(textViewCreateTextView2, new LinearLayout.LayoutParams(-1, titleHeight));
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        int index = 0;
        KeyAwareScrollView keyAwareScrollView = new KeyAwareScrollView(this, 0);
        keyAwareScrollView.setFocusable(false);
        keyAwareScrollView.setVerticalScrollBarEnabled(false);
        keyAwareScrollView.setClipToPadding(false);
        keyAwareScrollView.setPadding(UiHelper.dpToPx(this, 3), UiHelper.dpToPx(this, 8), UiHelper.dpToPx(this, 3), UiHelper.dpToPx(this, 12));
        keyAwareScrollView.setOverScrollMode(2);
        keyAwareScrollView.addView(linearLayout2, new FrameLayout.LayoutParams(-1, -2));
        // Zero height with weight 1 makes the scroll area take the height left after the header
        // and footer.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, 0);
        layoutParams3.weight = 1.0f;
        linearLayout.addView(keyAwareScrollView, layoutParams3);
        // The intro text takes the literal adb command as its format argument.
        String string3 = getString(R.string.setup_cleanup_intro, "adb shell pm enable <package>");
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        addTextRow(this, linearLayout2, string3);
        String string4 = getString(R.string.setup_cleanup_allowlist);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        addTextRow(this, linearLayout2, string4);
        String string5 = getString(R.string.setup_cleanup_tested);
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        addTextRow(this, linearLayout2, string5);
        String string6 = getString(R.string.setup_helper_checking);
        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
        // Kept so updateHelperState can replace the checking text.
        this.helperStatus = addTextRow(this, linearLayout2, string6);
        String string7 = getString(R.string.setup_cleanup_never_applied);
        Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
        this.lastApplyView = addTextRow(this, linearLayout2, string7);
        String string8 = getString(R.string.setup_cleanup_check);
        Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
        // Row keys used for focus restore are refresh, each ItemDetail name, restore, enable_all
        // and each package name.
        addActionRow(linearLayout2, "refresh", string8, new ActivityTextProvider(this, 1), new CleanupActionHandler(this, 4));
        Iterator iterator = ItemDetail.entries.iterator();
        while (true) {
            ArrayIterator arrayIterator = (ArrayIterator) iterator;
            if (!arrayIterator.hasNext()) {
                break;
            }
            ItemDetail itemDetail = (ItemDetail) arrayIterator.next();
            String name = itemDetail.name();
            String string9 = getString(itemDetail.labelRes);
            Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
            // Each entry gets a description source and a click callback, both built from this
            // activity and the entry.
            addActionRow(linearLayout2, name, string9, new DispatchTask2((Object) this, (Object) itemDetail, 4), new DispatchCallback(this, itemDetail, 3));
        }
        String string10 = getString(R.string.setup_cleanup_restore);
        Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
        addActionRow(linearLayout2, "restore", string10, new ActivityTextProvider(this, 2), new CleanupActionHandler(this, 5));
        String string11 = getString(R.string.setup_cleanup_enable_all);
        Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
        addActionRow(linearLayout2, "enable_all", string11, new ActivityTextProvider(this, 3), new CleanupActionHandler(this, 6));
        Typeface listTypeface = UiHelper.mediumTypeface;
        String string12 = getString(R.string.setup_cleanup_listed);
        Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
        TextView textViewCreateTextView3 = UiHelper.createTextView(this, string12, 13.0f, -3228493);
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 38), linearLayout2, textViewCreateTextView3);
        // One row per catalogued package, keyed by package name and labelled by describeChange.
        for (CleanupPackage cleanupPackage : (List<CleanupPackage>) CleanupCatalog.packages) {
            addActionRow(linearLayout2, cleanupPackage.packageName, describeChange(cleanupPackage), new DispatchTask2(cleanupPackage, this, 3), new DispatchCallback(this, cleanupPackage, 2));
        }
        Typeface footerTypeface = UiHelper.mediumTypeface;
        String string13 = getString(R.string.setup_cleanup_navigation);
        Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
        TextView textViewCreateTextView4 = UiHelper.createTextView(this, string13, 14.0f, -3228493);
        // The footer starts as navigation help, and startCheck later replaces it with the checking
        // text.
        this.progressView = textViewCreateTextView4;
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 40), linearLayout, textViewCreateTextView4);
        setContentView(linearLayout);
        // Same first-match lookup as showPendingResults; an unknown or null key falls back to the
        // first row.
        ArrayList rowList = this.rows;
        int size = rowList.size();
        while (index < size) {
            Object item = rowList.get(index);
            index++;
            if (Intrinsics.areEqual(((OptionRow) item).key, this.focusKey)) {
                focused = item;
                break;
            }
        }
        OptionRow focusedRow = (OptionRow) focused;
        (focusedRow == null ? (OptionRow) CollectionUtils.first(rowList) : focusedRow).row.requestFocus();
    }

    @Override
    public final void onDestroy() {
        // Set before dismissing, so any later showDialog or showPendingResults call does nothing.
        this.destroyed = true;
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set before startCheck and showPendingResults because showPendingResults, and any dialog,
        // need it true.
        this.resumed = true;
        Typeface typeface = UiHelper.mediumTypeface;
        UiHelper.setImmersiveStatusBar(this);
        // Each resume re-runs the helper check, subject to the checking guard, then shows results
        // stored while the activity was away.
        startCheck();
        showPendingResults();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        // Saved under the same "focus" key that onCreate reads.
        outState.putString("focus", this.focusKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        // Cleared first so dialogs requested while stopped are skipped. The open dialog is
        // dismissed, but pendingResults stays stored for the next resume.
        this.resumed = false;
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onStop();
    }
}
