/*
 * Drives the screensaver settings, the dream service, the quick panel and its
 * accessibility-service switch through simulated D-pad presses. Results are read back from secure
 * settings, the shell commands recorded in `Adbd.commands`, screen text and started intents. Each
 * test depends on row order in the screens it navigates. `Adbd.commands` is cleared first where
 * its contents are asserted, so only that test's commands count.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import app.melsavik.BackdropStyle;

import host.Adbd;
import host.Launcher;

import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.look.CindersDreamService;
import io.quavero.app.look.DreamPreviewActivity;
import io.quavero.app.quick.QuickPanelActivity;
import io.quavero.app.quick.QuickPanelService;
import io.quavero.app.quick.QuickPanelSettings;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testing.AppTest;

/** The screensaver, the quick panel and the quick panel's service switch. */
public class QuickLookJobsTest extends AppTest {
    /**
     * The dream component string this app writes into `screensaver_components`.
     */
    private static final String DREAM = "io.quavero.app/io.quavero.app.look.CindersDreamService";
    /**
     * The component expected to be restored when the original screensaver is chosen again.
     */
    private static final String ORIGINAL = "com.android.dreams.basic/com.android.dreams.basic.Colors";

    /**
     * Reads a secure setting. It returns null when the key is unset, which the switch test relies
     * on after turning the service off.
     */
    private String secure(String key) {
        return Settings.Secure.getString(app.getContentResolver(), key);
    }

    /** Settings › System › Look › Screensaver: the mode set and put back; the preview. */
    @Test
    public void screensaverModeWithRollbackAndPreview() {
        // Cleared so that the grant check below sees only commands from this test.
        Adbd.commands.clear();
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent().putExtra("category", "system").putExtra("item", "system.home.look"));
        // The press sequence depends on the rows' order in the look screen; reordering rows breaks
        // it.
        press(settings, "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        // The mode's choices, then its confirmation: "Clock screensaver", Confirm.
        press(settings, "DPAD_CENTER");
        // UP moves from the current choice to the clock screensaver; the next dialog's RIGHT,
        // CENTER confirms.
        press(dialog(), "DPAD_UP", "DPAD_CENTER");
        press(dialog(), "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals(DREAM, secure("screensaver_components"));
        assertEquals("1", secure("screensaver_enabled"));
        // The app grants itself `WRITE_SECURE_SETTINGS` through the shell before writing the
        // screensaver settings.
        assertTrue(Adbd.commands.toString(), Adbd.commands.toString().contains("'pm' 'grant' '--user' '0' 'io.quavero.app' 'android.permission.WRITE_SECURE_SETTINGS'"));
        assertTrue(screen(settings), screen(settings).contains("Clock screensaver"));

        // "Original screensaver" puts back what the projector had.
        press(settings, "DPAD_CENTER");
        press(dialog(), "DPAD_DOWN", "DPAD_CENTER");
        press(dialog(), "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals(ORIGINAL, secure("screensaver_components"));
        assertEquals("1", secure("screensaver_enabled"));
        // Once the original is put back, the saved recovery state is emptied.
        assertTrue(app.getSharedPreferences("dream_recovery", 0).getAll().isEmpty());

        press(settings, "DPAD_DOWN", "DPAD_CENTER");
        Intent next = nextStarted();
        assertEquals(DreamPreviewActivity.class.getName(), next.getComponent().getClassName());
        DreamPreviewActivity preview = start(DreamPreviewActivity.class, next);
        // Expects a time line, then a line with a weekday ending in "day", a word and a day
        // number.
        assertTrue(screen(preview), screen(preview).matches("(?s)\\d{1,2}:\\d\\d.*\\n\\w+day, \\w+ \\d+\\n"));
        assertTrue(preview.scene.running);
        // LEFT ends the preview.
        press(preview, "DPAD_LEFT");
        assertTrue(preview.isFinishing());
    }

    /** The system shows the dream: the clock over the backdrops, changing every 32 s; a key ends it. */
    @Test
    public void dreamShowsClockOverRotatingBackdrop() throws Exception {
        // A picture uploaded earlier joins the bundled backdrop in the rotation.
        Bitmap picture = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        // Saved under the wallpaper file name so the dream finds a user picture to rotate in.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "launcher_wallpaper.webp"))) {
            picture.compress(Bitmap.CompressFormat.WEBP_LOSSY, 88, out);
        }
        // Frames come only as the clock moves: the backdrop's endless drift doesn't run the clock on.
        ShadowChoreographer.setPaused(true);
        Activity shown = Launcher.startDream(CindersDreamService.class);
        settle();
        // The dream's window callback is the service itself, giving access to its scene.
        CindersDreamService dream = (CindersDreamService) shown.getWindow().getCallback();
        assertFalse(dream.isInteractive());
        assertTrue(dream.isFullscreen());
        assertTrue(dream.scene.running);
        assertTrue(screen(shown), screen(shown).matches("(?s)\\d{1,2}:\\d\\d.*\\n\\w+day, \\w+ \\d+\\n"));
        assertEquals(BackdropStyle.CINDERS, dream.scene.preview.config.image);
        // Each 32-second idle moves to the next backdrop. With two images, CINDERS, USER, CINDERS
        // shows the rotation wrapping around.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertEquals(BackdropStyle.USER, dream.scene.preview.config.image);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertEquals(BackdropStyle.CINDERS, dream.scene.preview.config.image);

        // Any key ends the non-interactive dream.
        press(shown, "DPAD_CENTER");
        assertTrue(shown.isFinishing());
    }

    /** Home › Quick panel, and a long MENU over any app: unlicensed, activation and no overlay. */
    @Test
    public void quickPanelOpensActivationWhenFree() {
        // The drain loop empties the starts queued by the first launch's setup wizard, so the next
        // start read is the one the presses cause.
        HomeActivity home = start(HomeActivity.class);
        while (nextStarted() != null) {
            // the first start's setup wizard
        }
        press(home, "DPAD_UP", "DPAD_RIGHT", "DPAD_CENTER");
        Intent next = nextStarted();
        assertEquals(QuickPanelActivity.class.getName(), next.getComponent().getClassName());
        QuickPanelActivity panel = start(QuickPanelActivity.class, next);
        // When Free, the panel launches activation and finishes at once without building
        // `panelView`.
        assertEquals(ActivationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(panel.isFinishing());
        assertNull(panel.panelView);

        // The service is created directly, so the long MENU can be fed to it without enabling it
        // in settings.
        QuickPanelService service = Robolectric.buildService(QuickPanelService.class).create().get();
        Launcher.press(service, home.getWindow(), "LONG_MENU");
        Launcher.press(service, home.getWindow(), "MENU");
        assertNull(service.panelView);
        // No window of accessibility-overlay type may exist, so the Free state opened no panel
        // over the other app.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            assertTrue(((WindowManager.LayoutParams) window.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        }
    }

    /** QuickPanelSettings: the MENU shortcut switched on and off through the privileged shell. */
    @Test
    public void quickPanelServiceSwitch() {
        Adbd.commands.clear();
        QuickPanelSettings screen = start(QuickPanelSettings.class);
        // The row reads "Turn on" with state Off before any change.
        assertTrue(screen(screen), screen(screen).contains("Turn on the MENU shortcut\nOff\n"));
        press(screen, "DPAD_CENTER");
        // Turning on writes the service component and sets `accessibility_enabled` through the
        // recorded shell command.
        assertEquals("io.quavero.app/io.quavero.app.quick.QuickPanelService", secure("enabled_accessibility_services"));
        assertEquals("1", secure("accessibility_enabled"));
        assertTrue(Adbd.commands.contains("'settings' '--user' '0' 'put' 'secure' 'enabled_accessibility_services' 'io.quavero.app/io.quavero.app.quick.QuickPanelService'"));
        assertTrue(screen(screen), screen(screen).contains("Turn off the MENU shortcut\nOn\n"));

        // A second press removes the component, so the setting reads null again.
        press(screen, "DPAD_CENTER");
        assertNull(secure("enabled_accessibility_services"));
        assertTrue(screen(screen), screen(screen).contains("Turn on the MENU shortcut\nOff\n"));

        // The next row opens the system's accessibility settings.
        press(screen, "DPAD_DOWN", "DPAD_CENTER");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
    }
}
