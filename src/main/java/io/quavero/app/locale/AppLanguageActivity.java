/*
 * Lists installed apps with their per-app language settings and offers bulk English or reset
 * actions plus a per-app choice. On API levels below 33 it closes at once. Otherwise onCreate
 * draws the list from whatever helperState holds, and every onResume runs loadApps behind a
 * progress dialog. ensureHelperConnected gates showApplyDialog, whose confirm button hands the
 * chosen labels and locale tag on. applyToPackages runs the per-package update behind its own
 * progress dialog.
 */
package io.quavero.app.locale;

import android.os.Build;
import android.os.Bundle;

import app.callbacks.BaseDialogActivity;
import app.callbacks.TvAction;
import app.common.AppLanguageSnapshot;
import app.common.LanguageApp;
import app.common.ProfileBackgroundTask;
import app.common.LanguageLabelMapper;
import app.common.LanguageSelectTask;
import app.common.LanguageSetupTask;
import app.common.SetupAppsTask;
import kotlin.Pair;
import kotlin.collections.builders.ListBuilder;
import app.regex.StringUtils;
import app.regex.UpdateHelper;
import app.settings.ActionTask2;
import app.settings.DiagSupplier;
import app.settings.Util;
import app.settings.ValueMapper;
import app.setup.SetupUtilsKt;
import app.util.ByteUtils;
import app.util.CollectionUtils;
import kotlin.collections.EmptyList;

import io.quavero.app.R;

import java.util.List;

import privileged.ConnectionState;
import privileged.Status;

public final class AppLanguageActivity extends BaseDialogActivity {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Latest snapshot of the app list and helper status. While it is null the list is empty and
     * the helper line shows the checking text.
     */
    public AppLanguageSnapshot helperState;

    public final void applyToPackages(String localeTag, List packages) {
        // The "setup" extra defaults to false when absent. It is forwarded to the background task
        // together with the tag and the package list.
        boolean setup = getIntent().getBooleanExtra("setup", false);
        // The plural form is picked by package count, and the count is also formatted into it; for
        // example, 3 packages picks the form for 3 and shows 3.
        String updating = getResources().getQuantityString(R.plurals.setup_updating_app_languages, packages.size(), Integer.valueOf(packages.size()));
        BaseDialogActivity.runWithProgress(this, updating, new ProfileBackgroundTask(this, packages, localeTag, setup, 0), false, new LanguageLabelMapper(this, 0), 12);
    }

    public final void loadApps() {
        String reading = getString(R.string.setup_apps_reading);
        BaseDialogActivity.runWithProgress(this, reading, new LanguageSetupTask(this, 1), false, new LanguageLabelMapper(this, 1), 12);
    }

    public final void showLanguageList() {
        List<LanguageApp> apps;
        AppLanguageSnapshot snapshot = this.helperState;
        // A null snapshot and a snapshot with null apps both fall back to an empty list, so only
        // the three fixed actions appear.
        if (snapshot == null || (apps = snapshot.apps) == null) {
            apps = EmptyList.INSTANCE;
        }
        String title = getString(R.string.setup_app_languages);
        String eyebrow = getString(R.string.language_eyebrow);
        // The status is described from the helper only when a snapshot exists; otherwise the
        // checking text is shown.
        String helperTitle = snapshot != null ? SetupUtilsKt.describeStatus(this, snapshot.helper) : getString(R.string.setup_helper_checking);
        List<String> detail = ByteUtils.listOf(helperTitle, getString(R.string.setup_apps_language_warning));
        ListBuilder<TvAction> items = UpdateHelper.createBuffer();
        String string = getString(R.string.setup_apps_non_xgimi_english);
        String string2 = getString(R.string.setup_apps_non_xgimi_detail, "com.xgimi");
        // The three fixed actions come before any per-app row. Both bulk actions receive the full
        // app list and are told apart by the last task argument.
        items.add(new TvAction("english", string, string2, new SetupAppsTask(this, apps, 0)));
        String string3 = getString(R.string.setup_apps_all_reset);
        String string4 = getString(R.string.setup_apps_all_reset_detail);
        items.add(new TvAction("reset", string3, string4, new SetupAppsTask(this, apps, 1)));
        String string5 = getString(R.string.setup_apps_refresh);
        items.add(new TvAction("refresh", string5, "", new LanguageSetupTask(this, 0)));
        for (LanguageApp app : apps) {
            String label = app.label;
            String pkg = app.pkg;
            // Each row is keyed by package name. Its detail is the package, a newline, and then
            // one of three texts: the unknown text when known is false, else the follows-system
            // text when locales is null, else the comma-split locales, each mapped to a label and
            // joined with ", ". For example, "en,fr" becomes the labels for en and fr separated by
            // a comma and a space.
            items.add(new TvAction(pkg, label, Util.concat3(pkg, "\n", !app.known ? getString(R.string.setup_unknown) : app.locales == null ? getString(R.string.setup_follows_system) : CollectionUtils.joinToString(StringUtils.split(app.locales, new char[]{','}, 0, 6), ", ", null, null, new LanguageLabelMapper(this, 2), 30)), new LanguageSelectTask(this, app, 3)));
        }
        BaseDialogActivity.buildContent(this, title, eyebrow, detail, UpdateHelper.finishBuffer(items), false, null, null, 112);
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        // Below API 33 the activity finishes without building any content.
        if (Build.VERSION.SDK_INT < 33) {
            finish();
        } else {
            showLanguageList();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        // Reloads on every resume, not only the first, unless the activity is finishing.
        loadApps();
    }

    public final boolean ensureHelperConnected() {
        AppLanguageSnapshot snapshot = this.helperState;
        Status s = snapshot != null ? snapshot.helper : null;
        // Only a helper state of CONNECTED passes. A missing snapshot or status counts as not
        // connected.
        if ((s != null ? s.state : null) == ConnectionState.CONNECTED) {
            return true;
        }
        // Explains the failure with the described status when one exists and with the retry text
        // otherwise, then returns false so callers stop.
        showMessageOrDefer(getString(R.string.setup_helper_needed), s != null ? SetupUtilsKt.describeStatus(this, s) : getString(R.string.setup_helper_retry));
        return false;
    }

    public final void showApplyDialog(final String pkg, final List<String> labels, final String localeTag) {
        String warning;
        // Does nothing more when not connected, because ensureHelperConnected has already shown
        // its message.
        if (ensureHelperConnected()) {
            if (labels.isEmpty()) {
                // With no matching labels, the package string becomes the message title and no
                // confirm button is offered.
                showMessageOrDefer(pkg, getString(R.string.setup_apps_no_match));
                return;
            }
            // A null tag means reset. Any other tag selects the English warning and the English
            // button plural.
            if (localeTag == null) {
                warning = getString(R.string.setup_apps_reset_warning);
            } else {
                warning = getString(R.string.setup_apps_english_warning);
            }
            String target = CollectionUtils.joinToString(labels, "\n\n", null, null, new ValueMapper(17), 30);
            // The body is the warning, a blank line, and then the labels separated by blank lines.
            // The confirm button's plural is counted by labels.size(), and the button passes the
            // labels and tag to ActionTask2; cancel gets its own handler.
            BaseDialogActivity.showMessage(this, pkg, Util.concat3(warning, "\n\n", target), ByteUtils.listOf(new Pair(getResources().getQuantityString(localeTag == null ? R.plurals.setup_reset_apps : R.plurals.setup_english_apps, labels.size(), Integer.valueOf(labels.size())), new ActionTask2(this, labels, localeTag, 1)), new Pair(getString(R.string.common_cancel), new DiagSupplier(11))), 0, 8);
        }
    }
}
