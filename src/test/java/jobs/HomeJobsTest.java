/*
 * Exercises the launcher screen and the work done at app start: the crash handler, license state,
 * service proxy and package watcher, then the Home rows and their focus keys, favourites, the home
 * role request from Settings, crash reports and the boot receiver. home() starts HomeActivity as a
 * launcher would and drains the queued intents, so later nextStarted calls see only what the
 * test's own presses start. Favourites are read back as the comma-separated "favorites" string in
 * the "home" preferences. Some checks read static fields that outlive a single test, so they
 * compare against a value read first or reset it before starting.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.setup.SetupUtilsKt;
import app.control.CounterReceiver;
import app.control.PackageWatcher;
import app.control.XgimiServiceManager;
import app.diagnostics.CrashHandler;
import app.diagnostics.CrashReporter;
import app.license.FreeLicense;
import app.license.LicenseManager;
import app.update.UpdateChecker;

import host.Servers;

import io.quavero.app.R;
import io.quavero.app.privileged.BootReceiver;
import io.quavero.app.reporting.ReportActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import testing.AppTest;

/** Start, Home screen, favourites and app menu, home role, crash capture, boot. */
public class HomeJobsTest extends AppTest {

    /** Home as the launcher starts it; the setup wizard it opens at first start is left aside. */
    private HomeActivity home() {
        // An ACTION_MAIN intent in the LAUNCHER category mirrors how a launcher starts the app.
        HomeActivity home = start(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The empty loop drains every queued start, the setup wizard included, until nextStarted
        // returns null.
        while (nextStarted() != null) {
        }
        return home;
    }

    private String footer(HomeActivity home) {
        // The footer describes the tile that has focus; the tests below check it by its opening
        // words.
        return home.footer.getText().toString();
    }

    private String favourites() {
        // Null while nothing has been saved. It becomes the empty string once every favourite has
        // been removed.
        return app.getSharedPreferences("home", 0).getString("favorites", null);
    }

    private String shown(Dialog dialog) {
        // Fails instead of returning stale text when no dialog is showing.
        assertTrue(dialog != null && dialog.isShowing());
        return screen(dialog.getWindow().getDecorView());
    }

    @Test
    public void appStart() {
        HomeActivity home = home();
        // At start the app's CrashHandler is the default handler, the license is the free one, and
        // the service proxy exists.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(LicenseManager.currentState() instanceof FreeLicense);
        assertNotNull(XgimiServiceManager.proxy);
        // The OEM package watcher is registered and counts updates of the vendor service.
        boolean watching = false;
        // Checks every registered receiver for one that is a CounterReceiver.
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(app).getRegisteredReceivers()) {
            watching |= wrapper.broadcastReceiver instanceof CounterReceiver;
        }
        assertTrue(watching);
        // The counter is static and may already hold counts from earlier tests. That is why the
        // expected value is derived from what was read here, for example 3 before and 4 after.
        int before = PackageWatcher.counter;
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.xgimi.xgimiservice")));
        settle();
        assertEquals(before + 1, PackageWatcher.counter);
        String text = screen(home);
        // Each of the four row titles, taken from resources, must appear on the screen.
        for (int row : new int[] {R.string.home_favorites, R.string.home_inputs, R.string.home_projector, R.string.home_apps}) {
            assertTrue(text.contains(app.getString(row)));
        }
    }

    @Test
    public void homeScreenRowsFocusAndFooter() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        // The large version code makes the server offer something newer than the app, so Home
        // shows an update row for 9.9.9 with the three-byte file as its payload.
        Servers.publishUpdate("stable", apk, 999999, "9.9.9", 21, "Faster home");
        // A check that an earlier test's app left running (its main looper is gone) would hold this one back.
        UpdateChecker.activeDownload = null;
        HomeActivity home = home();
        // The update check and the projector reads run in the background.
        for (int i = 0; i < 8 && !(screen(home).contains("9.9.9") && screen(home).contains("Picture: Movie")); i++) {
            settle();
        }
        String text = screen(home);
        // The clock must read like 9:41, a digit then a colon then two digits, and its text must
        // appear on the screen.
        assertTrue(text, text.contains(home.clock.getText()) && home.clock.getText().toString().matches(".*\\d:\\d\\d.*"));
        assertTrue(text, home.date.length() > 0 && text.contains(home.network.getText()));
        // Update row, favourites, inputs from the TV input manager, quick tiles read from the projector, apps.
        for (String line : new String[] {"9.9.9", "App store", "HDMI 2", "Picture: Movie", "Level 10", "All apps"}) {
            assertTrue(line, text.contains(line));
        }
        // Focus starts on the first favourite, the app store tile.
        assertTrue(footer(home), footer(home).startsWith("App store"));
        press(home, "DPAD_DOWN");
        // DOWN from the favourites lands on the first input, whose focus key is "input:" followed
        // by its TV input id.
        assertEquals("input:com.xgimi.tvinput/.Hdmi1TvInputService/HW1", home.focusKey);
        assertTrue(footer(home), footer(home).startsWith("HDMI 1"));
        press(home, "DPAD_RIGHT");
        assertTrue(footer(home), footer(home).startsWith("HDMI 2"));
        // DOWN moves into the quick tiles, and OK on the picture tile opens Settings at the
        // picture.mode item through the "item" extra.
        press(home, "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(footer(home), footer(home).startsWith("Picture mode"));
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("picture.mode", settings.getStringExtra("item"));
        // Three UPs go back through the inputs and favourites to the update row. One more UP
        // reaches the network quick tile above it.
        press(home, "DPAD_UP", "DPAD_UP", "DPAD_UP");
        assertEquals("update:available", home.focusKey);
        press(home, "DPAD_UP");
        assertEquals("quick:network", home.focusKey);
        assertTrue(footer(home), footer(home).startsWith(app.getString(R.string.home_network)));
        // An app installed while Home is away shows when Home comes back.
        PackageInfo news = new PackageInfo();
        news.packageName = "com.example.news";
        news.applicationInfo = new ApplicationInfo();
        news.applicationInfo.packageName = news.packageName;
        news.applicationInfo.nonLocalizedLabel = "News";
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        packages.installPackage(news);
        ComponentName launcher = new ComponentName(news.packageName, "com.example.news.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(launcher, filter);
        // Pausing and then resuming plays Home being left and returned to, so it scans the
        // installed apps again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        settle();
        // The count in the plural text includes the app added above.
        assertTrue(screen(home).contains(app.getResources().getQuantityString(R.plurals.home_installed_apps, 18, 18)));
    }

    @Test
    public void favouritesAndAppMenu() {
        HomeActivity home = home();
        // On first start three apps are seeded as favourites in this order.
        assertEquals("com.xgimi.newappmarket,com.xgimi.wirelessscreen,com.xgimi.filemanager", favourites());
        // OK on the focused first favourite launches that app's main activity.
        press(home, "DPAD_CENTER");
        assertEquals(new ComponentName("com.xgimi.newappmarket", "com.xgimi.newappmarket.MainActivity"), nextStarted().getComponent());
        // Holding OK opens the tile's menu instead of the app.
        press(home, "LONG_DPAD_CENTER");
        // A null here shows the long press launched nothing.
        assertEquals(null, nextStarted());
        // The menu's first entry moves the tile right, so OK swaps the first two favourites.
        assertTrue(shown(dialog()).contains(app.getString(R.string.apps_fav_right)));
        press(dialog(), "DPAD_CENTER");
        assertEquals("com.xgimi.wirelessscreen,com.xgimi.newappmarket,com.xgimi.filemanager", favourites());
        // Move left, move right, remove, info: removing opens the grid on the app.
        press(home, "MENU");
        // Two DOWNs reach the third entry, remove. Focus then moves to the removed app in the
        // grid, under an "app:" key.
        press(dialog(), "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals("com.xgimi.wirelessscreen,com.xgimi.filemanager", favourites());
        assertEquals("app:com.xgimi.newappmarket", home.focusKey);
        // In the grid, the tile's second menu entry opens a dialog that names the package; OK
        // closes it.
        press(home, "MENU");
        press(dialog(), "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(shown(dialog()).contains("com.xgimi.newappmarket"));
        press(dialog(), "DPAD_CENTER");
        // Grid in label order, 3 columns: Account, Ambient screensaver, App store / Browser ...
        press(home, "DPAD_LEFT", "DPAD_LEFT", "DPAD_DOWN");
        assertEquals("app:com.example.browser", home.focusKey);
        // The grid menu's third entry starts ACTION_DELETE with a "package:" URI for the focused
        // app.
        press(home, "MENU");
        press(dialog(), "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.browser", uninstall.getDataString());
        // BACK leaves the grid for the rows at "All apps"; OK there opens the grid again.
        press(home, "BACK");
        assertEquals("apps:all", home.focusKey);
        // OK on "All apps" reopens the grid, and DOWN lands on the same app as before.
        press(home, "DPAD_CENTER", "DPAD_DOWN");
        assertEquals("app:com.example.browser", home.focusKey);
        // The grid menu's first entry appends the app to the end of the favourites, and focus
        // follows it into the favourites row under a "fav:" key.
        press(home, "MENU");
        press(dialog(), "DPAD_CENTER");
        assertEquals("com.xgimi.wirelessscreen,com.xgimi.filemanager,com.example.browser", favourites());
        assertEquals("fav:com.example.browser", home.focusKey);
    }

    @Test
    public void favouriteRules() {
        // Saved favourites keep their order; blanks and apps no longer installed are skipped.
        app.getSharedPreferences("home", 0).edit().putBoolean("seeded", true)
                .putString("favorites", "com.example.music,,gone.app,com.example.player").commit();
        HomeActivity home = home();
        // The blank entry and the uninstalled package are skipped, so only Music and Player are
        // shown and focus starts on Music.
        assertEquals("fav:com.example.music", home.focusKey);
        assertTrue(screen(home).contains("Music\nPlayer\n"));
        // A move is clamped to the ends; one that stays in place saves nothing.
        home.moveFavorite("com.example.music", -5);
        // Moving -5 from index 0 clamps to 0, so nothing moves and nothing is saved; the stored
        // string keeps its blank and stale entries.
        assertEquals("com.example.music,,gone.app,com.example.player", favourites());
        home.moveFavorite("com.example.music", 5);
        // Moving +5 clamps to the last place. The save writes only the shown entries, which drops
        // the blank and the uninstalled package.
        assertEquals("com.example.player,com.example.music", favourites());
        // Favourites are seeded once: removing them all leaves none.
        home.setFavorite("com.example.player", false);
        home.setFavorite("com.example.music", false);
        home.refreshFavorites();
        // The stored value is the empty string rather than null, and no seeding refills it.
        assertEquals("", favourites());
        // With no favourites left, the row holds only the "apps:pin" item.
        assertTrue(home.favRow.items.size() == 1 && home.favRow.items.get(0).id.equals("apps:pin"));
    }

    @Test
    public void homeRoleFromSettings() {
        // The "category" and "item" extras open Settings directly at the home role item.
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent().putExtra("category", "system").putExtra("item", "system.home.use"));
        // The current home is shown as that label followed on the next line by the home name from
        // the setup strings.
        assertTrue(screen(settings).contains(app.getString(R.string.cat_home_current) + "\n" + app.getString(R.string.setup_xgimi_home)));
        press(settings, "DPAD_CENTER");
        ComponentName alias = new ComponentName(app, "io.quavero.app.HomeAlias");
        // OK enables the HomeAlias component before it asks for the role.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        Intent request = nextStarted();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        assertEquals(RoleManager.ROLE_HOME, request.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // The user says yes in the system's dialog and comes back.
        Shadows.shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_HOME);
        // Pausing and resuming makes the screen read the role again. Now that the role is held,
        // the current home shows the app's own name.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(settings);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(settings);
        settle();
        assertTrue(screen(settings), screen(settings).contains(app.getString(R.string.cat_home_current) + "\n" + app.getString(R.string.app_name)));
    }

    @Test
    public void crashIsOfferedAsReportAtNextStart() throws Exception {
        // Throws on a thread with a known name, so the default handler writes crash.txt to the
        // no-backup directory before join returns.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "cinders-worker");
        thread.start();
        thread.join();
        String crash = new String(Files.readAllBytes(new File(app.getNoBackupFilesDir(), "crash.txt").toPath()));
        assertTrue(crash, crash.contains("Thread: cinders-worker") && crash.contains("java.lang.IllegalStateException"));
        // The next Home start finds the crash file and offers to report it.
        home();
        assertTrue(shown(dialog()).contains(app.getString(R.string.report_crash_prompt)));
        // Two RIGHTs reach the third button. The report intent carries the crash text exactly as
        // it was written.
        press(dialog(), "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        Intent report = nextStarted();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(crash, report.getStringExtra("crash"));
    }

    @Test
    public void crashReportRules() {
        // Both throwables share one frame, and each is the other's cause, which forms a loop.
        StackTraceElement frame = new StackTraceElement("C", "m", "F.java", 1);
        Throwable first = new RuntimeException("a");
        Throwable second = new IllegalArgumentException("b", first);
        first.initCause(second);
        first.setStackTrace(new StackTraceElement[] {frame});
        second.setStackTrace(new StackTraceElement[] {frame});
        String report = CrashReporter.buildReport("user@example.com", first);
        // A thread name that contains an address is replaced by "background (name omitted)", and
        // no part of the address appears in the report.
        assertTrue(report, report.contains("Thread: background (name omitted)") && !report.contains("example.com"));
        // A cause chain that loops ends after 8 throwables.
        assertEquals(report, 7, report.split("Caused by: ").length - 1);
        // At most 100 frames a throwable, and the report is cut at 8000 characters.
        StackTraceElement[] frames = new StackTraceElement[150];
        java.util.Arrays.fill(frames, frame);
        Throwable deep = new IllegalStateException();
        deep.setStackTrace(frames);
        // A plain thread name like this one is printed as given.
        report = CrashReporter.buildReport("network-adb-start", deep);
        assertTrue(report.contains("Thread: network-adb-start"));
        // 150 identical frames are cut to 100 "at" lines.
        assertEquals(100, report.split("\n    at ").length - 1);
        first.setStackTrace(frames);
        second.setStackTrace(frames);
        // Two looping throwables with 150 frames each make far more than 8000 characters, so the
        // result is cut to exactly 8000.
        assertEquals(8000, CrashReporter.buildReport("main", first).length());
    }

    @Test
    public void bootStartsNetworkAdbOnlyWhenSet() throws InterruptedException {
        // Picks the BootReceiver from the registered receivers. If none is found, boot stays null
        // and the wentAsync check fails.
        BroadcastReceiver boot = null;
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof BootReceiver) boot = wrapper.broadcastReceiver;
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // With start_at_boot unset, the receiver finishes without going async.
        assertFalse(Shadows.shadowOf(boot).wentAsync());
        SharedPreferences prefs = app.getSharedPreferences("network_adb", 0);
        // commit writes the flag before the next broadcast reads it.
        prefs.edit().putBoolean("start_at_boot", true).commit();
        // adbd is down, as after a reboot: the boot starts it through setprop.
        Thread stop = new Thread(() -> SetupUtilsKt.setAdbEnabled(app, false));
        stop.start();
        stop.join();
        assertFalse(adbListening());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Settles up to ten times until port 5555 accepts a connection.
        for (int i = 0; i < 10 && !adbListening(); i++) settle();
        assertTrue(adbListening());
        // This time the receiver went async, and the future of its pending result is done, so the
        // async work completed and finished the broadcast.
        assertTrue(Shadows.shadowOf(boot).wentAsync());
        BroadcastReceiver.PendingResult pending = Shadows.shadowOf(boot).getOriginalPendingResult();
        assertTrue(org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowBroadcastPendingResult>extract(pending).getFuture().isDone());
    }

    private static boolean adbListening() {
        // Connects with a 500 ms timeout. Any IOException, such as a refusal or a timeout, counts
        // as not listening, and try-with-resources closes the socket either way.
        try (java.net.Socket socket = new java.net.Socket()) {
            socket.connect(new java.net.InetSocketAddress("127.0.0.1", 5555), 500);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
