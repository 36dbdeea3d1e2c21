/*
 * Exercises the setup wizard, the per-app language screen and the time-zone choice. Each test
 * moves focus and presses OK like a remote, then checks the setup preferences, the locale and
 * alarm services, and the started intents. Much of the work runs in the background, so tests poll
 * with await, which settles the launcher until a busy flag drops or a view appears. Shell commands
 * are marked refused through Adbd.refused, which is cleared after each test so a refusal does not
 * carry into the next. pick and find locate views by key or text and press OK on them.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.LocaleManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.LocaleList;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.setup.SetupUtilsKt;
import host.Adbd;
import host.Launcher;
import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.locale.AppLanguageActivity;
import io.quavero.app.setup.SetupActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import testing.AppTest;

/** The setup wizard, app language, per-app languages and time zone. */
public class SetupJobsTest extends AppTest {
    /**
     * The "setup" preferences, where the wizard keeps its step, finished and dismissed flags and
     * its per-action records.
     */
    private SharedPreferences setupPrefs;

    @Before
    public void tv() {
        // Opened before each test so every test reads the same store the wizard writes.
        setupPrefs = app.getSharedPreferences("setup", 0);
    }

    @After
    public void deviceAllows() {
        // Clears the refused shell commands so later tests see those commands succeed.
        Adbd.refused.clear();
    }

    @Test
    public void wizardOpensAtFirstStartAndKeepsItsProgress() {
        // Resetting this flag makes Home re-read whether setup finished, as in a new process.
        // Without it Home would reuse the value cached by an earlier test.
        SetupUtilsKt.cached = false; // a new process
        start(HomeActivity.class);
        assertEquals(SetupActivity.class.getName(), nextStarted().getComponent().getClassName());
        SetupActivity setup = start(SetupActivity.class);
        String[] titles = {"Welcome", "Helper", "Language", "Time", "Home button", "Get apps", "Clean up apps", "Ready"};
        String[] steps = {"HELPER", "LANGUAGE", "TIME", "HOME", "APPS", "CLEANUP", "DONE"};
        // On step i, next must save the following step's name. For example, next on Welcome saves
        // HELPER. The last step saves no name and sets finished instead.
        for (int step = 0; step < 8; step++) {
            String text = screen(setup);
            assertTrue(text, text.contains("Step " + (step + 1) + " of 8\n" + titles[step] + "\n"));
            pick(setup.getWindow(), setup.viewsByKey.get("next"));
            if (step < 7) assertEquals(steps[step], setupPrefs.getString("step", null));
            // text was captured before next was pressed, so this checks the Helper screen itself.
            if (step == 1) assertTrue(text, text.contains("The helper is connected.")); // the shell reached adbd
        }
        assertTrue(setupPrefs.getBoolean("finished", false));
        assertTrue(setup.isFinishing());
        SetupUtilsKt.cached = false;
        // With finished set and the cache reset, Home must start nothing.
        start(HomeActivity.class);
        assertNull(nextStarted());
        // Settings › System › Run setup again: back to the first step.
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent().putExtra("category", "system").putExtra("item", "system.setup"));
        // Run setup again must reset the step to WELCOME, clear finished and open the wizard.
        press(settings, "DPAD_CENTER");
        assertEquals(SetupActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("WELCOME", setupPrefs.getString("step", null));
        assertFalse(setupPrefs.getBoolean("finished", false));
    }

    @Test
    public void backStepsBackAndOnWelcomeLeavesSetup() {
        // Starts on the second step. BACK moves back one and saves WELCOME; BACK on Welcome sets
        // dismissed, not finished, and closes the wizard.
        setupPrefs.edit().putString("step", "HELPER").commit();
        SetupActivity setup = start(SetupActivity.class);
        press(setup, "BACK");
        assertTrue(screen(setup).contains("Step 1 of 8\nWelcome\n"));
        assertEquals("WELCOME", setupPrefs.getString("step", null));
        press(setup, "BACK");
        assertTrue(setupPrefs.getBoolean("dismissed", false));
        assertFalse(setupPrefs.getBoolean("finished", false));
        assertTrue(setup.isFinishing());
    }

    /** Each step's action does its work through the shell and is listed on the last step. */
    @Test
    public void stepsDoTheirWorkAndTheLastStepListsIt() {
        // Starts on the Language step. The home role is made available but not held, and the
        // system locale is German so the English choice is a real change.
        setupPrefs.edit().putString("step", "LANGUAGE").commit();
        RoleManager roles = app.getSystemService(RoleManager.class);
        Shadows.shadowOf(roles).addAvailableRole(RoleManager.ROLE_HOME);
        android.content.res.Resources.getSystem().getConfiguration().setLocales(LocaleList.forLanguageTags("de-DE"));
        // The controller is kept so the activity can be paused and resumed when the role is
        // granted later.
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity setup = controller.get();
        settle();

        // Language: English system language on a German device; the vendor settings app keeps Chinese.
        pick(setup.getWindow(), setup.viewsByKey.get("english"));
        pick(dialog().getWindow(), find(dialog().getWindow().getDecorView(), "Confirm"));
        // After the switch the app holds CHANGE_CONFIGURATION, com.android.newsettings keeps
        // zh-CN, and the earlier de-DE is stored under system_locale's "original".
        await(() -> !setup.busy);
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(android.Manifest.permission.CHANGE_CONFIGURATION));
        assertEquals(LocaleList.forLanguageTags("zh-CN"), locales("com.android.newsettings"));
        assertEquals("de-DE", app.getSharedPreferences("system_locale", 0).getString("original", null));
        assertEquals(LocaleList.forLanguageTags("en-US"), app.getSystemService(android.app.LocaleManager.class).getSystemLocales());
        // Language: the apps' languages, opened from setup, record their change.
        pick(setup.getWindow(), setup.viewsByKey.get("app_languages"));
        // App languages is opened from setup, so its change is recorded for the summary on the
        // last step.
        await(() -> !setup.busy);
        Intent opened = nextStarted();
        assertEquals(AppLanguageActivity.class.getName(), opened.getComponent().getClassName());
        AppLanguageActivity languages = start(AppLanguageActivity.class, opened);
        // The app list loads in the background, so the test waits until the package's row exists
        // before picking it.
        await(() -> languages.viewsByKey.containsKey("com.example.player"));
        pick(languages.getWindow(), languages.viewsByKey.get("com.example.player"));
        pick(dialog().getWindow(), find(dialog().getWindow().getDecorView(), "English"));
        await(() -> !languages.busy);
        assertEquals(LocaleList.forLanguageTags("en-US"), locales("com.example.player"));
        languages.finish();

        // Time zone, through the shell.
        pick(setup.getWindow(), setup.viewsByKey.get("next"));
        // The zone is chosen from a dialog and applied through the shell. It is checked through
        // the JVM default zone.
        pick(setup.getWindow(), setup.viewsByKey.get("zone"));
        pick(dialog().getWindow(), find(dialog().getWindow().getDecorView(), "Los Angeles"));
        await(() -> !setup.busy);
        assertEquals("America/Los_Angeles", ZoneId.systemDefault().getId());

        // Home: the alias is enabled and the role requested; the role granted, the next resume records it.
        pick(setup.getWindow(), setup.viewsByKey.get("next"));
        // The Home step enables the HomeAlias component and fires the role request. Granting the
        // role and then pausing and resuming lets the step record it.
        pick(setup.getWindow(), setup.viewsByKey.get("home"));
        await(() -> !setup.busy);
        assertEquals("android.app.role.action.REQUEST_ROLE", nextStarted().getAction());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, app.getPackageName() + ".HomeAlias")));
        Shadows.shadowOf(roles).addHeldRole(RoleManager.ROLE_HOME);
        controller.pause().resume();
        await(() -> !setup.busy);

        // Get apps and clean-up open their screens.
        pick(setup.getWindow(), setup.viewsByKey.get("next"));
        // Get apps and Clean up only start their screens; the start is what gets recorded.
        pick(setup.getWindow(), setup.viewsByKey.get("apps"));
        assertEquals(StoreActivity.class.getName(), nextStarted().getComponent().getClassName());
        pick(setup.getWindow(), setup.viewsByKey.get("next"));
        pick(setup.getWindow(), setup.viewsByKey.get("cleanup"));
        assertEquals(CleanupActivity.class.getName(), nextStarted().getComponent().getClassName());
        pick(setup.getWindow(), setup.viewsByKey.get("next"));

        // The last step lists one line per recorded action, each checked with a trailing newline.
        // The "was Etc/UTC" text shows that the previous zone is recorded too.
        String done = screen(setup);
        assertTrue(done, done.contains("Step 8 of 8\nReady\n"));
        for (String line : new String[]{"App languages changed", "Time zone set to America/Los_Angeles (was Etc/UTC)",
                "This app is the home app", "Clean-up opened", "App languages opened", "Get apps opened"}) {
            assertTrue(done, done.contains(line + "\n"));
        }
    }

    /** Settings › System › time zone: the list, the change through the shell, the rollback when the device refuses. */
    @Test
    public void timeZoneFromSettingsRollsBackWhenRefused() {
        // The current zone is not a preset, yet the list must hold it. The regex counts offsets
        // such as (+05:45), and the split gives that count plus one, so 46 means 45 presets plus
        // the current zone.
        app.getSystemService(AlarmManager.class).setTimeZone("Asia/Kathmandu"); // not one of the 45
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent().putExtra("category", "system").putExtra("item", "system.time.zone"));
        press(settings, "DPAD_CENTER");
        String list = screen(dialog().getWindow().getDecorView());
        assertEquals(list, 46, list.split("\\(\\S\\d\\d:\\d\\d\\)").length - 1);
        // The current zone is placed in offset order between +05:30 and +06:00 and marked with the
        // filled radio mark.
        assertTrue(list, list.contains("Kolkata (+05:30)\n◉    Kathmandu (+05:45)\n○    Dhaka (+06:00)"));
        pick(dialog().getWindow(), find(dialog().getWindow().getDecorView(), "Los Angeles"));
        // The zone change runs in the background, so the test waits for the JVM default zone to
        // switch.
        await(() -> ZoneId.systemDefault().getId().equals("America/Los_Angeles"));

        // With automatic time zone on and set-timezone refused, the zone must stay at Los Angeles.
        // Automatic time zone must read 1 afterwards, and the failure is shown with exit code 1.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        Adbd.refused.add("cmd alarm set-timezone");
        press(settings, "DPAD_CENTER");
        pick(dialog().getWindow(), find(dialog().getWindow().getDecorView(), "Tokyo"));
        settle();
        assertEquals("America/Los_Angeles", ZoneId.systemDefault().getId());
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0));
        assertTrue(screen(settings).contains("set-timezone Asia/Tokyo failed (1)"));
    }

    /** Settings › System › language: each app's language through the shell (the app's own: SettingsJobsTest). */
    @Test
    public void eachAppsLanguage() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent().putExtra("category", "system").putExtra("item", "system.language.apps"));
        // The language row opens the per-app screen, which is started by hand from the fired
        // intent.
        press(settings, "DPAD_CENTER");
        AppLanguageActivity apps = start(AppLanguageActivity.class, nextStarted());
        await(() -> apps.viewsByKey.containsKey("com.xgimi.filemanager"));
        pick(apps.getWindow(), apps.viewsByKey.get("com.xgimi.filemanager"));
        pick(dialog().getWindow(), find(dialog().getWindow().getDecorView(), "Chinese (Simplified)"));
        await(() -> !apps.busy);
        assertEquals(LocaleList.forLanguageTags("zh-CN"), locales("com.xgimi.filemanager"));
        // Setting one app reports its counts in the dialog.
        assertTrue(screen(dialog().getWindow().getDecorView()).contains("Succeeded: 1 · Failed: 0"));

        pick(apps.getWindow(), apps.viewsByKey.get("english"));
        String confirm = screen(dialog().getWindow().getDecorView());
        // The confirmation names Browser and Weather and leaves Files out, and its button counts 4
        // apps. Files keeps zh-CN afterwards.
        assertTrue(confirm, confirm.contains("Browser") && confirm.contains("Weather") && !confirm.contains("Files"));
        pick(dialog().getWindow(), find(dialog().getWindow().getDecorView(), "Set 4 apps to English"));
        await(() -> !apps.busy);
        assertTrue(screen(dialog().getWindow().getDecorView()).contains("Succeeded: 4 · Failed: 0"));
        for (String pkg : new String[]{"com.example.browser", "com.example.music", "com.example.player", "com.example.weather"}) {
            assertEquals(pkg, LocaleList.forLanguageTags("en-US"), locales(pkg));
        }
        assertEquals(LocaleList.forLanguageTags("zh-CN"), locales("com.xgimi.filemanager"));
        // Opened from Settings rather than setup, so no action is recorded in the setup
        // preferences.
        assertNull(setupPrefs.getString("action.app_languages", null)); // not from setup
    }

    private LocaleList locales(String pkg) {
        // Reads one package's application locales from LocaleManager.
        return app.getSystemService(LocaleManager.class).getApplicationLocales(pkg);
    }

    /** Lets background work run until the condition holds (at most ~15 s). */
    static void await(BooleanSupplier condition) {
        // Each pass runs Launcher.settle once. It stops early once the condition holds and makes
        // at most 15 passes; it then fails with "timed out" if the condition is still false.
        for (int i = 0; i < 15 && !condition.getAsBoolean(); i++) Launcher.settle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The remote moves focus to the view, then OK. */
    static void pick(android.view.Window window, View target) {
        // Fails on a null target or when focus is refused. Otherwise OK would go to whichever view
        // already had focus.
        assertNotNull(target);
        target.requestFocus();
        assertTrue("not focused: " + target, target.isFocused());
        Launcher.press(window, "DPAD_CENTER");
    }

    /** The focusable view that shows a text containing the given one. */
    static View find(View root, String text) {
        // Depth-first search. For the first TextView containing the text, it climbs to the nearest
        // focusable ancestor, since a label inside a row is often not focusable. If none is found
        // it returns the topmost view reached, and null when no text matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            View view = root;
            while (!view.isFocusable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
