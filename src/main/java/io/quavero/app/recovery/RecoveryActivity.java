/*
 * Recovery screen that lists settings which can be restored after setup, built from a
 * RecoveryState. state starts null, and showRecoveryMenu then shows a single loading entry; once a
 * state is present it builds the full list of restore actions from it. Every onResume runs a
 * progress task with RecoveryStateCallback. The intent extras firmware_current and
 * firmware_changed add a change notice to the menu and a one-time recording task that starts when
 * the window gains focus. languageTarget, cleanupBefore and noticeRecorded are saved in
 * onSaveInstanceState and restored in onCreate.
 */
package io.quavero.app.recovery;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import app.settings.DiagSupplier;
import app.settings.CurrentSelection;
import app.settings.ProjectorBrand;
import app.settings.ActionTask2;
import app.settings.Util;

import app.setup.SetupUtilsKt;

import io.quavero.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import privileged.ConnectionState;
import privileged.LambdaFunction;
import privileged.Status;

import app.quicktile.DialogActionTask;

import app.firmware.RecoveryState;
import app.firmware.RestoreAction;
import app.firmware.RecoveryDialogAction;
import app.firmware.RecoveryTaskAction;
import app.firmware.RecoveryStateCallback;
import app.firmware.RecoveryVerifyCallback;
import app.firmware.RecoveryAction;
import app.firmware.ResetAppsWarningAction;
import app.firmware.RecoveryConfirmAction;

import app.callbacks.BaseDialogActivity;
import app.callbacks.TvAction;

import kotlin.Pair;

import app.common.AppLanguageSnapshot;
import app.common.LanguageApp;

import app.regex.StringUtils;
import app.regex.UpdateHelper;

import app.util.CollectionUtils;
import app.util.IndexUtils;
import kotlin.collections.EmptyList;

import kotlin.collections.builders.ListBuilder;

import callbacks.Mapper;
import kotlin.jvm.functions.Function1;

public final class RecoveryActivity extends BaseDialogActivity {
    public static final int pendingLoader = 0;
    public static final int defaultValue = 0;
    /**
     * Null means no snapshot yet, and showRecoveryMenu then renders only the loading entry.
     */
    public RecoveryState state;
    public String languageTarget;
    /**
     * Null means no value; it is saved as -1, and any negative value read back becomes null again.
     */
    public Integer cleanupBefore;
    /**
     * Guards the recording task so it starts at most once, also across activity recreation.
     */
    public boolean noticeRecorded;
    /**
     * Written by onPause and onResume; volatile so that a read from another thread sees the latest
     * value.
     */
    public volatile boolean resumed;

    // Bits in flags mark arguments left at their defaults.
    public static void runWithProgress(RecoveryActivity activity, String name, Function1 onResult, Function1 onDone, int flags) {
        // Bit 4 replaces onDone with LambdaFunction(3), and bit 8 makes the progress dialog
        // non-cancelable. With flags 12 both happen; with flags 0 onDone is used and the dialog
        // can be canceled.
        Function1 doneAction = (flags & 4) != 0 ? new LambdaFunction(3) : onDone;
        boolean cancelable = (flags & 8) == 0;
        // The name is formatted into the setup_updating text shown while the task runs.
        String message = activity.getString(R.string.setup_updating, name);
        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
        DialogActionTask task = new DialogActionTask(activity, activity, onResult, doneAction, 2);
        BaseDialogActivity.runWithProgress(activity, message, task, cancelable, new RecoveryVerifyCallback(activity, name, 4), 8);
    }

    public final void showRecordingNotice() {
        String currentFirmware = getIntent().getStringExtra("firmware_current");
        // Runs only with both firmware extras present, the task not yet started, no busy work and
        // the window focused. The sole shown caller is onWindowFocusChanged with focus gained.
        if (currentFirmware != null && getIntent().getStringExtra("firmware_changed") != null && !noticeRecorded && !busy
                && hasWindowFocus()) {
            // Set before the task starts, so another focus gain while it runs does not start a
            // second one.
            noticeRecorded = true;
            String message = getString(R.string.setup_notice_recording);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            BaseDialogActivity.runWithProgress(this, message, new RecoveryTaskAction(this, currentFirmware, 5), false,
                    new RecoveryStateCallback(this, 9), 12);
        }
    }

    /**
     * Example: disabledApps 2 and otherDisabled 0 give one plural phrase. When both are positive,
     * the two phrases are joined with " · ". When both are zero or below, the result is null, and
     * showRecoveryMenu then shows setup_none.
     */
    public final String describeDisabled(RecoveryState state) {
        ArrayList parts = new ArrayList<>();
        int ownedDisabled = state.disabledApps;
        int otherDisabled = state.otherDisabled;
        if (ownedDisabled > 0) {
            String quantityString = getResources()
                    .getQuantityString(R.plurals.setup_owned_disabled, ownedDisabled, Integer.valueOf(ownedDisabled));
            Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
            parts.add(quantityString);
        }
        if (otherDisabled > 0) {
            parts.add(getResources().getQuantityString(R.plurals.setup_other_disabled, otherDisabled, Integer.valueOf(otherDisabled)));
        }
        // An empty list becomes null, so callers get null rather than an empty string.
        if (parts.isEmpty()) {
            parts = null;
        }
        if (parts != null) {
            return CollectionUtils.joinToString(parts, " \u00b7 ", null, null, null, 62);
        }
        return null;
    }

    public final String getCancelText() {
        String string = getString(R.string.common_cancel);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    public final void showRecoveryMenu() {
        RecoveryState sourceState = this.state;
        String title = getString(R.string.setup_recovery_title);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        String subtitle = getString(R.string.settings_brand_section, getString(R.string.settings_system));
        Intrinsics.checkNotNullExpressionValue(subtitle, "getString(...)");
        ListBuilder notices = UpdateHelper.createBuffer();
        String firmwareChange = getIntent().getStringExtra("firmware_changed");
        if (firmwareChange != null) {
            // Example: "1.2 → 1.3" gives the first part "1.2" and the second part "1.3". Text
            // without the arrow keeps the whole string first and uses "—" as the second part.
            List pairs = StringUtils.split(firmwareChange, new String[]{" \u2192 "}, 2);
            Object first = CollectionUtils.first(pairs);
            Object last;
            if (1 < pairs.size()) {
                last = pairs.get(1);
            } else {
                last = "\u2014";
            }
            Object[] args = new Object[2];
            args[0] = (String) first;
            Intrinsics.checkNotNullExpressionValue(last, "component2(...)");
            args[1] = (String) last;
            String changeNotice = getString(R.string.setup_notice_text, args);
            Intrinsics.checkNotNullExpressionValue(changeNotice, "getString(...)");
            // Added before the fixed notices, so when present it is always the first note;
            // onCreate focuses it through the key "note:0".
            notices.add(changeNotice);
        }
        String detail = getString(R.string.setup_recovery_detail);
        Intrinsics.checkNotNullExpressionValue(detail, "getString(...)");
        notices.add(detail);
        String warning = getString(R.string.setup_recovery_uninstall_warning);
        Intrinsics.checkNotNullExpressionValue(warning, "getString(...)");
        notices.add(warning);
        ListBuilder noticeList = UpdateHelper.finishBuffer(notices);
        List actions;
        // Without a state the action list is just one loading entry, and the notices above are
        // still shown.
        if (sourceState == null) {
            String reading = getString(R.string.setup_recovery_reading);
            Intrinsics.checkNotNullExpressionValue(reading, "getString(...)");
            DiagSupplier loadingAction = new DiagSupplier(19);
            actions = UpdateHelper.toSingletonList(new TvAction("loading", reading, "", loadingAction));
        } else {
            String originalTags = sourceState.originalTags;
            CurrentSelection home = sourceState.home;
            String homeLabel = home.label;
            boolean autoTime = sourceState.automatic;
            String timeZone = sourceState.zone;
            AppLanguageSnapshot snapshot = sourceState.appLanguages;
            // A blank original tag list counts as no restore target.
            if (originalTags == null || StringUtils.isBlank(originalTags)) {
                originalTags = null;
            }
            // Uses only the tag before the first comma. Example: "zh-CN,en-US" gives language
            // "zh", so isChinese is true and no switch to Chinese is offered.
            boolean isChinese = Intrinsics.areEqual(
                    Locale.forLanguageTag(StringUtils.substringBefore(sourceState.languageTags, ',')).getLanguage(), "zh");
            boolean switchToChinese = !isChinese;
            String languageAction;
            // A saved original language takes priority and is shown by its name, or by its tags
            // when no name exists. Otherwise the entry offers Chinese when the current language is
            // not Chinese, and reports unchanged when it is.
            if (originalTags != null) {
                String originalLabel = sourceState.originalName;
                languageAction = getString(R.string.setup_lang_restore_named, originalLabel == null ? originalTags : originalLabel);
            } else {
                languageAction = getString(!isChinese ? R.string.setup_use_chinese : R.string.setup_unchanged);
            }
            Intrinsics.checkNotNull(languageAction);
            String languageTitle = getString(R.string.setup_system_language);
            Intrinsics.checkNotNullExpressionValue(languageTitle, "getString(...)");
            String homeTitle = getString(R.string.setup_home_button);
            Intrinsics.checkNotNullExpressionValue(homeTitle, "getString(...)");
            String homeReturn = getString(R.string.setup_home_return);
            Intrinsics.checkNotNullExpressionValue(homeReturn, "getString(...)");
            String appsTitle = getString(R.string.setup_app_languages);
            Intrinsics.checkNotNullExpressionValue(appsTitle, "getString(...)");
            String timeTitle = getString(R.string.setup_time_zone);
            Intrinsics.checkNotNullExpressionValue(timeTitle, "getString(...)");
            String profilesTitle = getString(R.string.setup_picture_sound);
            Intrinsics.checkNotNullExpressionValue(profilesTitle, "getString(...)");
            Iterable apps = snapshot.apps;
            Status helperStatus = snapshot.helper;
            ArrayList visibleApps = new ArrayList<>();
            // Keeps only apps with a non-blank locale setting; their count drives the per-app
            // language item.
            for (Object app : apps) {
                String locales = ((LanguageApp) app).locales;
                if (locales != null && !StringUtils.isBlank(locales)) {
                    visibleApps.add(app);
                }
            }
            boolean online;
            // Online only when the helper status is exactly CONNECTED; every other state shows the
            // status text instead of counts.
            if (helperStatus.state == ConnectionState.CONNECTED) {
                online = true;
            } else {
                online = false;
            }
            Pair timeBefore = sourceState.timeBefore;
            boolean timeChanged;
            if (timeBefore != null) {
                Boolean savedAutomatic = (Boolean) timeBefore.getSecond();
                // Changed if the automatic flag differs, or if both are manual and the zone
                // differs. Example: saved (Europe/Berlin, manual) against current Asia/Tokyo,
                // manual, counts as changed. A saved automatic setting against a current automatic
                // one never counts as changed, whatever the zone.
                if (savedAutomatic.booleanValue() != autoTime || !savedAutomatic && !Intrinsics.areEqual(timeBefore.getFirst(), timeZone)) {
                    timeChanged = true;
                } else {
                    timeChanged = false;
                }
            } else {
                timeChanged = false;
            }
            String timeAction;
            // Three labels: no baseline when nothing was saved, a restore label when changed
            // (automatic, or manual with the saved zone), and unchanged otherwise.
            if (timeBefore == null) {
                timeAction = getString(R.string.setup_time_no_baseline);
            } else if (timeChanged) {
                if ((Boolean) timeBefore.getSecond()) {
                    timeAction = getString(R.string.setup_time_restore_auto);
                } else {
                    timeAction = getString(R.string.setup_time_restore_manual, timeBefore.getFirst());
                }
            } else {
                timeAction = getString(R.string.setup_unchanged);
            }
            Intrinsics.checkNotNull(timeAction);
            String languageSummary = getString(R.string.setup_current_action, sourceState.languageName, languageAction);
            Intrinsics.checkNotNullExpressionValue(languageSummary, "getString(...)");
            RestoreAction languageRestore = new RestoreAction(originalTags, switchToChinese, this, languageAction, languageTitle);
            TvAction languageItem = new TvAction("language", languageTitle, languageSummary, languageRestore);
            TvAction oemItem;
            // This item exists only while settingsOverridePending is set; otherwise its slot stays
            // null and is dropped below.
            if (sourceState.settingsOverridePending) {
                String oemTitle = getString(R.string.review_restore_oem_locale);
                Intrinsics.checkNotNullExpressionValue(oemTitle, "getString(...)");
                String oemDetail = getString(R.string.review_restore_oem_locale_detail);
                Intrinsics.checkNotNullExpressionValue(oemDetail, "getString(...)");
                RecoveryTaskAction oemRestore = new RecoveryTaskAction(this, originalTags, 6);
                oemItem = new TvAction("oem_language", oemTitle, oemDetail, oemRestore);
            } else {
                oemItem = null;
            }
            String homeSummary;
            // When isHome is set, the summary offers the return action. Otherwise the summary says
            // unchanged: for that ProjectorBrand kind with a fixed resource name, and for any
            // other kind with the home label.
            if (sourceState.isHome) {
                homeSummary = getString(R.string.setup_current_action, homeLabel, homeReturn);
            } else if (home.kind == ProjectorBrand.XGIMI) {
                homeSummary = getString(R.string.setup_unchanged_named, getString(R.string.setup_xgimi_home));
            } else {
                homeSummary = getString(R.string.setup_unchanged_named, homeLabel);
            }
            Intrinsics.checkNotNull(homeSummary);
            DialogActionTask homeRestore = new DialogActionTask(sourceState, this, homeReturn, homeTitle, 3);
            TvAction homeItem = new TvAction("home", homeTitle, homeSummary, homeRestore);
            TvAction dreamItem;
            // The dream item appears only when the "dream_recovery" preferences hold saved = true.
            if (getSharedPreferences("dream_recovery", 0).getBoolean("saved", false)) {
                String dreamTitle = getString(R.string.look_dream_restore);
                Intrinsics.checkNotNullExpressionValue(dreamTitle, "getString(...)");
                String dreamHelp = getString(R.string.help_look_dream_restore);
                Intrinsics.checkNotNullExpressionValue(dreamHelp, "getString(...)");
                RecoveryAction dreamRestore = new RecoveryAction(this, 10);
                dreamItem = new TvAction("dream", dreamTitle, dreamHelp, dreamRestore);
            } else {
                dreamItem = null;
            }
            String cleanupTitle = getString(R.string.setup_disabled_apps);
            Intrinsics.checkNotNullExpressionValue(cleanupTitle, "getString(...)");
            String disabledSummary = describeDisabled(sourceState);
            String cleanupSummary;
            // Falls back to setup_none whenever describeDisabled returns null.
            if (disabledSummary == null || (cleanupSummary = getString(R.string.setup_cleanup_status, disabledSummary)) == null) {
                cleanupSummary = getString(R.string.setup_none);
                Intrinsics.checkNotNullExpressionValue(cleanupSummary, "getString(...)");
            }
            RecoveryDialogAction cleanupAction = new RecoveryDialogAction(sourceState, this);
            TvAction cleanupItem = new TvAction("cleanup", cleanupTitle, cleanupSummary, cleanupAction);
            TvAction appsItem;
            // Per-app language settings exist only from API 33 (Android 13), so on older releases
            // this slot stays null.
            if (Build.VERSION.SDK_INT >= 33) {
                Object[] args = new Object[1];
                int size = visibleApps.size();
                Resources resources = getResources();
                args[0] = size;
                String followSummary = resources.getQuantityString(R.plurals.setup_reset_follow, size, args);
                Intrinsics.checkNotNullExpressionValue(followSummary, "getQuantityString(...)");
                String appsSummary;
                // The order is: helper status text when offline, then the all-follow text when no
                // app has a locale, then the plural count.
                if (!online) {
                    appsSummary = SetupUtilsKt.describeStatus(this, helperStatus);
                } else if (size == 0) {
                    appsSummary = getString(R.string.setup_apps_all_follow);
                    Intrinsics.checkNotNullExpressionValue(appsSummary, "getString(...)");
                } else {
                    appsSummary = followSummary;
                }
                ResetAppsWarningAction appsAction = new ResetAppsWarningAction(online, size, this, followSummary, visibleApps, appsTitle);
                appsItem = new TvAction("apps", appsTitle, appsSummary, appsAction);
            } else {
                appsItem = null;
            }
            // Two lines: the current zone with automatic or manual mode, then the action chosen
            // above.
            String timeSummary = Util.concat3(getString(R.string.setup_current_action, timeZone,
                    getString(autoTime ? R.string.setup_automatic : R.string.setup_manual)), "\n", timeAction);
            RestoreAction timeRestore = new RestoreAction(timeChanged, timeBefore, this, timeAction, timeTitle);
            TvAction timeItem = new TvAction("time", timeTitle, timeSummary, timeRestore);
            int profileLabel = sourceState.profileUndo ? R.string.setup_profile_undo : R.string.setup_profile_no_undo;
            // Eight slots in fixed display order. The null slots (oem, dream, apps) are removed by
            // listOfNotNull, and the order of the rest is kept.
            TvAction[] items = new TvAction[8];
            String profileSummary = getString(profileLabel);
            Intrinsics.checkNotNullExpressionValue(profileSummary, "getString(...)");
            ActionTask2 profileAction = new ActionTask2(sourceState, this, profilesTitle, 4);
            TvAction profileItem = new TvAction("profiles", profilesTitle, profileSummary, profileAction);
            items[0] = languageItem;
            items[1] = oemItem;
            items[2] = homeItem;
            items[3] = dreamItem;
            items[4] = cleanupItem;
            items[5] = appsItem;
            items[6] = timeItem;
            items[7] = profileItem;
            ArrayList mainItems = IndexUtils.listOfNotNull(items);
            TvAction updateAccessItem;
            if (sourceState.updateInstallAccess) {
                String accessTitle = getString(R.string.update_undo_access);
                Intrinsics.checkNotNullExpressionValue(accessTitle, "getString(...)");
                String accessDetail = getString(R.string.update_undo_detail);
                Intrinsics.checkNotNullExpressionValue(accessDetail, "getString(...)");
                RecoveryConfirmAction accessAction = new RecoveryConfirmAction(this, accessTitle, accessDetail, 0);
                updateAccessItem = new TvAction("update_install_access", accessTitle, accessDetail, accessAction);
            } else {
                updateAccessItem = null;
            }
            TvAction installAccessItem;
            if (sourceState.thirdPartyInstallAccess) {
                String accessTitle = getString(R.string.install_access_undo);
                Intrinsics.checkNotNullExpressionValue(accessTitle, "getString(...)");
                String accessDetail = getString(R.string.install_access_undo_help);
                Intrinsics.checkNotNullExpressionValue(accessDetail, "getString(...)");
                RecoveryConfirmAction accessAction = new RecoveryConfirmAction(this, accessTitle, accessDetail, 1);
                installAccessItem = new TvAction("third_party_install_access", accessTitle, accessDetail, accessAction);
            } else {
                installAccessItem = null;
            }
            // The install-access undo items follow the main items, each present only when its flag
            // is set.
            ArrayList withAccessItems = CollectionUtils.plus(mainItems,
                    IndexUtils.listOfNotNull(new TvAction[]{updateAccessItem, installAccessItem}));
            List adbItems;
            if (sourceState.networkAdbAtBoot) {
                String adbTitle = getString(R.string.setup_adb_boot_off);
                Intrinsics.checkNotNullExpressionValue(adbTitle, "getString(...)");
                String adbDetail = getString(R.string.review_adb_auto_on);
                Intrinsics.checkNotNullExpressionValue(adbDetail, "getString(...)");
                RecoveryDialogAction adbAction = new RecoveryDialogAction(this, sourceState);
                adbItems = UpdateHelper.toSingletonList(new TvAction("network_adb", adbTitle, adbDetail, adbAction));
            } else {
                adbItems = EmptyList.INSTANCE;
            }
            // The final order is the main items, then the access items, then the network ADB item
            // when networkAdbAtBoot is set.
            actions = CollectionUtils.plus(withAccessItems, adbItems);
        }
        // The whole content is rebuilt on each call, so calling this again after the state changes
        // replaces the list.
        BaseDialogActivity.buildContent(this, title, subtitle, noticeList, actions, false, null, null, 112);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Integer savedCleanup = null;
        this.languageTarget = bundle != null ? bundle.getString("language_target") : null;
        if (bundle != null) {
            // onSaveInstanceState writes -1 for null, which the check below turns back into null;
            // any value of zero or more is kept.
            int cleanupValue = bundle.getInt("cleanup_before");
            Integer boxedCleanup = cleanupValue;
            if (cleanupValue >= 0) {
                savedCleanup = boxedCleanup;
            }
        }
        this.cleanupBefore = savedCleanup;
        this.noticeRecorded = bundle != null ? bundle.getBoolean("notice_recorded") : false;
        // Only on first creation, not on recreation, does focus start on the firmware change
        // notice, the first note.
        if (bundle == null && getIntent().getStringExtra("firmware_changed") != null) {
            this.focusKey = "note:0";
        }
        showRecoveryMenu();
    }

    @Override
    public final void onPause() {
        // Cleared before super.onPause, so the flag is already false while the pause proceeds.
        this.resumed = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        String reading = getString(R.string.setup_recovery_reading);
        Intrinsics.checkNotNullExpressionValue(reading, "getString(...)");
        // Each resume reloads the recovery state behind a non-cancelable progress dialog (flags
        // 12), so changes made elsewhere appear on return.
        BaseDialogActivity.runWithProgress(this, reading, new RecoveryAction(this, 0), false, new RecoveryStateCallback(this, 0), 12);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        outState.putString("language_target", this.languageTarget);
        Integer cleanupBefore = this.cleanupBefore;
        // -1 stands for null here; onCreate keeps only values of zero or more.
        outState.putInt("cleanup_before", cleanupBefore != null ? cleanupBefore.intValue() : -1);
        outState.putBoolean("notice_recorded", this.noticeRecorded);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Gaining focus is the trigger for the one-time recording task; losing focus does
            // nothing.
            showRecordingNotice();
        }
    }
}
