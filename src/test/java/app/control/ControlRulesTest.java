/*
 * Checks the control layer on the test device: how method codes are picked for the vendor binder
 * interfaces, that picture and display writers read back, what a profile restore reports and
 * writes, the commands ShellController sends through adbd, that the ADB key survives a cleared
 * code cache, and how the time-zone list is built. Profile capture and restore go through
 * onWorker, because captureProfileValues throws IllegalStateException on the test's own thread.
 * setResolution sets PackageWatcher's private fields by reflection, so stub codes can be supplied
 * without reading package classes. The finally block in resolveMethodOrder then moves the counter
 * on, so the next lookup reads the packages again.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.LocaleManager;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.LocaleList;

import app.profiles.ProfileApplied;
import app.profiles.ProfileFailed;
import app.profiles.ProfileResult;
import app.profiles.ProfileSkipped;
import app.profiles.ProfileSlotsKt;
import app.settings.DispatchTask2;
import app.profiles.ProfileUnchanged;
import app.settings2.RemoteConfigStore;
import app.zones.TimeZoneChoices;
import app.zones.ZoneChoice;
import host.Adbd;
import host.Device;
import privileged.AdbIdentity;
import privileged.PrivilegedShell;
import privileged.ShellController;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import testing.AppTest;

/** The control layer's rules under the settings pages, picture profiles, time zone and diagnostics, against the stand-in device and adbd. */
public class ControlRulesTest extends AppTest {

    /** resolveMethod: the known code on a trusted hash, then a stub code, then legacy, else unavailable. */
    @Test
    public void resolveMethodOrder() throws Exception {
        settle(); // the vendor service connects
        // Resolution tries the known code table first, so the TV manager's getIrisLevel comes back
        // as code 22 with source KNOWN_HASH.
        AidlProxy tv = ServiceManagerLookup.getService("IGmTvManager");
        SelectionInfo known = tv.resolveMethod(TvManagerCodes.getIrisLevel);
        assertEquals(Integer.valueOf(22), known.code);
        assertEquals(MatchKind.KNOWN_HASH, known.source);
        // This proxy uses the same primary binder and descriptor but has "0123" as its last
        // argument, and it gets no known code.
        AidlProxy untrusted = new AidlProxy(new RemoteConfigStore((IBinder) tv.binder.primary, TvManagerCodes.INSTANCE.descriptor), "0123");
        // With no known code, no stub code and no legacy entry, code is null rather than an
        // exception.
        assertNull(untrusted.resolveMethod(TvManagerCodes.getIrisLevel).code);
        // getTransactionCode turns that null into IllegalStateException, with the message built as
        // descriptor, dot, method name, then "unavailable".
        assertEquals("xgimi.hardware.gmpf.IGmTvManager.getIrisLevel unavailable",
                assertThrows(IllegalStateException.class, () -> untrusted.getTransactionCode(TvManagerCodes.getIrisLevel)).getMessage());
        // The video manager has no known code for getPictureMode, so it falls back to LEGACY_XGIMI
        // with code 1; asking it for a method of the TV manager's interface throws instead of
        // returning null.
        AidlProxy video = AspectControl.getVideoManager();
        SelectionInfo legacy = video.resolveMethod(GimiVideoCodes.getPictureMode);
        assertEquals(MatchKind.LEGACY_XGIMI, legacy.source);
        assertEquals(Integer.valueOf(1), legacy.code);
        assertThrows(IllegalStateException.class, () -> video.resolveMethod(TvManagerCodes.getIrisLevel));

        // A firmware package's Stub classes give other codes.
        StubCode stubIris = new StubCode("com.xgimi.xgimiservice", 40);
        // Codes 40 and 41 differ from the known 22 and the legacy 1, so each assertion below shows
        // which source won.
        StubCode stubMode = new StubCode("com.xgimi.xgimiservice", 41);
        setResolution(Map.of(TvManagerCodes.getIrisLevel, stubIris, GimiVideoCodes.getPictureMode, stubMode));
        try {
            // A known code is not overridden by a conflicting stub code: 22 is kept and mismatch
            // records "gives 40; using known code 22".
            SelectionInfo trusted = tv.resolveMethod(TvManagerCodes.getIrisLevel);
            assertEquals(Integer.valueOf(22), trusted.code);
            assertEquals(MatchKind.KNOWN_HASH, trusted.source);
            assertEquals("com.xgimi.xgimiservice gives 40; using known code 22", trusted.mismatch);
            // Without a known code, the stub's 40 is used with source STUB, and the StubCode it
            // came from is kept in stub.
            SelectionInfo stub = untrusted.resolveMethod(TvManagerCodes.getIrisLevel);
            assertEquals(Integer.valueOf(40), stub.code);
            assertEquals(MatchKind.STUB, stub.source);
            assertEquals(stubIris, stub.stub);
            // Stub beats legacy for getPictureMode (41), while getVideoArcType, which is absent
            // from the injected map, still resolves through LEGACY_XGIMI.
            assertEquals(MatchKind.STUB, video.resolveMethod(GimiVideoCodes.getPictureMode).source);
            assertEquals(Integer.valueOf(41), video.resolveMethod(GimiVideoCodes.getPictureMode).code);
            assertEquals(MatchKind.LEGACY_XGIMI, video.resolveMethod(GimiVideoCodes.getVideoArcType).source);
            // A firmware update of a watched package drops what was read from it.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.xgimi.xgimiservice")));
            // After the package-replaced broadcast has been handled, PackageWatcher.current() is
            // null, and the proxy without a known code is back to a null code.
            settle();
            assertNull(PackageWatcher.current());
            assertNull(untrusted.resolveMethod(TvManagerCodes.getIrisLevel).code);
        } finally {
            // This runs even when an assertion fails; setResolution had set resolvedAt equal to
            // counter, so the increment makes the injected resolution stale for later tests.
            PackageWatcher.counter++; // the next lookup reads the packages again
        }
    }

    /** Values written through the control layer's writers read back through its readers. */
    @Test
    public void writersReadBack() {
        settle();
        // Writing item 2 as 65 leaves item 1 at its 50, so each write touches only its own index.
        assertTrue(AspectControl.setPictureItem(2, 65));
        assertEquals(65, AspectControl.pictureItem(2));
        assertEquals(50, AspectControl.pictureItem(1));
        // Aspect value 5 is stored on the wire as 4, and getAspectRatio maps 4 back to 5; passing
        // 4 directly throws IllegalArgumentException.
        assertTrue(AspectControl.setAspectRatio(5));
        assertEquals(4, AspectControl.aspectWire());
        assertEquals(Integer.valueOf(5), AspectControl.getAspectRatio());
        assertThrows(IllegalArgumentException.class, () -> AspectControl.setAspectRatio(4));

        // setLightLevel(7) shows up both in lumensLevel and in the device key "ConsoleCmd/5".
        DisplayControl.setLightLevel(7);
        assertEquals(7, DisplayControl.lumensLevel());
        assertEquals(Integer.valueOf(7), Device.state.get("ConsoleCmd/5"));
        Device.state.put("IrisLevel", 10); // the iris no longer fixes the light level
        // Once IrisLevel is 10, setLightLevel(3) throws ErrorCodeException and the level stays 7,
        // so a refused write changes nothing.
        assertThrows(ErrorCodeException.class, () -> DisplayControl.setLightLevel(3));
        assertEquals(7, DisplayControl.lumensLevel());

        // With GameModeState 0, GameModeType 0 reads as game mode 1 and type 1 reads as 2.
        Device.state.put("GameModeType", 0);
        Device.state.put("GameModeState", 0);
        assertEquals(1, DisplayControl.getGameMode());
        Device.state.put("GameModeType", 1);
        assertEquals(2, DisplayControl.getGameMode());
    }

    /** Restoring a profile: only changed, visible, verified settings are written; gated ones skipped while Free. */
    @Test
    public void restoreRules() throws Exception {
        settle();
        // Called on the test thread, capture throws; the same call on a worker returns the current
        // values.
        assertThrows(IllegalStateException.class, () -> ProfileSlotsKt.captureProfileValues(app));
        Map<String, Integer> current = onWorker(() -> ProfileSlotsKt.captureProfileValues(app));
        assertEquals(Integer.valueOf(1), current.get("picture.mode"));
        assertEquals(Integer.valueOf(50), current.get("picture.item0"));
        assertFalse(current.toString(), current.containsKey("picture.hdrtone")); // hidden without an HDR signal

        // Apply (with the snapshot) while Free: changed values need activation, equal ones are unchanged.
        assertEquals("[U Picture mode, S picture.item0 Activate to apply profiles, U Sound mode]",
                describe(Map.of("picture.mode", 1, "picture.item0", 70, "sound.mode", 20), current));
        // The first apply case: while Free, picture.mode 1 and sound.mode 20 come back Unchanged,
        // and only item0 changing to 70 is skipped for activation. In the second case, changing
        // the mode to 2 is skipped as irreversible, and mode-specific item0 is then skipped
        // because the mode was not restored.
        assertEquals("[S picture.mode This change cannot be undone., "
                        + "S picture.item0 Picture mode was not restored, so mode-specific values were skipped.]",
                describe(Map.of("picture.mode", 2, "picture.item0", 70), current));
        // When the profile holds only item0 and no mode, item0 is skipped because the mode was not
        // saved.
        assertEquals("[S picture.item0 Picture mode was not saved, so mode-specific values were skipped.]",
                describe(Map.of("picture.item0", 70), current));
        // When the snapshot lacks picture.item0, that item is skipped as unreadable even though
        // its mode matched.
        assertEquals("[U Picture mode, S picture.item0 The current value could not be read.]",
                describe(Map.of("picture.mode", 1, "picture.item0", 70), Map.of("picture.mode", 1)));
        // None of the apply cases above wrote PictureItem/0, so a skipped item never reaches the
        // device.
        assertFalse(Device.state.containsKey("PictureItem/0"));

        // Undo (no snapshot) is not gated: written, read back.
        assertEquals("[A Picture mode, A Brightness, U Contrast, S sound.mode Not an option this setting has.]",
                describe(Map.of("picture.mode", 9, "picture.item0", 70, "picture.item1", 50, "sound.mode", 12345), null));
        // Undo passes null as the snapshot, so mode 9 and item0 70 are written, item1 at 50 is
        // Unchanged, and 12345 is skipped as not an option.
        assertEquals(Integer.valueOf(9), Device.state.get("PictureMode"));
        assertEquals(Integer.valueOf(70), Device.state.get("PictureItem/0"));
        // Unchanged items are not written, so PictureItem/1 never appears in the device state.
        assertFalse(Device.state.containsKey("PictureItem/1"));
    }

    /** ShellController's commands through the device's adbd: replies parsed, every write read back. */
    @Test
    public void shellControllerParsesAndVerifies() {
        // init must run before ShellController is used. Locale tags come back normalised ("zh-cn"
        // reads as "zh-CN"), null clears them, and "und" is rejected.
        PrivilegedShell.init(app);
        ShellController shell = ShellController.INSTANCE;
        shell.setAppLocales("com.example.player", "zh-cn");
        assertEquals("zh-CN", shell.getAppLocales("com.example.player"));
        app.getSystemService(LocaleManager.class).setApplicationLocales("com.example.player", LocaleList.forLanguageTags("en-US,zh-CN"));
        assertEquals("en-US,zh-CN", shell.getAppLocales("com.example.player"));
        shell.setAppLocales("com.example.player", null);
        assertNull(shell.getAppLocales("com.example.player"));
        assertThrows(IllegalArgumentException.class, () -> shell.setAppLocales("com.example.player", "und"));

        // An app-op mode set through the shell reads back the same, including a return to
        // "default".
        shell.setAppOpMode("com.example.player", "REQUEST_INSTALL_PACKAGES", "allow");
        assertEquals("allow", shell.getAppOpMode("com.example.player", "REQUEST_INSTALL_PACKAGES"));
        shell.setAppOpMode("com.example.player", "REQUEST_INSTALL_PACKAGES", "default");
        assertEquals("default", shell.getAppOpMode("com.example.player", "REQUEST_INSTALL_PACKAGES"));
        // The command count is recorded so the three rejected calls below can be shown to send
        // nothing: op CAMERA, mode "always", and a package name starting with a digit.
        int sent = Adbd.commands.size();
        assertThrows(IllegalArgumentException.class, () -> shell.getAppOpMode("com.example.player", "CAMERA"));
        assertThrows(IllegalArgumentException.class, () -> shell.setAppOpMode("com.example.player", "WRITE_SETTINGS", "always"));
        assertThrows(IllegalArgumentException.class, () -> shell.grantPermission("1app", "android.permission.WRITE_SECURE_SETTINGS"));
        assertEquals(sent, Adbd.commands.size());

        // Granting to this app's own package succeeds. A package that has not requested the
        // permission fails, and the message carries the shell's reason after "failed (".
        shell.grantPermission(app.getPackageName(), "android.permission.WRITE_SECURE_SETTINGS");
        Exception refused = assertThrows(Exception.class, () -> shell.grantPermission("com.example.player", "android.permission.WRITE_SECURE_SETTINGS"));
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("0 com.example.player android.permission.WRITE_SECURE_SETTINGS failed (")
                && refused.getMessage().endsWith("has not requested permission android.permission.WRITE_SECURE_SETTINGS"));

        // The zone goes out as a quoted argument list to cmd alarm set-timezone; an unknown zone
        // id is rejected.
        shell.setTimeZone("Asia/Kathmandu");
        assertTrue(Adbd.commands.contains("'cmd' 'alarm' 'set-timezone' 'Asia/Kathmandu'"));
        assertThrows(IllegalArgumentException.class, () -> shell.setTimeZone("Mars/Olympus"));
    }

    /** The ADB key outlives an update of the app, which clears the code cache: the same key is loaded again. */
    @Test
    public void adbKeyOutlivesClearedCodeCache() {
        // Only the copy under the code cache is deleted before the second call, and both
        // identities have the same modulus, so the key is loaded from files dir again rather than
        // newly generated.
        AdbIdentity first = (AdbIdentity) new DispatchTask2(app.getFilesDir(), app.getCodeCacheDir(), 7).invoke();
        assertTrue(new File(app.getCodeCacheDir(), "privileged/adbkey.pk8").delete());
        AdbIdentity again = (AdbIdentity) new DispatchTask2(app.getFilesDir(), app.getCodeCacheDir(), 7).invoke();
        assertEquals(first.key.getModulus(), again.key.getModulus());
    }

    /** The time zone list: 45 zones plus the current one, by offset, labelled with the city and offset. */
    @Test
    public void timeZoneChoices() {
        // With Kathmandu as the current zone the list has 46 entries, but with Paris it has 45, so
        // the current zone is added only when not already present.
        List<ZoneChoice> zones = TimeZoneChoices.zoneChoices(app, "Asia/Kathmandu");
        assertEquals(46, zones.size());
        assertEquals(45, TimeZoneChoices.zoneChoices(app, "Europe/Paris").size());
        for (int i = 1; i < zones.size(); i++) assertTrue(zones.get(i - 1).offsetSeconds <= zones.get(i).offsetSeconds);
        // The list is sorted by ascending offset, so Honolulu at −10:00 comes first; negative
        // offsets use U+2212, not a hyphen.
        assertEquals("Honolulu (\u221210:00)", zones.get(0).label);
        // Kathmandu at +05:45 sits between Kolkata at +05:30 and Dhaka at +06:00, which checks
        // that sorting is by exact offset in seconds.
        int kathmandu = ids(zones).indexOf("Asia/Kathmandu");
        assertEquals("Kathmandu (+05:45)", zones.get(kathmandu).label);
        assertEquals("Asia/Kolkata", zones.get(kathmandu - 1).id);
        assertEquals("Asia/Dhaka", zones.get(kathmandu + 1).id);
        assertTrue(zones.get(ids(zones).indexOf("Etc/UTC")).label.endsWith("(+00:00)"));
    }

    /**
     * Keeps list order, so indexOf on the result is also an index into zones.
     */
    private static List<String> ids(List<ZoneChoice> zones) {
        List<String> ids = new ArrayList<>();
        for (ZoneChoice zone : zones) ids.add(zone.id);
        return ids;
    }

    /** Runs buildRestoreResults on a worker thread (as the app does) and lists the outcomes. */
    private String describe(Map<String, Integer> values, Map<String, Integer> previous) throws Exception {
        // Each outcome becomes one line: A applied, U unchanged, S skipped with id and reason, F
        // failed with id and message. List.toString joins them inside brackets with ", ".
        List<?> results = onWorker(() -> ProfileSlotsKt.buildRestoreResults(app, values, previous));
        List<String> lines = new ArrayList<>();
        for (Object item : results) {
            ProfileResult result = (ProfileResult) item;
            if (result instanceof ProfileApplied) lines.add("A " + ((ProfileApplied) result).label);
            if (result instanceof ProfileUnchanged) lines.add("U " + ((ProfileUnchanged) result).label);
            if (result instanceof ProfileSkipped) lines.add("S " + ((ProfileSkipped) result).id + " " + ((ProfileSkipped) result).reason);
            if (result instanceof ProfileFailed) lines.add("F " + ((ProfileFailed) result).id + " " + ((ProfileFailed) result).message);
        }
        return lines.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T onWorker(Callable<?> work) throws Exception {
        // Each call makes a new single-thread executor. get blocks until the work ends and wraps
        // any failure in ExecutionException.
        return (T) Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** What PackageWatcher would have read from the firmware packages' Stub classes. */
    private static void setResolution(Map<OemMethod, StubCode> codes) throws ReflectiveOperationException {
        // Sets resolvedAt equal to the current counter so the injected resolution is the one used,
        // until the counter next moves.
        Field resolution = PackageWatcher.class.getDeclaredField("resolution");
        Field resolvedAt = PackageWatcher.class.getDeclaredField("resolvedAt");
        resolution.setAccessible(true);
        resolvedAt.setAccessible(true);
        resolution.set(null, new Resolution(codes, List.of(), List.of()));
        resolvedAt.setInt(null, PackageWatcher.counter);
    }
}
