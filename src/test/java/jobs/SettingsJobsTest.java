/*
 * Drives the settings screens end to end under Robolectric. Each test seeds device state, system
 * settings or shadowed network services, then starts an activity with an intent. It sends remote
 * key names through press and reads back the rendered text, the focused row id, row display values
 * and the intents or services fired. The seeding has to come before the start because the rows
 * read their values when the page loads. Shared helpers build the category/item intent that opens
 * a page on a row and look rows up by id in the activity's rows list. Two tests call
 * SettingsSectionLoader directly to check value rules without a screen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import app.callbacks.SettingRowHolder;
import app.melsavik.BlurLevel;
import app.melsavik.LookStore;
import app.settings.sections.SettingsSectionLoader;
import host.Device;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.locale.CindersLanguageActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import testing.AppTest;

/** The settings screen and its pages, as the user reaches them from Home and the remote. */
public class SettingsJobsTest extends AppTest {

    /** Home › Settings; rail, rows, help strip, help dialog on long OK, a locked row opens activation. */
    @Test
    public void settingsScreenFromHome() {
        // Home is started first so the key sequence reaches Settings from its own tile.
        // nextStarted only returns the intent Home fired, so the test starts SettingsActivity
        // itself with that intent.
        HomeActivity home = start(HomeActivity.class);
        press(home, "DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        Intent open = nextStarted();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());

        SettingsActivity settings = start(SettingsActivity.class, open);
        String text = screen(settings);
        // Each category is matched with a trailing newline, so a name that appears only inside a
        // longer line does not satisfy the check.
        for (String category : new String[]{"Picture", "Projection", "Sound", "Inputs", "Network", "Bluetooth", "Apps", "System",
                "Original settings"}) {
            assertTrue(category, text.contains(category + "\n"));
        }
        assertEquals("Picture", settings.heading.getText().toString());
        // With no item extra, focus lands on the page's first row. The next DPAD_DOWN reaching
        // picture.item0 pins the row order: mode first, then the items.
        assertEquals("picture.mode", focused(settings));
        press(settings, "DPAD_DOWN");
        assertEquals("picture.item0", focused(settings));
        assertEquals("50", row(settings, "picture.item0").info.display);
        assertTrue(settings.helpStrip.getText().length() > 0);

        // A long OK opens help for the focused row. Its text must begin with the row's title and
        // contain the row's full help text.
        press(settings, "LONG_DPAD_CENTER");
        assertNotNull(settings.dialog);
        String help = screen(settings.dialog.getWindow().getDecorView());
        assertTrue(help, help.startsWith("Brightness\n") && help.contains(row(settings, "picture.item0").help.fullText));
        // BACK must close the dialog, clear the activity's dialog field and start nothing else.
        press(settings.dialog, "BACK");
        assertNull(settings.dialog);
        assertNull(nextStarted());

        // Unlicensed (Free), the picture rows are locked: OK opens activation.
        assertTrue(settings.hint.getText().toString().startsWith("OK to activate"));
        // The test app runs unlicensed, so OK on a locked picture row starts activation instead of
        // editing the value.
        press(settings, "DPAD_CENTER");
        assertEquals(ActivationActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Left returns focus to the category rail and down selects the next category. The page
        // content is replaced inside the same activity.
        press(settings, "DPAD_LEFT", "DPAD_DOWN");
        assertEquals("Projection", settings.heading.getText().toString());
        assertTrue(screen(settings).contains("Autofocus now"));
        // With focus on the rail, BACK finishes the activity.
        press(settings, "BACK");
        assertTrue(settings.isFinishing());
    }

    /** A Home tile with a category opens its page with the tile's row focused. */
    @Test
    public void homeTileOpensItsRow() {
        // This key path on Home lands on a tile that carries both a category and an item extra.
        // Settings must then focus that exact row.
        HomeActivity home = start(HomeActivity.class);
        press(home, "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        Intent open = nextStarted();
        assertEquals("projection", open.getStringExtra("category"));
        assertEquals("projection.iris", open.getStringExtra("item"));
        SettingsActivity settings = start(SettingsActivity.class, open);
        assertEquals("Projection", settings.heading.getText().toString());
        assertEquals("projection.iris", focused(settings));
    }

    /** The pages show the projector's values; unlicensed, a change is refused and activation opens. */
    @Test
    public void pictureProjectionSoundFromTheProjector() {
        // These values are written before the start because rows read them at load. PictureMode 9
        // must display as "Sport"; the raw 63 is shown unchanged.
        Device.state.put("PictureItem/0", 63);
        Device.state.put("PictureMode", 9);
        Device.state.put("Soundeffect", 2);
        Device.state.put("SystemTemperature", 51);
        SettingsActivity settings = start(SettingsActivity.class, at("picture", "picture.item0"));
        assertEquals("Sport", row(settings, "picture.mode").info.display);
        assertEquals("63", row(settings, "picture.item0").info.display);
        assertEquals("picture.item0", focused(settings));
        // Every picture row except patterns and profiles must report locked. The assertion message
        // is the row id, so a failure names the row.
        for (SettingRowHolder row : settings.rows) {
            String id = row.setting.getId();
            assertEquals(id, !id.equals("picture.patterns") && !id.equals("picture.profiles"), SettingsActivity.isLocked(row));
        }
        // Right then OK on the locked row must leave both the device value and the shown value at
        // 63, and open activation instead.
        press(settings, "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals(63, (int) Device.state.get("PictureItem/0"));
        assertEquals("63", row(settings, "picture.item0").info.display);
        assertEquals(ActivationActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A null item opens the category on its default row. The temperature 51 must be displayed
        // with the " °C" suffix.
        settings = start(SettingsActivity.class, at("projection", null));
        assertEquals("51 °C", row(settings, "projection.device.temperature").info.display);
        settings = start(SettingsActivity.class, at("sound", null));
        assertEquals("Music", row(settings, "sound.mode").info.display);
        assertEquals("On", row(settings, "sound.keys").info.display);
        assertTrue(SettingsActivity.isLocked(row(settings, "sound.mode")));
    }

    /** Settings › Inputs lists the HDMI inputs with their state; OK launches one; Home's inputs row too. */
    @Test
    public void inputsListedAndLaunched() {
        // The input source is set before the start. Each input is checked as title, BETA badge and
        // state on consecutive lines.
        Device.state.put("CurrentInputSource", 2);
        SettingsActivity settings = start(SettingsActivity.class, at("inputs", null));
        String text = screen(settings);
        assertTrue(text, text.contains("HDMI 1\nBETA\nConnected\n") && text.contains("HDMI 2\nBETA\nNo signal\n"));
        press(settings, "DPAD_DOWN", "DPAD_CENTER");
        Intent launch = nextStarted();
        assertEquals("com.xgimi.action.hdmiPlayer", launch.getAction());
        // The expected URI is built with TvContract from the input id, so the comparison pins the
        // exact passthrough input that DOWN then OK launches.
        assertEquals(android.media.tv.TvContract.buildChannelUriForPassthroughInput("com.xgimi.tvinput/.Hdmi2TvInputService/HW2"),
                launch.getData());
        // HDMI control and, with an HDMI source on screen, the game rows: shown, locked unlicensed.
        for (String id : new String[]{"inputs.cec", "inputs.game", "inputs.allm"}) {
            // The CEC and game rows must be visible with an HDMI source current, and each must be
            // locked when unlicensed.
            assertEquals(id, android.view.View.VISIBLE, row(settings, id).container.getVisibility());
            assertTrue(id, SettingsActivity.isLocked(row(settings, id)));
        }

        // Home's inputs row, reached with DOWN then OK, launches the first HDMI input with the
        // same URI form.
        HomeActivity home = start(HomeActivity.class);
        press(home, "DPAD_DOWN", "DPAD_CENTER");
        launch = nextStarted();
        assertEquals(android.media.tv.TvContract.buildChannelUriForPassthroughInput("com.xgimi.tvinput/.Hdmi1TvInputService/HW1"),
                launch.getData());
    }

    /** Network, bluetooth, apps and system pages. */
    @Test
    public void networkBluetoothAppsSystem() throws Exception {
        // The SSID is passed in quotes, as the platform reports it. The rows must show it
        // unquoted, and the address without its /24 prefix length.
        onWifi("\"Home\"", "192.168.1.20/24");
        SettingsActivity settings = start(SettingsActivity.class, at("network", null));
        assertEquals("Wi-Fi", row(settings, "network.connection").info.display);
        assertEquals("Home", row(settings, "network.wifi").info.display);
        assertEquals("192.168.1.20", row(settings, "network.address").info.display);

        // This walk reaches Bluetooth and presses its first row. That row starts a service rather
        // than an activity, so lastService drains the started services to get the newest one.
        press(settings, "DPAD_LEFT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals("Bluetooth", settings.heading.getText().toString());
        Intent oem = lastService();
        assertEquals("com.xgimi.settings.SETTINGS", oem.getAction());
        assertEquals("Settings://com.xgimi.settings.bluetooth", oem.getStringExtra("data"));
        // The same walk reaches Apps, whose first row starts an activity that is matched by class
        // name string.
        press(settings, "DPAD_LEFT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals("io.quavero.app.store.InstallAccessActivity", nextStarted().getComponent().getClassName());

        settings = start(SettingsActivity.class, at("system", "system.time.24h"));
        assertEquals("G0171", row(settings, "system.model").info.display);
        assertEquals("English (United States)", row(settings, "system.language.current").info.display);
        assertEquals("Listening on the local network", row(settings, "system.adb.status").info.display);
        // OK toggles the 24-hour row. The row must read On and the system setting time_12_24 must
        // become "24".
        press(settings, "DPAD_CENTER");
        assertEquals("On", row(settings, "system.time.24h").info.display);
        assertEquals("24", Settings.System.getString(app.getContentResolver(), "time_12_24"));

        // Start at boot: confirmed, the row turns into its opposite.
        settings = start(SettingsActivity.class, at("system", "system.adb.boot.on"));
        // OK opens a confirm dialog; right then OK confirms. The row is then replaced by the
        // opposite id, and focus stays on it.
        press(settings, "DPAD_CENTER");
        press(settings.dialog, "DPAD_RIGHT", "DPAD_CENTER");
        assertEquals("system.adb.boot.off", focused(settings));

        // Screensaver delay (off): the choice dialog opens on the current option and writes the system timeout.
        Settings.Secure.putInt(app.getContentResolver(), "screensaver_enabled", 0);
        // With the screensaver disabled the row reads Off whatever the timeout is. Taking the next
        // option must write 60000 ms and enable the screensaver again.
        settings = start(SettingsActivity.class, at("system", "system.timeout"));
        assertEquals("Off", row(settings, "system.timeout").info.display);
        press(settings, "DPAD_CENTER");
        press(settings.dialog, "DPAD_DOWN", "DPAD_CENTER");
        assertEquals("1 minute", row(settings, "system.timeout").info.display);
        assertEquals(60_000, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout"));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "screensaver_enabled"));
    }

    /** Settings › System › App language: Deutsch brings Settings back in German; "Follow system" in English. */
    @Test
    public void appLanguageAppliedToTheScreens() {
        // The controller is kept so this same Settings instance can be stopped and restarted
        // around the language screen. setClass is needed because the intent from at has no
        // component.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                at("system", "system.language.cinders").setClass(app, SettingsActivity.class)).setup();
        settle();
        press(settings.get(), "DPAD_CENTER");
        Intent open = nextStarted();
        assertEquals(CindersLanguageActivity.class.getName(), open.getComponent().getClassName());
        settings.pause().stop();
        // Down from "Follow system" past English, Русский, Українська to Deutsch.
        CindersLanguageActivity languages = start(CindersLanguageActivity.class, open);
        // Four DOWNs from the first option, in the order the comment above gives, reach Deutsch.
        // Choosing it must finish the language screen.
        press(languages, "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(languages.isFinishing());
        // Restarting and resuming the existing activity must redraw it in German. The rail names
        // are matched between newlines.
        settings.restart().resume();
        settle();
        assertTrue(screen(settings.get()), screen(settings.get()).contains("\nBild\nProjektion\n"));

        press(settings.get(), "DPAD_CENTER");
        languages = start(CindersLanguageActivity.class, nextStarted());
        // Four UPs go back to the first option. This time English must return after only a settle,
        // with no restart cycle.
        press(languages, "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_CENTER");
        settle();
        assertTrue(screen(settings.get()), screen(settings.get()).contains("\nPicture\nProjection\n"));
    }

    /** Settings › System › Look: the look is saved and shown at once, here and on Home. */
    @Test
    public void lookSavedAndShownAtOnce() {
        // A look saved earlier, as the app loads it at start: the embers picture, dimmed the most.
        app.getSharedPreferences("launcher_look", 0).edit().putString("look", "EMBER|CINDERS|80|0|false").commit();
        // The saved string is loaded into LookStore.current, as at app start, so the page opens on
        // that look and not on a default.
        LookStore.current = LookStore.createStore(app).loadLookConfig();
        SettingsActivity settings = start(SettingsActivity.class, at("system", "system.home.look"));
        press(settings, "DPAD_CENTER");
        assertEquals("Look", settings.heading.getText().toString());
        assertEquals("Ember", row(settings, "look.theme").info.display);
        // Left from the first theme wraps round to the last; the screen takes it at once.
        press(settings, "DPAD_LEFT");
        // Left on the first theme wraps to the last. settings.theme changes at once, before any
        // save.
        assertEquals(BlurLevel.MOSS, settings.theme);
        assertEquals("Moss", row(settings, "look.theme").info.display);
        // The dim slider stops at its top and steps by 5.
        press(settings, "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT");
        assertEquals("80%", row(settings, "look.dim").info.display);
        // Left from 80 gives 75, one step of 5. The remaining presses change two more fields and
        // OK saves, giving the string checked below.
        press(settings, "DPAD_LEFT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER");
        assertEquals("75%", row(settings, "look.dim").info.display);
        assertEquals("MOSS|CINDERS|75|1|true", app.getSharedPreferences("launcher_look", 0).getString("look", null));
        // A freshly started Home must apply the saved theme.
        assertEquals(BlurLevel.MOSS, start(HomeActivity.class).getAppliedTheme());

        // BACK from the Look page returns to the System page with the look row focused; it does
        // not leave Settings.
        press(settings, "BACK");
        assertEquals("System", settings.heading.getText().toString());
        assertEquals("system.home.look", focused(settings));
    }

    /** The network rows' rules: link type, SSID, and the one address shown (IPv4 first; never loopback or link-local). */
    @Test
    public void networkRowRules() {
        // Each loader is built with a different number, and invoke returns one row's value. The
        // assertions below treat them as link type, SSID and address.
        SettingsSectionLoader connection = new SettingsSectionLoader(app, 22);
        SettingsSectionLoader ssid = new SettingsSectionLoader(app, 23);
        SettingsSectionLoader address = new SettingsSectionLoader(app, 24);
        // No SSID is given, so the SSID row falls back to "Connected". Loopback and link-local are
        // skipped, and the IPv4 address wins over the global IPv6 even though it is listed last.
        onWifi(null, "127.0.0.1/8", "fe80::1/64", "2001:db8::5/64", "192.168.1.20/24");
        assertEquals("Wi-Fi", connection.invoke());
        assertEquals("Connected", ssid.invoke());
        assertEquals("192.168.1.20", address.invoke());
        // Doubled quotes around the SSID are all stripped. With only link-local and global IPv6
        // left, the IPv6 is shown without its prefix length.
        onWifi("\"\"Cafe 5\"\"", "fe80::1/64", "2001:db8:1:2:3:4:5:6/64");
        assertEquals("Cafe 5", ssid.invoke());
        assertEquals("2001:db8:1:2:3:4:5:6", address.invoke());
        // With only loopback and link-local there is no usable address, so the row reads
        // "Disconnected".
        onWifi("Home", "::1/128", "fe80::1/64");
        assertEquals("Disconnected", address.invoke());
        // The capabilities of the same active network are switched to Ethernet. The link type then
        // reads Ethernet, and the SSID reads Disconnected even though the Wi-Fi info still holds
        // "Home".
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities wired = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wired).addTransportType(android.net.NetworkCapabilities.TRANSPORT_ETHERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wired);
        assertEquals("Ethernet", connection.invoke());
        assertEquals("Disconnected", ssid.invoke());
    }

    /** The screensaver delay in whole minutes, rounded up; off, or no finite timeout, is 0; a delay no preset has is offered too. */
    @Test
    public void screensaverDelayRules() {
        android.content.ContentResolver resolver = app.getContentResolver();
        // invoke returns whole minutes as an int; with the screensaver disabled it is 0 whatever
        // the timeout.
        SettingsSectionLoader minutes = new SettingsSectionLoader(app, 11);
        Settings.Secure.putInt(resolver, "screensaver_enabled", 0);
        assertEquals(0, minutes.invoke());
        Settings.Secure.putInt(resolver, "screensaver_enabled", 1);
        // 90000 ms is 1.5 minutes, which rounds up to 2.
        Settings.System.putInt(resolver, "screen_off_timeout", 90_000);
        assertEquals(2, minutes.invoke());
        StringBuilder labels = new StringBuilder();
        // A loader with another number returns the option list. Each entry is cast to Option to
        // read its label, and each label is followed by a comma.
        for (Object option : (java.util.List<?>) new SettingsSectionLoader(app, 10).invoke()) {
            labels.append(((app.settings2.Option) option).label).append(',');
        }
        assertEquals("Off,1 minute,2 minutes,5 minutes,10 minutes,30 minutes,1 hour,", labels.toString());
        // Integer.MAX_VALUE counts as no finite timeout and gives 0. 60000 ms is exactly 1 minute.
        Settings.System.putInt(resolver, "screen_off_timeout", Integer.MAX_VALUE);
        assertEquals(0, minutes.invoke());
        Settings.System.putInt(resolver, "screen_off_timeout", 60_000);
        assertEquals(1, minutes.invoke());
    }

    /**
     * Builds the two extras SettingsActivity reads; a null item opens the category without a
     * chosen row.
     */
    private static Intent at(String category, String item) {
        return new Intent().putExtra("category", category).putExtra("item", item);
    }

    /**
     * Linear search by id. It throws AssertionError so a missing row fails with its id rather than
     * a NullPointerException.
     */
    private static SettingRowHolder row(SettingsActivity settings, String id) {
        for (SettingRowHolder row : settings.rows) {
            if (row.setting.getId().equals(id)) return row;
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * Returns the id of the first row whose container holds focus, or null when focus is on the
     * rail or elsewhere.
     */
    private static String focused(SettingsActivity settings) {
        for (SettingRowHolder row : settings.rows) {
            if (row.container.hasFocus()) return row.setting.getId();
        }
        return null;
    }

    private Intent lastService() {
        Intent last = null;
        // getNextStartedService removes each intent it returns. The loop drains them all and keeps
        // the last, so earlier services are gone afterwards.
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedService()) != null; ) last = next;
        return last;
    }

    /** The projector's active network is Wi-Fi with this SSID (null: unknown) and these addresses. */
    private void onWifi(String ssid, String... addresses) {
        // Capabilities, link properties and Wi-Fi info are all set on the current active network,
        // so every loader sees one consistent connection.
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.Network network = connectivity.getActiveNetwork();
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(network, caps);
        android.net.LinkProperties link = new android.net.LinkProperties();
        // LinkAddress parses "address/prefix", so each string must carry a prefix length.
        for (String address : addresses) link.addLinkAddress(new android.net.LinkAddress(address));
        Shadows.shadowOf(connectivity).setLinkProperties(network, link);
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        // A null ssid leaves the WifiInfo's own default SSID in place.
        if (ssid != null) Shadows.shadowOf(wifi).setSSID(ssid);
        Shadows.shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setConnectionInfo(wifi);
    }
}
