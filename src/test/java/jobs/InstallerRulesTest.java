/*
 * Checks the store's release lookup and the self-update's offer and download rules. Each test
 * builds inputs, runs the `ReleaseCache`, `UpdateHelper` or `AppStoreHelper` call under test, and
 * asserts either the returned values or the string-resource code carried by a `CodedException`.
 * The `catalog` helper looks up store entries, and `code` turns an expected failure into that
 * resource id so the assertions can compare it. The update tests build offers and APKs locally.
 * The release and connection tests first publish files or releases under fixed URLs through
 * `Servers`, then resolve or fetch them.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.installer.AppStoreHelper;
import app.installer.CodedException;
import app.installer.ReleaseCache;
import app.installer.StoreApp;
import app.installer.StoreApps;
import app.installer.StoreRelease;
import app.installer.VersionComparator;
import app.regex.UpdateHelper;
import app.update.UpdateChannel;
import app.update.UpdateRelease;
import app.update.UpdateRequest;

import host.Apks;
import host.Servers;

import io.quavero.app.R;

import kotlin.Pair;

import android.content.pm.Signature;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import testing.AppTest;

/** The rules the store and the self-update rest on: release choice, version order, update offers, connections. */
public class InstallerRulesTest extends AppTest {

    /**
     * Linear search of `StoreApps.apps` by id. A missing id fails with an `AssertionError` naming
     * it, rather than a null that would fail later with less context.
     */
    private static StoreApp catalog(String id) {
        for (Object app : StoreApps.apps) if (((StoreApp) app).id.equals(id)) return (StoreApp) app;
        throw new AssertionError(id);
    }

    /**
     * Asserts that the call throws a `CodedException` specifically and returns its `code`, a
     * string resource id, so a test can check which refusal fired and not just that one did.
     */
    private static int code(ThrowingRunnable call) {
        return ((CodedException) assertThrows(CodedException.class, call::run)).code;
    }

    /**
     * Lets the lambdas throw checked exceptions. The `call::run` reference adapts them to
     * `assertThrows`.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void versionsCompareByNumbersAndTheHighestLinkWins() throws Exception {
        VersionComparator order = new VersionComparator();
        // Missing trailing components count as zero, so "1.2" equals "1.2.0".
        assertEquals(0, order.invoke(new Pair<>("a", "1.2"), new Pair<>("b", "1.2.0")));
        // Components compare as numbers and the leading "v" is ignored, so 10 > 9 puts "v1.10"
        // above "1.9.9" where text order would not.
        assertEquals(1, order.invoke(new Pair<>("a", "v1.10"), new Pair<>("b", "1.9.9")));
        // A component too large for a `long` still compares numerically, so this huge first
        // component ranks above 2.
        assertEquals(-1, order.invoke(new Pair<>("a", "2"), new Pair<>("b", "18446744073709551617.0")));

        // Kodi's download page: the highest matching version, resolved against the page.
        File apk = InstallerJobsTest.apk("x.apk");
        String kodi = "https://mirrors.kodi.tv/releases/android/arm/";
        // Four names: 21.10 must beat 21.9 numerically, and the 20.5 and 22.0 names must be passed
        // over as not matching the entry's pattern, or 22.0 would win.
        for (String name : new String[] {"kodi-21.9-Omega-armeabi-v7a.apk", "kodi-21.10-Omega-armeabi-v7a.apk",
                "kodi-20.5-Nexus-armeabi-v7a.apk", "kodi-22.0-Piers-arm64-v8a.apk"}) {
            Servers.publishFile(kodi + name, apk);
        }
        ReleaseCache cache = new ReleaseCache(app);
        StoreRelease release = cache.resolve(catalog("kodi"));
        assertEquals("21.10", release.version);
        assertEquals(kodi + "kodi-21.10-Omega-armeabi-v7a.apk", release.url);
        // A link taken from a directory page carries no size, reported as -1.
        assertEquals(-1L, release.size);

        // GitHub: the tag and size of the one asset matching the catalog pattern; two matches are refused.
        File asset = InstallerJobsTest.apk("jellyfin-androidtv-v0.18.0-release.apk");
        Servers.publishRelease("jellyfin/jellyfin-androidtv", "v0.18.0", apk, asset);
        release = cache.resolve(catalog("jellyfin"));
        assertEquals("v0.18.0", release.version);
        assertEquals("https://github.com/jellyfin/jellyfin-androidtv/releases/download/v0.18.0/" + asset.getName(), release.url);
        // A release asset's size comes from the release data, matching the published file's
        // length.
        assertEquals(asset.length(), release.size);
        Servers.publishRelease("nova-video-player/aos-AVP", "6.3", InstallerJobsTest.apk("nova-armeabi-v7a-release.apk"),
                InstallerJobsTest.apk("nova-tv-armeabi-v7a-release.apk"));
        // Both assets of this release match the entry's pattern, so no single APK can be chosen.
        assertEquals(R.string.apps_store_no_unique_apk, code(() -> cache.resolve(catalog("nova"))));
        assertEquals(R.string.apps_store_release_missing, code(() -> cache.resolve(catalog("smarttube"))));
        // A direct link has no version.
        assertNull(cache.resolve(catalog("emby")).version);
    }

    private static JSONObject offer() throws Exception {
        // A baseline offer that parses. The size is one past `Integer.MAX_VALUE`, so it must be
        // read as a `long`. The hash is uppercase hex, which the parser lowercases.
        return new JSONObject().put("available", true).put("code", 11).put("url", "https://updates.example/files/11/app.apk")
                .put("version", "1.1").put("sha256", "AB".repeat(32)).put("size", 2_147_483_648L).put("min_sdk", 26)
                .put("notes", "n").put("rollout", 31).put("published_at", "2026-01-02T03:04:05Z");
    }

    @Test
    public void updateOffersAreCheckedAgainstTheirLimits() throws Exception {
        // The request's 10 makes an offer with code 10 a refusal below. Its 30 makes rollout 30 a
        // refusal while the baseline's 31 passes.
        UpdateRequest request = new UpdateRequest(UpdateChannel.STABLE, 10, "en", 30);
        assertNull(UpdateHelper.parseRelease("{\"available\":false}", request));
        UpdateRelease release = UpdateHelper.parseRelease(offer().toString(), request);
        assertEquals(11L, release.code);
        assertEquals("ab".repeat(32), release.sha256);
        assertEquals(2_147_483_648L, release.size);

        // Each pair replaces one field of the valid offer. Covered: wrong JSON types ("true",
        // "5"), codes not above 10 or past int range, URLs that are not plain https on the exact
        // host without port, user info or fragment, an empty or 101-character version, a hash that
        // is not 64 hex digits, a size of 0 or one byte past the accepted maximum, `min_sdk` 0,
        // notes over 32768 characters, rollout out of range, and a date without a time.
        Object[][] refused = {{"available", "true"}, {"code", 10}, {"code", 2_147_483_648L},
                {"url", "http://updates.example/a.apk"}, {"url", "https://updates.example.net/a.apk"},
                {"url", "https://updates.example:8443/a.apk"}, {"url", "https://u@updates.example/a.apk"},
                {"url", "https://updates.example/a.apk#x"}, {"version", ""}, {"version", "1".repeat(101)},
                {"sha256", "ab".repeat(31) + "a"}, {"sha256", "g".repeat(64)}, {"size", 0}, {"size", 2_147_483_649L},
                {"size", "5"}, {"min_sdk", 0}, {"notes", "n".repeat(32769)}, {"rollout", 30}, {"rollout", 101},
                {"published_at", "2026-01-02"}};
        for (Object[] change : refused) {
            // The offer is rebuilt for each case so only one field differs from the valid
            // baseline.
            String json = offer().put((String) change[0], change[1]).toString();
            // The JSON is the failure message, so an accepted case shows which change slipped
            // through.
            assertThrows(json, Exception.class, () -> UpdateHelper.parseRelease(json, request));
        }
        // Edits the text directly so the code reaches the parser as 11.5. It must be refused, not
        // truncated to 11.
        String fraction = offer().toString().replace("\"code\":11", "\"code\":11.5");
        assertThrows(fraction, Exception.class, () -> UpdateHelper.parseRelease(fraction, request));
    }

    @Test
    public void aDownloadedUpdateMustMatchItsOffer() throws Exception {
        File apk = Apks.build("u.apk", "io.quavero.app", 2, "1.1", 26, "armeabi-v7a");
        // The expected hash is the lowercase hex SHA-256 of the APK's bytes, which is the form
        // `parseRelease` produces.
        String sha256 = java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(java.nio.file.Files.readAllBytes(apk.toPath())));
        UpdateRelease offer = new UpdateRelease("1.1", 2, "https://updates.example/u.apk", sha256, apk.length(), 26, "", null, 100);
        // The matching offer passes both checks. The failing cases below each change one field of
        // it.
        UpdateHelper.verifyDigest(new FileInputStream(apk), offer, () -> null, new ByteArrayOutputStream());
        UpdateHelper.validateApkPackage(app, apk, offer);

        // A claimed size one byte over the file's length fails as a size mismatch before the hash
        // is compared.
        UpdateRelease longer = new UpdateRelease("1.1", 2, offer.url, sha256, apk.length() + 1, 26, "", null, 100);
        assertEquals(R.string.update_wrong_size, code(() -> UpdateHelper.verifyDigest(new FileInputStream(apk), longer, () -> null)));
        UpdateRelease otherHash = new UpdateRelease("1.1", 2, offer.url, "0".repeat(64), apk.length(), 26, "", null, 100);
        assertEquals(R.string.update_wrong_hash, code(() -> UpdateHelper.verifyDigest(new FileInputStream(apk), otherHash, () -> null)));
        File other = Apks.build("o.apk", "org.example.other", 2, "1.1", 26, "armeabi-v7a");
        assertEquals(R.string.update_wrong_package, code(() -> UpdateHelper.validateApkPackage(app, other, offer)));
        // The offer says 1.2 but the APK's version name is 1.1.
        UpdateRelease renamed = new UpdateRelease("1.2", 2, offer.url, sha256, apk.length(), 26, "", null, 100);
        assertEquals(R.string.update_wrong_version, code(() -> UpdateHelper.validateApkPackage(app, apk, renamed)));
        // The offer's `min_sdk` of 21 differs from the APK's 26, and this is refused as
        // incompatible.
        UpdateRelease lowerSdk = new UpdateRelease("1.1", 2, offer.url, sha256, apk.length(), 21, "", null, 100);
        assertEquals(R.string.update_incompatible, code(() -> UpdateHelper.validateApkPackage(app, apk, lowerSdk)));
        // The installed app signed by another key.
        Shadows.shadowOf(Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo)
                .setSignatures(new Signature[] {new Signature("0102")});
        // Done last, because it changes the installed package's signatures for the rest of the
        // test.
        assertEquals(R.string.update_wrong_signer, code(() -> UpdateHelper.validateApkPackage(app, apk, offer)));
    }

    @Test
    public void connectionsAreHttpsOnlyAndMapServerRefusals() throws Exception {
        String page = "https://mirrors.kodi.tv/releases/android/arm/";
        Servers.publishFile(page + "kodi-21.0-Omega-armeabi-v7a.apk", InstallerJobsTest.apk("x.apk"));
        // The page's full length is used as an exact limit: a limit equal to it passes, and one
        // less is refused as too large.
        int length = AppStoreHelper.fetchText(page).length();
        assertEquals(length, AppStoreHelper.fetchTextWithOptions(page, null, false, true, length).length());
        assertEquals(R.string.apps_store_listing_large, code(() -> AppStoreHelper.fetchTextWithOptions(page, null, false, true, length - 1)));
        assertEquals(R.string.apps_store_https_only, code(() -> AppStoreHelper.fetchText("http://mirrors.kodi.tv/releases/android/arm/")));
        assertEquals(R.string.apps_store_https_only, code(() -> AppStoreHelper.fetchText("https://user@mirrors.kodi.tv/releases/android/arm/")));
        // A latest-release request for a repository with no release maps to the missing-release
        // code.
        assertEquals(R.string.apps_store_release_missing, code(() -> AppStoreHelper.fetchText("https://api.github.com/repos/a/b/releases/latest")));
        assertEquals(R.string.apps_store_rate_limit, code(() -> AppStoreHelper.fetchText("https://service.example/api/v1/licence")));
        // The update server's rules: its one host only.
        assertEquals(R.string.update_check_failed, code(() -> AppStoreHelper.fetchTextWithOptions(page, null, true, false, length)));
    }
}
