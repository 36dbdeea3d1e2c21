/*
 * Bundles UpdatesActivity's button and dialog callbacks in one Action, selected by mode. Install
 * access is granted as a chain: mode 2 asks for confirmation, its allow button runs mode 3, which
 * runs mode 5 behind a progress dialog, and mode 5 uses mode 6 to check that the activity is still
 * resumed. Mode 7 starts installing a pending download and mode 8 discards it. Mode 4 cancels a
 * running download, mode 9 starts a manual check, and unlisted modes show the channel picker.
 */
package app.update;

import android.content.Context;

import io.quavero.app.R;
import io.quavero.app.update.UpdatesActivity;

import java.io.File;
import java.util.ArrayList;

import callbacks.Action;

import app.callbacks.BackgroundTask;
import app.callbacks.BaseDialogActivity;
import app.callbacks.SettingsValueSupplier;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Unit;
import app.installer.BackgroundRunner;
import app.installer.InstallStatus;
import app.installer.RequestRegistry;
import privileged.ShellController;
import app.settings.ActionFunction;
import util.ArrayUtils;
import app.util.CollectionUtils;

public final class UpdatesActivityAction implements Action {
    public final int mode;
    public final UpdatesActivity activity;
    public UpdatesActivityAction(UpdatesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                int i = UpdatesActivity.DEFAULT_RESULT;
                activity.finish();
                return Unit.INSTANCE;
            }
            case 1: {
                int i = UpdatesActivity.DEFAULT_RESULT;
                activity.refresh();
                return Unit.INSTANCE;
            }
            case 2: { // asks before granting install access
                int i = UpdatesActivity.DEFAULT_RESULT;
                // The dialog gets two buttons in this order: cancel, bound to
                // SettingsValueSupplier(22), then allow, labelled with the title text and running
                // mode 3.
                int dialogCount = 2;
                Pair[] dialogBuilders = new Pair[dialogCount];
                final String title = activity.getString(R.string.update_allow_access);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                final String str19 = title;
                final String str20 = activity.getString(R.string.update_allow_detail);
                Intrinsics.checkNotNullExpressionValue(str20, "getString(...)");
                final String message = str20;
                final String cancel = activity.getString(R.string.common_cancel);
                Intrinsics.checkNotNullExpressionValue(cancel, "getString(...)");
                final String str21 = cancel;
                final SettingsValueSupplier listener = new SettingsValueSupplier(22);
                dialogBuilders[0] = new Pair(str21, listener);
                final String allow = title;
                final Object clickListener = new UpdatesActivityAction(activity, 3);
                dialogBuilders[1] = new Pair(allow, clickListener);
                BaseDialogActivity.showMessage(activity, str19, message, ArrayUtils.asList(dialogBuilders), 0, 8);
                return Unit.INSTANCE;
            }
            case 3: { // runs the access grant behind a progress dialog
                int i = UpdatesActivity.DEFAULT_RESULT;
                final String working = activity.getString(R.string.common_working);
                Intrinsics.checkNotNullExpressionValue(working, "getString(...)");
                final String msg = working;
                // Mode 5 does the work while the progress dialog shows the common working text.
                BaseDialogActivity.runWithProgress(activity, msg, new UpdatesActivityAction(activity, 5), false, new ActionFunction(7, activity), 12);
                return Unit.INSTANCE;
            }
            case 4: {
                var t = activity.downloadTask;
                // Cancels the DownloadJob stored by UpdateStartTask mode 0; nothing happens when
                // no download was started.
                if (t != null) t.cancel();
                return Unit.INSTANCE;
            }
            case 5: { // grants the install-packages app op through the shell when it is missing
                int i = UpdatesActivity.DEFAULT_RESULT;
                var ua = UpdateHelper.INSTANCE;
                Context context = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                var repeated = new UpdatesActivityAction(activity, 6);
                // Holding the UpdateHelper instance lock keeps two runs of this mode from
                // interleaving their reads and writes of the app-op mode and the saved preference.
                synchronized (ua) {
                    var pm = context.getPackageManager();
                    // When the app can already request package installs, nothing is changed.
                    if (!pm.canRequestPackageInstalls()) {
                        // ensureUpdateAccess receives mode 6, which reports whether the activity
                        // is still resumed.
                        UpdateHelper.ensureUpdateAccess(context, repeated);
                        var controller = ShellController.INSTANCE;
                        String packageName = context.getPackageName();
                        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                        String name = "REQUEST_INSTALL_PACKAGES";
                        final String packageMode = controller.getAppOpMode(packageName, name);
                        // An app op already set to allow that still leaves installs unavailable is
                        // not set again; it fails with the access-failed message instead.
                        if (packageMode.equals("allow")) {
                            if (!context.getPackageManager().canRequestPackageInstalls()) throw new IllegalStateException(context.getString(R.string.update_access_failed).toString());
                        } else {
                            // The shell change is made only while the activity is resumed;
                            // otherwise the install-access message is thrown.
                            if (!(Boolean) repeated.invoke()) throw new IllegalStateException(context.getString(R.string.update_install_access).toString());
                            String p = "update-install-access";
                            var prefs = context.getSharedPreferences(p, 0);
                            var editor = prefs.edit();
                            String packageName2 = "previous_mode";
                            // A mode already found by findPreviousMode is kept in preference to
                            // the current one, and the value is committed before the app op
                            // changes; if the commit fails, the app op is left as it was.
                            var previous = UpdateHelper.findPreviousMode(context);
                            if (previous == null) previous = packageMode;
                            if (!editor.putString(packageName2, previous).commit()) throw new IllegalStateException(context.getString(R.string.update_access_failed).toString());
                            var appPackage = context.getPackageName();
                            Intrinsics.checkNotNullExpressionValue(appPackage, "getPackageName(...)");
                            controller.setAppOpMode(appPackage, name, "allow");
                            // Checked again because setting the app op does not by itself show
                            // that installs are now allowed.
                            if (!context.getPackageManager().canRequestPackageInstalls()) throw new IllegalStateException(context.getString(R.string.update_access_failed).toString());
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 6: {
                // Returns a Boolean, which mode 5 casts when it invokes this.
                return activity.resumed;
            }
            case 7: { // starts installing the downloaded update once it is still the current release
                var download = activity.pendingDownload;
                // Installs only when a download is pending, the activity is resumed, no earlier
                // install is unfinished, and the release now reported by loadUpdateState equals
                // the one the file was downloaded for; if any condition fails, the download stays
                // pending.
                if (download != null && activity.resumed && ((activity.pendingUpdate == null || activity.pendingUpdate.finished) && Intrinsics.areEqual(UpdateChecker.loadUpdateState(activity).release, download.getSecond()))) {
                    activity.updateFlag = true;
                    activity.pendingDownload = null;
                    activity.statusMessage = null;
                    int str7 = R.string.update_preparing;
                    // The status is registered in RequestRegistry under the self-update session
                    // id, the same id UpdateStartTask mode 0 removes before a new download.
                    var status = activity.pendingUpdate = new InstallStatus(str7, false, false, null, null, 28);
                    var sessions = RequestRegistry.pending;
                    String s = "cinders-self-update";
                    sessions.put(s, status);
                    activity.refresh();
                    var c = activity.getApplicationContext();
                    // BackgroundTask receives the whole pending pair, file and release, to carry
                    // out the install.
                    BackgroundRunner.execute(new BackgroundTask(c, download, 4));
                }
                return Unit.INSTANCE;
            }
            case 8: { // discards the downloaded file
                var holder = activity.pendingDownload;
                if (holder != null) {
                    var file = (File)holder.getFirst();
                    // The result of delete is ignored, so the pending state is cleared even if the
                    // file remains.
                    if (file != null) file.delete();
                }
                activity.pendingDownload = null;
                activity.statusMessage = null;
                activity.refresh();
                return Unit.INSTANCE;
            }
            case 9: {
                int i = UpdatesActivity.DEFAULT_RESULT;
                // A manual check, still subject to the 30-second manual gate and skipped while
                // another check runs.
                UpdateChecker.checkForUpdates(activity, true);
                return Unit.INSTANCE;
            }
            default: { // lets the user pick an update channel
                int i = UpdatesActivity.DEFAULT_RESULT;
                // One entry per channel, in UpdateChannel.channels order, each running a
                // BackgroundTask for that channel when picked.
                final ArrayList entries = new ArrayList<>(CollectionUtils.sizeOrDefault(UpdateChannel.channels));
                var iterator = UpdateChannel.channels.iterator();
                while (iterator.hasNext()) {
                    final UpdateChannel channel = (UpdateChannel) iterator.next();
                    String label = activity.getString(channel.labelRes);
                    entries.add(new Pair(label, new BackgroundTask(activity, channel, 3)));
                }
                String title = activity.getString(R.string.update_channel_title);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                String msg = activity.getString(R.string.update_channel_notice);
                Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
                // The ordinal of the saved channel is passed as the preselected index.
                int current = UpdateChecker.getChannel(activity).ordinal();
                activity.showChoices(title, msg, entries, current);
                return Unit.INSTANCE;
            }
        }
    }
}
