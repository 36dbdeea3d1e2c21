/*
 * Covers the app store screen, install access for other apps and for the app itself, self-update,
 * and recovery after a firmware change. Steps are driven by key presses, and results are checked
 * through screen text, started intents and the shell commands recorded in Adbd.commands.
 * installed() registers ordinary apps with the Robolectric package manager. choose() moves focus
 * through a dialog until the focused button shows a given label, and ran() rebuilds the quoted
 * form the app sends to the shell so commands compare exactly. Releases, updates and the held
 * latch set through Servers are static and shared across tests, so selfUpdate republishes a plain
 * offer in a finally block.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.provider.Settings;

import host.Adbd;
import host.Apks;
import host.Servers;

import app.installer.AppRowHolder;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;
import io.quavero.app.store.InstallAccessActivity;
import io.quavero.app.store.InstallAccessRequestActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.update.UpdatesActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

import testing.AppTest;

/** The store, install access, self-update and recovery, against the stand-ins. */
public class InstallerJobsTest extends AppTest {

    /** A stand-in APK of an app whose contents no test reads (release listings, downloads not installed). */
    static File apk(String name) throws Exception {
        // Always builds package org.example.app at version 1, minimum SDK 21, for one ABI; only
        // the file name changes.
        return Apks.build(name, "org.example.app", 1, "1", 21, "armeabi-v7a");
    }

    /** Puts an ordinary app on the device: signed, with a TV launcher entry, asking to install other apps. */
    void installed(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The fixed version name 1.0 is what the store rows later show as the installed version.
        info.firstInstallTime = 1_700_000_000_000L;
        info.versionName = "1.0";
        // The permission and flag arrays must have the same length. Flag 0 marks the permission as
        // requested but not granted.
        info.requestedPermissions = new String[] {android.Manifest.permission.REQUEST_INSTALL_PACKAGES};
        info.requestedPermissionsFlags = new int[] {0};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // SigningInfo is created through Robolectric, and its single signature "0102" matches no
        // pinned key in the store checks below.
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        Shadows.shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature("0102")});
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        android.content.ComponentName activity = new android.content.ComponentName(pkg, pkg + ".MainActivity");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        // A LEANBACK_LAUNCHER filter gives the app a TV launcher entry, which is what the store's
        // Open starts.
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Whether the app ran the command through the privileged shell (the app quotes each word). */
    static boolean ran(String command) {
        // Each space becomes "' '" and the whole command is wrapped in quotes, so "cmd appops set"
        // is looked up as "'cmd' 'appops' 'set'".
        return Adbd.commands.contains("'" + command.replace(" ", "' '") + "'");
    }

    /** Moves down the dialog's buttons to the one labelled so, and presses OK on it. */
    private void choose(Dialog dialog, String label) {
        // Presses DOWN up to ten times until the focused text equals the label plus a newline. If
        // the label never gets focus, OK presses whatever has focus after ten moves.
        for (int i = 0; i < 10 && !focused(dialog.getWindow()).equals(label + "\n"); i++) {
            press(dialog, "DPAD_DOWN");
        }
        press(dialog, "DPAD_CENTER");
    }

    /** The text of the focused view of a window. */
    private String focused(android.view.Window window) {
        android.view.View focus = window.getDecorView().findFocus();
        // Gives "" when nothing has focus, so comparisons fail instead of throwing.
        return focus == null ? "" : screen(focus);
    }

    private String text(Dialog dialog) {
        return screen(dialog.getWindow().getDecorView());
    }

    @Test
    public void storeDownloadsShowsProgressCancelsAndRefusesAnApkNotSignedByItsPinnedKey() throws Exception {
        // A release is published for one catalog entry only. Its row shows the latest tag, while
        // another entry with no release shows that its release is missing.
        Servers.publishRelease("jellyfin/jellyfin-androidtv", "v0.17.2",
                Apks.build("jellyfin-androidtv-v0.17.2-release.apk", "org.jellyfin.androidtv", 1702, "0.17.2", 21, "armeabi-v7a"));
        StoreActivity store = start(StoreActivity.class);
        String rows = screen(store);
        assertTrue(rows, rows.contains("Jellyfin\n" + app.getString(R.string.apps_store_not_installed) + " · "
                + app.getString(R.string.apps_store_latest, "v0.17.2")));
        assertTrue(rows, rows.contains("SmartTube\n" + app.getString(R.string.apps_store_not_installed) + " · "
                + app.getString(R.string.apps_store_release_missing)));

        // DOWN then OK acts on the row whose release was published.
        press(store, "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(text(dialog()), text(dialog()).startsWith("Jellyfin\n"));
        choose(dialog(), app.getString(R.string.common_install));
        // Without install access the system screen that grants it opens first.
        Intent access = nextStarted();
        assertNotNull(access);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, access.getAction());
        // Grants install requests, so the next Install goes straight to the download.
        Shadows.shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        // Over a slow link the row shows the progress, and Cancel stops the download.
        Servers.held = new java.util.concurrent.CountDownLatch(1);
        press(store, "DPAD_CENTER");
        choose(dialog(), app.getString(R.string.common_install));
        String row = "Jellyfin\n" + app.getString(R.string.apps_store_not_installed) + " · " + app.getString(R.string.apps_store_latest, "v0.17.2") + " · ";
        // While the latch holds the server back, the download stays at the 50 percent step, shown
        // after the latest tag with " · ".
        assertEquals(row + app.getString(R.string.apps_store_progress, 50) + "\n", focused(store.getWindow()));
        press(store, "DPAD_CENTER");
        // Cancel sets the row to cancelling until the held transfer is released. countDown then
        // lets it end, and the row reads cancelled.
        choose(dialog(), app.getString(R.string.common_cancel));
        assertEquals(row + app.getString(R.string.apps_store_cancelling) + "\n", focused(store.getWindow()));
        Servers.held.countDown();
        settle();
        assertEquals(row + app.getString(R.string.apps_store_download_cancelled) + "\n", focused(store.getWindow()));

        // The third attempt completes. The downloaded APK is not signed by the key pinned for that
        // app, so the row reports a wrong signature.
        press(store, "DPAD_CENTER");
        choose(dialog(), app.getString(R.string.common_install));
        settle();
        assertEquals(row + app.getString(R.string.apps_store_wrong_signature) + "\n", focused(store.getWindow()));
    }

    @Test
    public void storeRowOpensRetriesShowsDetailsAndAllowsStores() throws Exception {
        // Both store apps are installed with the "0102" signature from installed().
        installed("dev.exampleowner12.obtainium", "Obtainium");
        installed("org.fdroid.fdroid", "F-Droid");
        StoreActivity store = start(StoreActivity.class);
        // The catalog's stores are its last rows: the test puts focus there instead of eighteen DPAD_DOWNs.
        for (Object row : store.rows) if (((AppRowHolder) row).app.id.equals("obtainium")) ((AppRowHolder) row).row.requestFocus();
        String installed = app.getString(R.string.apps_store_installed_version, "1.0");
        // The installed version 1.0 is shown, and no release has been published for this entry
        // yet.
        assertEquals("Obtainium\n" + installed + " · " + app.getString(R.string.apps_store_release_missing) + "\n", focused(store.getWindow()));

        // Allow stores: neither installed store is signed by a pinned key.
        press(store, "DPAD_CENTER");
        choose(dialog(), app.getString(R.string.apps_store_allow_stores));
        // Settles so the check of the installed stores can finish before the dialog is read.
        settle();
        // The dialog lists both reasons: a wrong installed key and no pinned key.
        assertTrue(text(dialog()), text(dialog()).contains(app.getString(R.string.apps_store_wrong_installed_key)));
        assertTrue(text(dialog()), text(dialog()).contains(app.getString(R.string.review_store_no_pin)));
        press(dialog(), "BACK");

        // Retry finds the release published since.
        Servers.publishRelease("exampleowner12/Obtainium", "v1.2.0", apk("app-armeabi-v7a-release.apk"));
        press(store, "DPAD_CENTER");
        // Retry fetches again and now finds the newly published v1.2.0 tag.
        choose(dialog(), app.getString(R.string.apps_store_retry));
        assertTrue(focused(store.getWindow()), focused(store.getWindow()).contains(installed + " · " + app.getString(R.string.apps_store_latest, "v1.2.0")));

        // Hold OK for the details.
        press(store, "LONG_DPAD_CENTER");
        assertTrue(text(dialog()), text(dialog()).contains(app.getString(R.string.apps_package_value, "dev.exampleowner12.obtainium")));
        press(dialog(), "BACK");

        press(store, "DPAD_CENTER");
        // Open starts the launcher activity that installed() registered for the package.
        choose(dialog(), app.getString(R.string.common_open));
        Intent open = nextStarted();
        assertEquals("dev.exampleowner12.obtainium", open.getComponent().getPackageName());
    }

    @Test
    public void installAccessIsAllowedAndTurnedOffThroughTheShell() throws Exception {
        installed("com.example.files", "File Manager");
        installed("com.example.share", "Share");
        InstallAccessActivity screen = start(InstallAccessActivity.class);
        String notAllowed = app.getString(R.string.install_access_not_allowed);
        // Both apps request install permission without holding it, so each is listed as not
        // allowed.
        assertTrue(screen(screen), screen(screen).contains("File Manager\ncom.example.files · " + notAllowed + "\nShare\ncom.example.share · " + notAllowed));

        press(screen, "DPAD_CENTER");
        assertTrue(text(dialog()), text(dialog()).startsWith(app.getString(R.string.install_access_question, "File Manager")));
        // Allow runs appops "allow" through the shell, and the row updates to allowed.
        choose(dialog(), app.getString(R.string.install_access_allow));
        assertTrue(Adbd.commands.toString(), ran("cmd appops set --user 0 com.example.files REQUEST_INSTALL_PACKAGES allow"));
        assertTrue(screen(screen), screen(screen).contains("com.example.files · " + app.getString(R.string.install_access_allowed)));
        press(screen, "DPAD_CENTER");
        assertTrue(text(dialog()), text(dialog()).startsWith(app.getString(R.string.install_access_off_question, "File Manager")));
        // Off sets the mode back to "default", not to a denial.
        choose(dialog(), app.getString(R.string.common_off));
        assertTrue(Adbd.commands.toString(), ran("cmd appops set --user 0 com.example.files REQUEST_INSTALL_PACKAGES default"));
        assertTrue(screen(screen), screen(screen).contains("com.example.files · " + notAllowed));

        // The system's unknown-sources screen, answered by the app for another app.
        InstallAccessRequestActivity request = start(InstallAccessRequestActivity.class,
                new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:com.example.share")));
        assertTrue(screen(request), screen(request).contains(app.getString(R.string.install_access_question, "Share")));
        // DOWN reaches the allow button. The screen then returns RESULT_OK and finishes.
        press(request, "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(Adbd.commands.toString(), ran("cmd appops set --user 0 com.example.share REQUEST_INSTALL_PACKAGES allow"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(request).getResultCode());
        assertTrue(request.isFinishing());
    }

    @Test
    public void selfUpdateIsCheckedDownloadedVerifiedAndCommitted() throws Exception {
        // The offer is for the app's own package at version code 2, name 1.1 and minimum SDK 26,
        // so it is newer than the installed app.
        Servers.publishUpdate("stable", Apks.build("quavero-1.1.apk", "io.quavero.app", 2, "1.1", 26, "armeabi-v7a"), 2, "1.1", 26,
                "Faster rows");
        // The finally block withdraws the offer even when an assertion fails.
        try {
            selfUpdate();
        } finally {
            // Withdrawn for the tests that follow: the server then offers nothing newer than the app.
            Servers.publishUpdate("stable", apk("quavero-1.0.apk"), 1, "1.0", 26, "");
        }
    }

    private void selfUpdate() {
        UpdatesActivity updates = start(UpdatesActivity.class);
        String shown = screen(updates);
        assertTrue(shown, shown.contains(app.getString(R.string.update_available, "1.1")));
        assertTrue(shown, shown.contains("Faster rows"));

        // Install access for the app itself, through the privileged shell.
        press(updates, "DPAD_UP", "DPAD_CENTER");
        choose(dialog(), app.getString(R.string.update_allow_access));
        assertTrue(Adbd.commands.toString(), ran("cmd appops set --user 0 io.quavero.app REQUEST_INSTALL_PACKAGES allow"));
        // The shell grant shows up as the package manager allowing install requests.
        assertTrue(app.getPackageManager().canRequestPackageInstalls());

        // Download: size, SHA-256, package, signer (the installed app's), version and minimum SDK match the offer.
        press(updates, "DPAD_CENTER");
        // Settles so the download and its checks finish before the screen is read.
        settle();
        assertTrue(screen(updates), screen(updates).contains(app.getString(R.string.update_verified)));

        // Install: a session for the app, written and committed; the system asks on its confirm screen.
        press(updates, "DPAD_CENTER");
        settle();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // The first session belongs to the app's own package.
        assertEquals("io.quavero.app", installer.getAllSessions().get(0).getAppPackageName());
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", nextStarted().getAction());
        // After the confirm screen starts, focus rests on a button that opens it again, and OK
        // starts it a second time.
        assertEquals(app.getString(R.string.update_confirm_android) + "\n", focused(updates.getWindow()));
        press(updates, "DPAD_CENTER");
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", nextStarted().getAction());
        // Cancel drops the waiting session.
        press(updates, "DPAD_DOWN", "DPAD_CENTER");
        settle();
        assertTrue(screen(updates), screen(updates).contains(app.getString(R.string.apps_store_install_aborted)));
        // Cancel leaves no installer sessions behind.
        assertTrue(installer.getAllSessions().isEmpty());

        // Dismiss, then the beta channel, which offers nothing newer.
        String dismiss = app.getString(R.string.update_dismiss);
        // Three DOWNs reach Dismiss. Pressing it removes the offer from the screen.
        press(updates, "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
        assertEquals(dismiss + "\n", focused(updates.getWindow()));
        press(updates, "DPAD_CENTER");
        assertFalse(screen(updates), screen(updates).contains(dismiss));
        // Two DOWNs reach the channel row. After beta is picked, OK leaves the screen showing the
        // beta channel and up to date.
        press(updates, "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        choose(dialog(), app.getString(R.string.update_channel_beta));
        press(updates, "DPAD_CENTER");
        shown = screen(updates);
        assertTrue(shown, shown.contains(app.getString(R.string.update_channel, app.getString(R.string.update_channel_beta))));
        assertTrue(shown, shown.contains(app.getString(R.string.update_up_to_date)));
    }

    @Test
    public void recoveryOpensAfterAFirmwareChangeAndUndoesInstallAccess() throws Exception {
        // A previous start probed another build, with a feature this one lacks; setup was done.
        app.getSharedPreferences("setup", 0).edit().putBoolean("finished", true).commit();
        // The stored probed build differs from the running build, and its "available" set holds a
        // feature the running build lacks.
        app.getSharedPreferences("firmware", 0).edit().putString("probed_build", "1|old|old").putString("probed_label", "1 / old")
                .putStringSet("available", java.util.Set.of("gone.feature")).commit();
        start(HomeActivity.class);
        // Home looks for a firmware change 15 s after it starts.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        settle();
        Intent recoveryIntent = null;
        // Drains every started intent and keeps the last one aimed at RecoveryActivity.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(RecoveryActivity.class.getName())) recoveryIntent = next;
        }
        assertNotNull(recoveryIntent);
        // The extra reads "old label → current INCREMENTAL / DISPLAY".
        assertEquals("1 / old → " + android.os.Build.VERSION.INCREMENTAL + " / " + android.os.Build.DISPLAY, recoveryIntent.getStringExtra("firmware_changed"));

        // The app gave an app install access through the system's unknown-sources screen.
        installed("com.example.files", "File Manager");
        InstallAccessRequestActivity request = start(InstallAccessRequestActivity.class,
                new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:com.example.files")));
        // DOWN reaches the allow button, which grants access through the shell.
        press(request, "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(Adbd.commands.toString(), ran("cmd appops set --user 0 com.example.files REQUEST_INSTALL_PACKAGES allow"));

        // Started with the intent from Home, so the screen gets the firmware_changed extra.
        RecoveryActivity recovery = start(RecoveryActivity.class, recoveryIntent);
        // Settles up to ten times while the reading message is still shown.
        for (int i = 0; i < 10 && screen(recovery).contains(app.getString(R.string.setup_recovery_reading)); i++) settle();
        String rows = screen(recovery);
        assertTrue(rows, rows.contains(app.getString(R.string.setup_notice_text, "1 / old", android.os.Build.VERSION.INCREMENTAL + " / " + android.os.Build.DISPLAY)));
        String undo = app.getString(R.string.install_access_undo);
        assertTrue(rows, rows.contains(undo));
        // From the row above (the test puts focus there instead of a dozen DPAD_DOWNs); the first key
        // also gives the window focus, and the screen records the notice meanwhile.
        recovery.viewsByKey.get("profiles").requestFocus();
        press(recovery, "DPAD_DOWN");
        // Waits while busy is set, up to ten settles, before checking where focus is.
        for (int i = 0; i < 10 && recovery.busy; i++) settle();
        assertTrue(focused(recovery.getWindow()), focused(recovery.getWindow()).startsWith(undo));
        // OK on the undo row, then confirming with the same label, resets the mode to default, and
        // the row disappears.
        press(recovery, "DPAD_CENTER");
        choose(dialog(), undo);
        assertTrue(Adbd.commands.toString(), ran("cmd appops set --user 0 com.example.files REQUEST_INSTALL_PACKAGES default"));
        assertFalse(screen(recovery), screen(recovery).contains(undo));
    }
}
