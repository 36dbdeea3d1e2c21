/*
 * Drives the clean-up screen, both from the settings page and opened directly. It checks that tier
 * counts cover only enabled apps, that turning apps off and restoring them goes through the shell,
 * that a refused command fails only its own package, and that a missing helper or vendor service
 * stops changes. It also tests the package-state mapping, the cumulative tier lists, restorable
 * packages, SetupStore's prior records and the wizard's end steps. Adbd.refused lists the command
 * lines the device refuses; deviceAllows clears it after each test so refusals do not carry over.
 */
package jobs;

import static jobs.SetupJobsTest.await;
import static jobs.SetupJobsTest.find;
import static jobs.SetupJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import app.setup.CleanupPackage;
import app.setup.ItemDetail;
import app.setup.ItemState;
import app.setup.OptionRow;
import app.setup.SetupStore;
import app.setup.SetupUtilsKt;
import app.setup2.SetupState;
import app.setup2.SetupStep2;
import host.Adbd;
import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.ui.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import testing.AppTest;

/** Clean-up of the vendor apps, and the tier and state rules it rests on. */
public class CleanupJobsTest extends AppTest {
    private PackageManager pm;

    @Before
    public void tv() {
        pm = app.getPackageManager();
    }

    @After
    public void deviceAllows() {
        Adbd.refused.clear();
    }

    @Test
    public void tierPackageRestoreAndEnableAllThroughTheShell() {
        // This package is disabled before the screen opens, so it shows as "Off · Advanced" and is
        // not among the apps this app turned off.
        pm.setApplicationEnabledSetting("com.xgimi.skinmanager", PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent().putExtra("category", "system").putExtra("item", "system.cleanup"));
        // OK on the clean-up item starts CleanupActivity, and nextStarted hands over the intent
        // that was started.
        press(settings, "DPAD_CENTER");
        CleanupActivity cleanup = start(CleanupActivity.class, nextStarted());
        // helperState is set once the helper check finishes; the tier lines are read only after
        // that.
        await(() -> cleanup.helperState != null);
        String text = screen(cleanup);
        for (String line : new String[]{"The helper is connected.", "Minimal · 2 apps would change",
                "Recommended · 6 apps would change", "Advanced · 10 apps would change", "Theme manager\ncom.xgimi.skinmanager\nOff · Advanced"}) {
            assertTrue(text, text.contains(line));
        }

        // After Minimal turns off 2 apps, Recommended drops from 6 to 4, so the counts are of apps
        // still enabled.
        choose(cleanup, "MINIMAL", "Turn off 2 apps");
        assertTrue(results(), results().contains("Succeeded: 2 · Failed: 0"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, pm.getApplicationEnabledSetting("com.xgimi.adservice"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, pm.getApplicationEnabledSetting("com.xgimi.bugreportsender"));
        assertTrue(screen(cleanup).contains("Recommended · 4 apps would change"));
        choose(cleanup, "com.xgimi.msgcenter", "Turn off 1 app");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, pm.getApplicationEnabledSetting("com.xgimi.msgcenter"));

        // Restore turns back on what this app turned off, to the state it had (default); not the themes app.
        choose(cleanup, "restore", "Turn on 3 apps");
        // The three apps this app turned off go back to DEFAULT, the state recorded before; the
        // package disabled beforehand stays off.
        assertTrue(results(), results().contains("Succeeded: 3 · Failed: 0"));
        for (String pkg : new String[]{"com.xgimi.adservice", "com.xgimi.bugreportsender", "com.xgimi.msgcenter"}) {
            assertEquals(pkg, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getApplicationEnabledSetting(pkg));
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, pm.getApplicationEnabledSetting("com.xgimi.skinmanager"));
        // enable_all sets ENABLED rather than DEFAULT, and Advanced rises from 10 to 11 because
        // that app counts again.
        choose(cleanup, "enable_all", "Turn on 1 app");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting("com.xgimi.skinmanager"));
        assertTrue(screen(cleanup).contains("Advanced · 11 apps would change"));
    }

    @Test
    public void refusedPackageFailsAloneAndTheGuardsStopChanges() {
        // The refused line must match the sent command exactly to fail just that package.
        Adbd.refused.add("pm disable-user --user 0 com.xgimi.datareporter");
        CleanupActivity cleanup = start(CleanupActivity.class);
        await(() -> cleanup.helperState != null);
        choose(cleanup, "RECOMMENDED", "Turn off 6 apps");
        // Five succeed and one fails, and the refused package keeps DEFAULT.
        assertTrue(results(), results().contains("Succeeded: 5 · Failed: 1"));
        assertTrue(results(), results().contains("com.xgimi.datareporter\nFailed: "));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getApplicationEnabledSetting("com.xgimi.datareporter"));
        // The prior state kept for the refused package is dropped once a check sees it unchanged.
        SharedPreferences prefs = app.getSharedPreferences("cleanup", 0);
        // A refresh re-reads states: the prior for the unchanged refused package is dropped, while
        // a package that really went off keeps DEFAULT_ENABLED.
        choose(cleanup, "refresh", null);
        assertNull(prefs.getString("prior.com.xgimi.datareporter", null));
        assertEquals("DEFAULT_ENABLED", prefs.getString("prior.com.xgimi.doubanfm", null));

        // No shell: the helper is needed, nothing runs.
        Adbd.refused.add("id");
        // Refusing "id" makes the helper check fail, and choosing a tier then opens the
        // helper-needed dialog instead of confirming.
        choose(cleanup, "refresh", null);
        assertTrue(screen(cleanup).contains("The helper could not run a command"));
        choose(cleanup, "ADVANCED", null);
        assertTrue(screen(dialog().getWindow().getDecorView()).contains("The helper is needed for this."));
        pick(dialog().getWindow(), find(dialog().getWindow().getDecorView(), "Cancel"));

        // No vendor service: nothing is turned off.
        Adbd.refused.clear();
        // Removing the service package and marking its HAL unavailable makes a tier choice show
        // the vendor-service message, and no package state changes.
        Shadows.shadowOf(pm).deletePackage("com.xgimi.xgimiservice");
        ShadowServiceManager.setServiceAvailability("xgimi.hardware.gmpf.IGmTvManager/default", false);
        choose(cleanup, "refresh", null);
        choose(cleanup, "ADVANCED", null);
        assertTrue(screen(dialog().getWindow().getDecorView()).contains("The vendor service is not available."));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getApplicationEnabledSetting("com.xgimi.duertts"));
    }

    /** The package states as read from the package manager, the cumulative tiers, what restore may turn on. */
    @Test
    public void statesTiersAndPriors() {
        // These are parallel arrays: index i pairs a package, the enabled setting applied and the
        // expected ItemState. The first two count as enabled, the other three as disabled, and
        // MISSING is neither.
        String[] pkgs = {"com.xgimi.adservice", "com.xgimi.bugreportsender", "com.xgimi.datareporter", "com.xgimi.doubanfm", "com.xgimi.duertts"};
        int[] settings = {PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED};
        ItemState[] expected = {ItemState.DEFAULT_ENABLED, ItemState.ENABLED, ItemState.DISABLED, ItemState.DISABLED_USER, ItemState.DISABLED_UNTIL_USED};
        Map<String, ItemState> states = new HashMap<>();
        for (int i = 0; i < pkgs.length; i++) {
            pm.setApplicationEnabledSetting(pkgs[i], settings[i], 0);
            states.put(pkgs[i], SetupUtilsKt.getPackageState(pm, pkgs[i]));
            assertEquals(pkgs[i], expected[i], states.get(pkgs[i]));
            assertEquals(i < 2, expected[i].isEnabled());
            assertEquals(i >= 2, expected[i].isDisabled());
        }
        Shadows.shadowOf(pm).deletePackage("com.xgimi.karaokesdk");
        assertEquals(ItemState.MISSING, SetupUtilsKt.getPackageState(pm, "com.xgimi.karaokesdk"));
        assertFalse(ItemState.MISSING.isEnabled() || ItemState.MISSING.isDisabled());

        // Tiers include the ones before them; only enabled apps are offered.
        for (String pkg : new String[]{"com.xgimi.instruction30", "com.xgimi.stream.video"}) states.put(pkg, ItemState.DEFAULT_ENABLED);
        states.put("com.xgimi.karaokesdk", ItemState.MISSING);
        // The map holds two enabled, three disabled, two default-enabled and one missing app; each
        // tier adds to the one before, and disabled or missing apps are never offered.
        assertEquals(List.of("com.xgimi.adservice", "com.xgimi.bugreportsender"), names(SetupUtilsKt.listAvailableApps(ItemDetail.MINIMAL, states)));
        assertEquals(List.of("com.xgimi.adservice", "com.xgimi.bugreportsender", "com.xgimi.instruction30"),
                names(SetupUtilsKt.listAvailableApps(ItemDetail.RECOMMENDED, states)));
        assertEquals(List.of("com.xgimi.adservice", "com.xgimi.bugreportsender", "com.xgimi.instruction30", "com.xgimi.stream.video"),
                names(SetupUtilsKt.listAvailableApps(ItemDetail.ADVANCED, states)));

        // Restore offers what was on before and is off now.
        LinkedHashMap<String, ItemState> before = new LinkedHashMap<>();
        // Restore offers an app only when it was on before and is off now. The first entry was
        // ENABLED and is now DISABLED; the second was already off; the third is still on.
        before.put("com.xgimi.datareporter", ItemState.ENABLED);
        before.put("com.xgimi.doubanfm", ItemState.DISABLED);
        before.put("com.xgimi.adservice", ItemState.DEFAULT_ENABLED);
        assertEquals(List.of("com.xgimi.datareporter"), names(SetupUtilsKt.restorablePackages(before, states)));

        // The first prior state of a package this app changed is the one kept; a disabled or unlisted one is refused.
        SetupStore store = new SetupStore(app, 0);
        // Only the first recorded prior is kept, so DEFAULT_ENABLED survives the later ENABLED. A
        // disabled prior, or a package outside the list, throws IllegalArgumentException.
        store.recordPrior("com.xgimi.adservice", ItemState.DEFAULT_ENABLED);
        store.markChanged("com.xgimi.adservice");
        store.recordPrior("com.xgimi.adservice", ItemState.ENABLED);
        assertEquals(Map.of("com.xgimi.adservice", ItemState.DEFAULT_ENABLED), store.loadChanged());
        for (Object[] refused : new Object[][]{{"com.xgimi.doubanfm", ItemState.DISABLED_USER}, {"com.example.player", ItemState.ENABLED}}) {
            try {
                store.recordPrior((String) refused[0], (ItemState) refused[1]);
                fail(refused[0] + " recorded");
            } catch (IllegalArgumentException expectedFailure) {
                // refused
            }
        }
        // The wizard's steps stop at both ends.
        assertEquals(SetupStep2.WELCOME, new SetupState(SetupStep2.WELCOME, false, false).previous().step);
        // previous() at WELCOME and next() at DONE both keep the step, and next() at DONE also
        // sets dismissed.
        assertEquals(SetupStep2.DONE, new SetupState(SetupStep2.DONE, false, true).next().step);
        assertTrue(new SetupState(SetupStep2.DONE, false, true).next().dismissed);
    }

    private static List<String> names(List<CleanupPackage> packages) {
        List<String> names = new ArrayList<>();
        for (CleanupPackage item : packages) names.add(item.packageName);
        return names;
    }

    /** OK on the row; with a button label, confirms with it and waits for the results. */
    private void choose(CleanupActivity cleanup, String key, String button) {
        // If several rows share the key, the last one wins. An open dialog is closed with BACK
        // first so the click reaches the activity window. A refresh waits until checking clears;
        // with a button, the call returns once the results dialog shows "Clean-up results".
        View row = null;
        for (Object item : cleanup.rows) if (((OptionRow) item).key.equals(key)) row = ((OptionRow) item).row;
        if (dialog() != null && dialog().isShowing()) press(dialog(), "BACK");
        pick(cleanup.getWindow(), row);
        if (key.equals("refresh")) await(() -> !cleanup.checking);
        if (button == null) return;
        pick(dialog().getWindow(), find(dialog().getWindow().getDecorView(), button));
        await(() -> !cleanup.checking && dialog().isShowing() && results().contains("Clean-up results"));
    }

    private String results() {
        // Reads the text of whichever dialog is current, so it must run while the results dialog
        // is showing.
        return screen(dialog().getWindow().getDecorView());
    }
}
