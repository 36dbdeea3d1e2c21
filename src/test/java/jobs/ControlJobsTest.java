/*
 * Drives the picture profile, test pattern, diagnostics and compatibility screens with simulated
 * key presses, then checks the screen text and the device state they leave behind. Each test
 * starts its activity either directly or through open. open presses OK on a Settings row, asserts
 * which activity that row starts and returns its intent. choose then focuses a row by its key and
 * works through the menu it opens. Device.state, the "profiles" preferences and the queue of
 * started intents are shared between steps, so the order of presses inside a test decides what
 * each assertion sees.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.BaseDialogActivity;
import host.Device;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.oem.CompatActivity;
import io.quavero.app.patterns.PatternActivity;
import io.quavero.app.profiles.ProfilesActivity;
import io.quavero.app.ui.DiagActivity;
import io.quavero.app.ui.SettingsActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import testing.AppTest;

/** Picture profiles, test patterns, diagnostics and compatibility, from their starts. */
public class ControlJobsTest extends AppTest {

    /** Settings › Picture › profiles: save to a slot, apply (Free: activation), delete, undo. */
    @Test
    public void pictureProfiles() {
        // An earlier apply (while licensed) left its undo snapshot.
        app.getSharedPreferences("profiles", 0).edit().putString("undo", "picture.mode=1\npicture.item0=70").commit();
        // Settings is started only to produce the intent. The profiles screen is then started with
        // that same intent, so it sees whatever the row put into it.
        ProfilesActivity profiles = start(ProfilesActivity.class, open(start(SettingsActivity.class), "Picture profiles", ProfilesActivity.class));
        // This row can only appear because of the "undo" preference written just above.
        assertTrue(screen(profiles), screen(profiles).contains("Undo last profile"));

        // On an empty slot, choice 0 is "Save here". The saved text records the current device
        // values, for example item0 at 50, not the 70 held in the undo snapshot.
        choose(profiles, "slot1", 0); // empty slot: Save here, Cancel
        SharedPreferences prefs = app.getSharedPreferences("profiles", 0);
        String saved = prefs.getString("slot1", "");
        assertTrue(saved, saved.contains("picture.mode=1\n") && saved.contains("picture.item0=50\n") && saved.contains("projection.iris=20\n"));
        assertTrue(screen(profiles), screen(profiles).contains("Picture: Movie \u00b7 Sound: Standard"));

        // Once slot1 holds a profile its menu has four entries and choice 0 is Apply. Without a
        // license, Apply starts activation instead of writing to the device, which is why
        // PictureItem/0 is still unset afterwards.
        choose(profiles, "slot1", 0); // Apply, Save here, Delete, Cancel
        assertEquals(ActivationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(Device.state.containsKey("PictureItem/0"));

        // In the same four-entry menu, index 2 is Delete. It removes the preference key and the
        // slot's summary from the row.
        choose(profiles, "slot1", 2);
        assertFalse(prefs.contains("slot1"));
        assertFalse(screen(profiles).contains("Picture: Movie"));

        // A choice of -1 presses OK on the row without picking from a menu, then settles so the
        // apply finishes before the asserts.
        choose(profiles, "undo", -1);
        assertEquals(70, (int) Device.state.get("PictureItem/0"));
        String summary = screen(dialog().getWindow().getDecorView());
        // Undo writes item0 back to 70, while mode was already 1. That gives one applied and one
        // unchanged, with nothing skipped or failed.
        assertTrue(summary, summary.contains("Undo results") && summary.contains("Applied: 1 \u00b7 Unchanged: 1 \u00b7 Skipped: 0 \u00b7 Failed: 0"));
        // The undo snapshot is still stored after it has been used.
        assertTrue(prefs.contains("undo"));
    }

    /** Settings › Picture › patterns: 14 full-screen patterns, the D-pad steps, OK toggles the caption. */
    @Test
    public void testPatterns() {
        PatternActivity patterns = start(PatternActivity.class, open(start(SettingsActivity.class), "Test patterns", PatternActivity.class));
        // The pattern screen keeps the display on while it is open.
        assertTrue((patterns.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        View view = patterns.patternView;
        Set<Integer> pictures = new HashSet<>();
        // Each of the 14 steps draws the view into an ARGB bitmap and hashes its pixels. The set
        // can only reach 14 if every pattern draws differently.
        for (int i = 1; i <= 14; i++) {
            assertTrue(screen(patterns), screen(patterns).contains(" \u00b7 " + i + " of 14"));
            Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(picture));
            int[] pixels = new int[view.getWidth() * view.getHeight()];
            picture.getPixels(pixels, 0, view.getWidth(), 0, 0, view.getWidth(), view.getHeight());
            pictures.add(java.util.Arrays.hashCode(pixels));
            press(patterns, "DPAD_RIGHT");
        }
        assertEquals(14, pictures.size());
        // The 14th RIGHT press wraps the index from 14 back to 1, and UP then steps back from 1 to
        // 14.
        assertTrue(screen(patterns).contains("Black \u00b7 1 of 14"));
        press(patterns, "DPAD_UP");
        assertTrue(screen(patterns).contains("Blue \u00b7 14 of 14"));

        // The first OK hides the caption. The second OK shows it again and restarts its hide
        // timer.
        press(patterns, "DPAD_CENTER");
        assertEquals(View.GONE, patterns.caption.getVisibility());
        press(patterns, "DPAD_CENTER");
        assertEquals(View.VISIBLE, patterns.caption.getVisibility());
        // The caption hides 4 s after it was shown (the press already let 1 s pass).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, patterns.caption.getVisibility());
        // With 1 s from the press plus the 2000 ms above, 3 s have passed and the caption is still
        // shown. After 1500 ms more the total is 4.5 s, past the 4 s limit, so it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, patterns.caption.getVisibility());
    }

    /** DiagActivity by explicit intent: the vendor probes on screen and in probe.txt. */
    @Test
    public void diagnostics() throws Exception {
        // Item 3 is preset to 61, so the probe output has to read it back from the device state.
        Device.state.put("PictureItem/3", 61);
        DiagActivity diag = start(DiagActivity.class);
        // Probing runs in the background, so this settles up to five times until "DONE" appears.
        for (int i = 0; i < 5 && !screen(diag).contains("DONE"); i++) settle();
        String text = screen(diag);
        // Each expected entry is "key = value" followed by a newline, so a match also fixes where
        // the line ends.
        assertTrue(text, text.contains("apiVersion = 8\n") && text.contains("video.item3 = 61\n") && text.contains("tv.iris = 20\n")
                && text.contains("temp = 42\n") && text.contains("gmpf.ITemperatureManager = true\n")
                && text.contains("disp.colorTempSupport = 00000000 [3a8aa5e6c42eb994e5922a154ac5a0bae146628f]\n"));
        // No line may carry the "ERR " marker.
        assertFalse(text, text.contains("ERR "));
        // The same lines are written to probe.txt in the app's external files directory. That file
        // starts with the API version line and ends with DONE.
        String file = new String(Files.readAllBytes(new File(diag.getExternalFilesDir(null), "probe.txt").toPath()));
        assertTrue(file, file.startsWith("apiVersion = 8\n") && file.contains("video.item3 = 61\n") && file.endsWith("DONE\n"));
    }

    /** Settings › System › compatibility: the device diagnosis, and its support report. */
    @Test
    public void compatibility() {
        // Started directly, not through a Settings row.
        CompatActivity compat = start(CompatActivity.class);
        String text = screen(compat);
        // A single assertion covers the verdict line, the model, the end of the firmware line,
        // both service interfaces with their method-code counts, and three values read back from
        // the device.
        assertTrue(text, text.contains("Compatible \u00b7 all checked operations available\nModel: RS30 Pro Flagship\n")
                && text.contains("Firmware: ") && text.contains(" \u00b7 GMUI 6.0.1)\n")
                && text.contains("xgimi.hardware.gmpf.IGmTvManager: present \u00b7 known hash 3a8aa5e6c42eb994e5922a154ac5a0bae146628f \u00b7 32/32 method codes available\n")
                && text.contains("com.xgimi.aidl.IGimiVideo: present \u00b7 11/11 method codes available\n")
                && text.contains("Read picture mode: 1\nRead iris: 20\nRead audio output: 0\n"));
        // Focus is set directly on the row keyed "support", so OK acts on that row.
        compat.viewsByKey.get("support").requestFocus();
        press(compat, "DPAD_CENTER");
        Intent report = nextStarted();
        assertNotNull(report);
        // Only the end of the class name is compared.
        assertTrue(report.toString(), report.getComponent().getClassName().endsWith("ReportActivity"));
    }

    /** Focuses the Settings row with this title, presses OK and returns the activity intent it starts. */
    private Intent open(SettingsActivity settings, String title, Class<? extends Activity> expected) {
        // The trailing comma keeps the title from matching a longer title that only starts with
        // the same words.
        View row = find(settings.getWindow().getDecorView(), title + ",");
        assertNotNull(title, row);
        row.requestFocus();
        press(settings, "DPAD_CENTER");
        // If the row started nothing, nextStarted gives null and the following line fails.
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Searches depth-first, checking a view before its children. It returns the first view whose
     * content description starts with the given text, or null when none does.
     */
    private static View find(View view, String description) {
        if (view.getContentDescription() != null && view.getContentDescription().toString().startsWith(description)) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), description);
            if (found != null) return found;
        }
        return null;
    }

    /** OK on a row; then, in the menu it opens (when choice >= 0), DOWN choice times and OK. */
    private void choose(BaseDialogActivity screen, String row, int choice) {
        // Throws if no view is registered under this key.
        screen.viewsByKey.get(row).requestFocus();
        press(screen, "DPAD_CENTER");
        // A negative choice means the row acts at once instead of opening a menu.
        if (choice < 0) {
            settle();
            return;
        }
        // The DOWN presses count from the menu's first entry, so choice 2 selects the third entry.
        Dialog menu = dialog();
        for (int i = 0; i < choice; i++) press(menu, "DPAD_DOWN");
        press(menu, "DPAD_CENTER");
    }
}
