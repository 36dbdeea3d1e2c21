/*
 * Shows the self-update screen: either a what's-new dialog from stored notes, or the update status
 * with actions. The actions depend on the check state, a downloaded package and a pending install.
 * refresh rebuilds everything from UpdateChecker.loadUpdateState and this activity's fields.
 * stateListener and packageListener are registered in onCreate and removed in onDestroy.
 * launchInstall starts a pending install's confirm intent only while resumed. Downloads are
 * cancelled on stop, and a downloaded file is deleted on destroy or once it no longer matches the
 * offered release.
 */
package io.quavero.app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;

import app.callbacks.BaseDialogActivity;
import app.callbacks.TvAction;
import app.diagnostics.ActivityCallback;
import kotlin.Pair;
import app.installer.BackgroundRunner;
import app.installer.DownloadJob;
import app.installer.InstallStatus;
import app.installer.RequestRegistry;
import kotlin.jvm.internal.Intrinsics;
import app.license.ActionDispatcher;
import app.regex.StringUtils;
import app.regex.UpdateHelper;
import java.util.ListIterator;
import kotlin.collections.builders.ListBuilder;
import app.settings.SettingsLoader;
import app.update.UpdateActions;
import app.update.UpdateChannel;
import app.update.UpdateChecker;
import app.update.UpdateRelease;
import app.update.UpdateStartTask;
import app.update.UpdateStatus;
import app.update.UpdateStepTask;
import app.update.UpdatesActivityAction;
import app.update.WhatsNew;
import app.util.CollectionUtils;
import app.lists.CollectionUtils2;
import kotlin.collections.EmptySet;
import kotlin.collections.EmptyList;
import app.util.IndexUtils;
import kotlin.collections.builders.ListBuilder;

import io.quavero.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public final class UpdatesActivity extends BaseDialogActivity {
    public static final int DEFAULT_RESULT = 0;
    /**
     * When non-null, refresh shows only the what's-new dialog. It survives recreation through
     * onSaveInstanceState.
     */
    public String notes;
    /**
     * While non-null, refresh offers only a Cancel action.
     */
    public DownloadJob downloadTask;
    /**
     * Pairs the downloaded File with the UpdateRelease it was fetched for. refresh deletes it when
     * the offered release differs.
     */
    public Pair pendingDownload;
    /**
     * An extra line under the status. It is cleared when a check runs while nothing is downloading
     * or downloaded.
     */
    public String statusMessage;
    /**
     * The install state. Its confirm intent, session number and message drive the confirm and
     * cancel actions, the message line and launchInstall.
     */
    public InstallStatus pendingUpdate;
    public boolean updateFlag;
    /**
     * The preferred action id from the previous refresh, used to decide whether focus should move.
     */
    public String lastKey;
    /**
     * True from onResume until onPause; launchInstall does nothing while it is false.
     */
    public volatile boolean resumed;
    public final UpdatesActivityAction stateListener = new UpdatesActivityAction(this, 1);
    public final ActivityCallback packageListener = new ActivityCallback(4, this);

    /**
     * Acts only when resumed, not finishing, and status is the very object held in pendingUpdate,
     * so an outdated status is ignored. If startActivity throws, any session number is handed to a
     * background ActionDispatcher. pendingUpdate is replaced, the screen refreshed, and the
     * no-confirmation message shown.
     */
    public final void launchInstall(InstallStatus status) {
        if (this.resumed && !isFinishing() && this.pendingUpdate == status) {
            Intent intent = status.confirm;
            if (intent == null) {
                return;
            }
            try {
                startActivity(intent);
            } catch (Exception e) {
                Context applicationContext = getApplicationContext();
                Number session = status.session;
                if (session != null) {
                    BackgroundRunner.execute(new ActionDispatcher(applicationContext, session.intValue(), 5));
                }
                this.pendingUpdate = new InstallStatus(R.string.apps_store_no_confirmation, true, false, null, null, 28);
                refresh();
                String title = getString(R.string.update_title);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                String message = getString(R.string.apps_store_no_confirmation);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                showMessageOrDefer(title, message);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved notes take priority over the intent, so a recreated activity keeps its what's-new
        // text without looking it up again.
        String string = savedInstanceState != null ? savedInstanceState.getString("notes") : null;
        if (string == null) {
            if (getIntent().getBooleanExtra("whats_new", false)) {
                LinkedHashSet linkedHashSet = UpdateChecker.listeners;
                WhatsNew whatsNew = UpdateChecker.getWhatsNew(this);
                if (whatsNew != null) {
                    // Both keys are removed here; afterwards the notes remain only in this.notes
                    // and the saved state.
                    getSharedPreferences("updates", 0).edit().remove("whats_new").remove("installed_notes").apply();
                    UpdateChecker.notifyListeners();
                    string = whatsNew.notes;
                } else {
                    string = null;
                }
            } else {
                string = null;
            }
        }
        this.notes = string;
        // Picks up an install already registered under this key before the activity was created.
        this.pendingUpdate = (InstallStatus) RequestRegistry.pending.get("cinders-self-update");
        RequestRegistry.pendingIds.add(this.packageListener);
        UpdateChecker.listeners.add(this.stateListener);
        refresh();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        LinkedHashSet linkedHashSet = UpdateChecker.listeners;
        // A static flag, so the SettingsLoader runs once per process, on the first resume of any
        // instance.
        if (!UpdateChecker.started) {
            UpdateChecker.started = true;
            Context applicationContext = getApplicationContext();
            BackgroundRunner.execute(new SettingsLoader(applicationContext, 21));
        }
        UpdateChecker.checkForUpdates(this, false);
        refresh();
    }

    @Override
    public final void onPause() {
        this.resumed = false;
        super.onPause();
    }

    @Override
    public final void onStop() {
        LinkedHashSet linkedHashSet = UpdateChecker.listeners;
        // Cancelling on stop, not only on destroy, stops a download from running while the screen
        // is hidden.
        UpdateChecker.releaseActivity(this);
        DownloadJob downloadJob = this.downloadTask;
        if (downloadJob != null) {
            downloadJob.cancel();
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        RequestRegistry.pendingIds.remove(this.packageListener);
        UpdateChecker.listeners.remove(this.stateListener);
        DownloadJob downloadJob = this.downloadTask;
        if (downloadJob != null) {
            downloadJob.cancel();
        }
        // A completed download does not outlive the activity; its file is deleted here.
        Pair dialogHolder = this.pendingDownload;
        if (dialogHolder != null) {
            File file = (File) dialogHolder.getFirst();
            if (file != null) {
                file.delete();
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        outState.putString("notes", this.notes);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds all dialog content on each call. What's-new mode returns early. Otherwise the
     * status, action list, info lines and optional notes are derived from the loaded state, then
     * focus is recomputed.
     */
    public final void refresh() {
        String whatsNewArg;
        String lastCheckLine;
        String status;
        String notesLine;
        List notesLines;
        PackageInfo pkg;
        try {
            pkg = getPackageManager().getPackageInfo(getPackageName(), 134217728);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up this app's own package is not expected to fail; if it does, the checked
            // exception is rethrown unchecked.
            throw sneakyThrow(e);
        }
        Intrinsics.checkNotNullExpressionValue(pkg, "getPackageInfo(...)");
        // A null versionName shows as an empty string; the long version code is always included.
        String currentVersion = getString(R.string.update_current, pkg.versionName != null ? pkg.versionName : "", Long.valueOf(pkg.getLongVersionCode()));
        Intrinsics.checkNotNullExpressionValue(currentVersion, "getString(...)");
        String whatsNew = this.notes;
        if (whatsNew != null) {
            LinkedHashSet linkedHashSet = UpdateChecker.listeners;
            String installSource = UpdateChecker.getInstallSource(this);
            // Blank notes, such as "  ", show the generic what's-new text instead.
            if (StringUtils.isNullOrBlank(whatsNew)) {
                String genericNotes = getString(R.string.update_whats_new_generic);
                Intrinsics.checkNotNullExpressionValue(genericNotes, "getString(...)");
                whatsNewArg = genericNotes;
            } else {
                whatsNewArg = whatsNew;
            }
            ArrayList whatsNewLines = IndexUtils.asArrayList(new String[]{currentVersion, installSource, whatsNewArg});
            String whatsNewTitle = getString(R.string.update_whats_new);
            Intrinsics.checkNotNullExpressionValue(whatsNewTitle, "getString(...)");
            String updateTitle = getString(R.string.update_title);
            Intrinsics.checkNotNullExpressionValue(updateTitle, "getString(...)");
            String closeLabel = getString(R.string.common_close);
            Intrinsics.checkNotNullExpressionValue(closeLabel, "getString(...)");
            UpdatesActivityAction closeAction = new UpdatesActivityAction(this, 0);
            TvAction tvAction = new TvAction("close", closeLabel, "", closeAction);
            // The set holds the index of the notes line, 2 for this three-line list.
            BaseDialogActivity.buildContent(this, whatsNewTitle, updateTitle, whatsNewLines, UpdateHelper.toSingletonList(tvAction), true, UpdateHelper.toSingletonSet(IndexUtils.lastIndex(whatsNewLines)), null, 64);
            return;
        }
        LinkedHashSet linkedHashSet = UpdateChecker.listeners;
        UpdateStatus state = UpdateChecker.loadUpdateState(this);
        boolean checking = state.checking;
        // A new check with nothing downloading or downloaded clears the old status message.
        if (checking && this.downloadTask == null && this.pendingDownload == null) {
            this.statusMessage = null;
        }
        UpdateRelease update = state.release;
        Pair dialogHolder = this.pendingDownload;
        if (dialogHolder != null && !Intrinsics.areEqual(dialogHolder.getSecond(), update)) {
            // The downloaded package no longer matches the offered release
            ((File) dialogHolder.getFirst()).delete();
            this.pendingDownload = null;
            this.statusMessage = null;
        }
        InstallStatus pending = this.pendingUpdate;
        UpdateChannel channel = UpdateChecker.getChannel(this);
        // Read on every refresh, so after access is granted elsewhere, the next resume replaces
        // Access with Install.
        boolean packageInstallAllowed = getPackageManager().canRequestPackageInstalls();
        Number lastChecked = state.lastChecked;
        Date lastCheckTime = lastChecked != null ? new Date(lastChecked.longValue()) : null;
        // Status priority: checking, then failed, then available, then up to date when a check
        // time exists, else not checked.
        if (checking) {
            status = getString(R.string.update_checking);
        } else if (state.failed) {
            status = getString(R.string.update_check_failed);
        } else if (update != null) {
            status = getString(R.string.update_available, update.version);
        } else if (lastCheckTime != null) {
            status = getString(R.string.update_up_to_date);
        } else {
            status = getString(R.string.update_not_checked);
        }
        Intrinsics.checkNotNull(status);
        ListBuilder actions = UpdateHelper.createBuffer();
        // A running download allows only Cancel. A pending confirm intent gives Confirm and
        // Cancel. With no pending install or a finished one, a download matching the release gives
        // Install (or Access) plus Cancel; otherwise the check-state actions follow. A pending
        // unfinished install without confirm gets no actions.
        if (this.downloadTask != null) {
            String cancelLabel = getString(R.string.common_cancel);
            Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(...)");
            UpdatesActivityAction cancelDownload = new UpdatesActivityAction(this, 4);
            actions.add(new TvAction("cancel", cancelLabel, "", cancelDownload));
        } else {
            Intent intent = pending != null ? pending.confirm : null;
            if (intent != null) {
                String confirmLabel = getString(R.string.update_confirm_android);
                Intrinsics.checkNotNullExpressionValue(confirmLabel, "getString(...)");
                UpdateStepTask confirmStep = new UpdateStepTask(this, pending);
                actions.add(new TvAction("confirm", confirmLabel, "", confirmStep));
                String cancelLabel = getString(R.string.common_cancel);
                Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(...)");
                UpdateStepTask cancelStep = new UpdateStepTask(pending, this);
                actions.add(new TvAction("cancel", cancelLabel, "", cancelStep));
            } else if (pending == null || pending.finished) {
                Pair download = this.pendingDownload;
                if (download != null && Intrinsics.areEqual((UpdateRelease) download.getSecond(), update)) {
                    // Install is offered only when this app may request package installs;
                    // otherwise Access comes first.
                    if (packageInstallAllowed) {
                        String installLabel = getString(R.string.update_install);
                        Intrinsics.checkNotNullExpressionValue(installLabel, "getString(...)");
                        UpdatesActivityAction installAction = new UpdatesActivityAction(this, 7);
                        actions.add(new TvAction("install", installLabel, "", installAction));
                    } else {
                        String accessLabel = getString(R.string.update_allow_access);
                        Intrinsics.checkNotNullExpressionValue(accessLabel, "getString(...)");
                        UpdatesActivityAction accessAction = new UpdatesActivityAction(this, 2);
                        actions.add(new TvAction("access", accessLabel, "", accessAction));
                    }
                    String cancelLabel = getString(R.string.common_cancel);
                    Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(...)");
                    UpdatesActivityAction cancelAction = new UpdatesActivityAction(this, 8);
                    actions.add(new TvAction("cancel", cancelLabel, "", cancelAction));
                } else {
                    // Access appears when install permission is missing and either a release is
                    // offered or the pending message asks for install access.
                    if (!checking && !packageInstallAllowed && (update != null || (pending != null && pending.message == R.string.update_install_access))) {
                        String accessLabel = getString(R.string.update_allow_access);
                        Intrinsics.checkNotNullExpressionValue(accessLabel, "getString(...)");
                        UpdatesActivityAction accessAction = new UpdatesActivityAction(this, 2);
                        actions.add(new TvAction("access", accessLabel, "", accessAction));
                    }
                    // Download is hidden when the release needs a newer SDK; for example, minSdk
                    // 31 on SDK 30 shows the incompatible line instead.
                    if (!checking && update != null && update.minSdk <= Build.VERSION.SDK_INT) {
                        String downloadLabel = getString(R.string.update_download);
                        Intrinsics.checkNotNullExpressionValue(downloadLabel, "getString(...)");
                        UpdateStartTask downloadAction = new UpdateStartTask(this, update, 0);
                        actions.add(new TvAction("download", downloadLabel, "", downloadAction));
                    }
                    if (!checking) {
                        String checkLabel = getString(R.string.update_check_now);
                        Intrinsics.checkNotNullExpressionValue(checkLabel, "getString(...)");
                        UpdatesActivityAction checkAction = new UpdatesActivityAction(this, 9);
                        actions.add(new TvAction("check", checkLabel, "", checkAction));
                    }
                    if (!checking) {
                        String channelLabel = getString(R.string.update_channel, getString(channel.labelRes));
                        Intrinsics.checkNotNullExpressionValue(channelLabel, "getString(...)");
                        UpdatesActivityAction channelAction = new UpdatesActivityAction(this, 10);
                        actions.add(new TvAction("channel", channelLabel, "", channelAction));
                    }
                    // Dismiss needs both an offered release and a non-null result from
                    // findUndismissedUpdate.
                    if (!checking && update != null && UpdateChecker.findUndismissedUpdate(this) != null) {
                        String dismissLabel = getString(R.string.update_dismiss);
                        Intrinsics.checkNotNullExpressionValue(dismissLabel, "getString(...)");
                        UpdateStartTask dismissAction = new UpdateStartTask(this, update, 1);
                        actions.add(new TvAction("dismiss", dismissLabel, "", dismissAction));
                    }
                }
            }
        }
        ListBuilder actionRows = UpdateHelper.finishBuffer(actions);
        ListBuilder lines = UpdateHelper.createBuffer();
        // Line order: current version, last-check time, status, then the optional status message,
        // pending message and incompatibility note.
        lines.add(currentVersion);
        if (lastCheckTime == null) {
            lastCheckLine = getString(R.string.update_no_check_time);
        } else {
            lastCheckLine = getString(R.string.update_last_checked, DateFormat.getDateFormat(this).format(lastCheckTime), DateFormat.getTimeFormat(this).format(lastCheckTime));
        }
        Intrinsics.checkNotNull(lastCheckLine);
        lines.add(lastCheckLine);
        lines.add(status);
        String message = this.statusMessage;
        if (message != null) {
            lines.add(message);
        }
        // A pending install without a confirm intent adds its message as a line, since it has no
        // Confirm action.
        if (pending != null && pending.confirm == null) {
            String pendingMessage = getString(pending.message);
            Intrinsics.checkNotNullExpressionValue(pendingMessage, "getString(...)");
            lines.add(pendingMessage);
        }
        if (update != null && update.minSdk > Build.VERSION.SDK_INT) {
            String incompatible = getString(R.string.update_incompatible);
            Intrinsics.checkNotNullExpressionValue(incompatible, "getString(...)");
            lines.add(incompatible);
        }
        ListBuilder lineList = UpdateHelper.finishBuffer(lines);
        if (update != null) {
            String releaseNotes = update.notes;
            // Blank release notes count as absent, so no empty notes line is added.
            if (StringUtils.isNullOrBlank(releaseNotes)) {
                releaseNotes = null;
            }
            if (releaseNotes != null) {
                notesLine = getString(R.string.update_notes, releaseNotes);
            } else {
                notesLine = null;
            }
        } else {
            notesLine = null;
        }
        // Collects the chosen action ids so focus can be checked against them.
        int size = CollectionUtils2.size(actionRows);
        ArrayList actionIds = new ArrayList(size);
        ListIterator iterator = actionRows.listIterator(0);
        while (true) {
            ListIterator rowIterator = iterator;
            if (!rowIterator.hasNext()) {
                break;
            }
            actionIds.add(((TvAction) rowIterator.next()).id);
        }
        Set actionIdSet = CollectionUtils.toSet(actionIds);
        List actionList = UpdateActions.ACTIONS;
        String current = this.focusKey;
        String old = this.lastKey;
        // Compared with lastKey to tell whether the preferred action changed. For example, with
        // lastKey and fallback both "download" and "channel" focused and still shown, focus stays;
        // if "channel" disappears, focus moves to "download".
        String fallback = UpdateActions.firstMatchingAction(actionIdSet);
        // Keep the current focus unless the preferred action changed or the focused one is gone
        if (!Intrinsics.areEqual(fallback, old) || !CollectionUtils.contains(actionIdSet, current)) {
            current = fallback;
        }
        this.focusKey = current;
        // Same call on the same set, so it equals fallback.
        this.lastKey = UpdateActions.firstMatchingAction(actionIdSet);
        String updateTitle = getString(R.string.update_title);
        Intrinsics.checkNotNullExpressionValue(updateTitle, "getString(...)");
        String appName = getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
        if (notesLine != null) {
            notesLines = UpdateHelper.toSingletonList(notesLine);
        } else {
            notesLines = EmptyList.INSTANCE;
        }
        // Notes follow the status lines, and the set holds their index, lineList's size. For
        // example, four status lines put the notes at index 4; without notes the set is empty.
        BaseDialogActivity.buildContent(this, updateTitle, appName, CollectionUtils.combine(lineList, notesLines), actionRows, false, notesLine == null ? EmptySet.INSTANCE : UpdateHelper.toSingletonSet(Integer.valueOf(lineList.getSize())), null, 80);
    }

    /**
     * Rethrows any Throwable unchanged. The generic cast is unchecked, so callers need not declare
     * checked exceptions; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
