/*
 * Resolves each store app's release to a version, an https download URL and a size, and keeps the
 * result in a per-app JSON file under the cache directory for six hours. resolve first tries the
 * cached file; failing that, it queries the GitHub latest-release API, scans an HTML page for the
 * best APK link, or takes a fixed URL, depending on the source type. Fresh results must be https
 * and are written to a .part file, then renamed over the entry. The method is synchronized, so
 * calls on one instance run one at a time.
 */
package app.installer;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import io.quavero.app.R;

import app.setup.SetupUtilsKt;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Pair;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;

/**
 * Six-hour file cache of each store's resolved release.
 */
public final class ReleaseCache {

    /**
     * Created once by the constructor; each app's entry inside it is named from the app id plus
     * .json.
     */
    public final File cacheDir;

    /**
     * Returns the cached release of `app` while it is fresh; otherwise resolves it and writes
     * the result through to the cache.
     */
    public final synchronized StoreRelease resolve(StoreApp app) throws IOException, JSONException {
        File entry = new File(this.cacheDir, app.id + ".json");
        if (entry.exists()) {
            long age = System.currentTimeMillis() - entry.lastModified();
            // 21600000 ms is 6 × 60 × 60 × 1000, six hours; a negative age, from a modification
            // time in the future, also counts as stale.
            if (0L <= age && age < 21600000L) {
                try {
                    JSONObject json = new JSONObject(FilesKt.readText(entry, Charsets.UTF_8));
                    String url = json.getString("url");
                    // A cached URL that is not https is skipped without deleting the file; the
                    // release is resolved again and the new result later replaces the entry.
                    if (Intrinsics.areEqual(new URL(url).getProtocol(), "https")) {
                        // A direct-URL store has no version.
                        String cachedVersion = app.source instanceof DirectUrlSource ? null : json.getString("version");
                        return new StoreRelease(json.getLong("size"), cachedVersion, url);
                    }
                } catch (Exception ignored) {
                    // Unreadable entry: drop it and resolve again.
                    entry.delete();
                }
            }
        }
        ReleaseSource source = app.source;
        StoreRelease resolved;

        if (source instanceof GithubReleaseSource) {
            // The newest published release of the repository; its assets array lists the
            // downloadable files with name, size and download URL.
            String apiUrl = "https://api.github.com/repos/" + ((GithubReleaseSource) source).repo + "/releases/latest";
            String body = AppStoreHelper.fetchText(apiUrl);
            JSONObject json = new JSONObject(body);
            JSONArray assets = json.getJSONArray("assets");

            // Asset objects and their names; exactly one name must match the pattern.
            List objects = new ArrayList();
            Iterator iter = SetupUtilsKt.intRange(0, assets.length()).iterator();
            while (iter.hasNext()) {
                objects.add(assets.getJSONObject(((kotlin.collections.IntIterator) iter).nextInt()));
            }

            List names = new ArrayList();
            Iterator iter2 = objects.iterator();
            while (iter2.hasNext()) {
                names.add(((JSONObject) iter2.next()).getString("name"));
            }

            Regex pattern = ((GithubReleaseSource) source).pattern;
            // The single matching name, or null when none or several match.
            String uniqueName = null;
            boolean matched = false;
            Iterator nameIter = names.iterator();
            while (nameIter.hasNext()) {
                String name = (String) nameIter.next();
                // find looks for the pattern anywhere in the name rather than across the whole
                // name, so a pattern of arm64 matches app-arm64-v8a.apk.
                if (!pattern.toPattern().matcher(name).find()) continue;
                // A second match clears the result, so if both app-a.apk and app-b.apk match, the
                // loop ends with null and the error below is thrown.
                if (matched) {
                    uniqueName = null;
                    break;
                }
                uniqueName = name;
                matched = true;
            }
            if (uniqueName == null) {
                Object[] args = new Object[0];
                throw new CodedException(R.string.apps_store_no_unique_apk, args);
            }
            // Finds the asset object that carries the chosen name; two assets sharing that name
            // throw IllegalArgumentException instead of the coded error.
            Iterator iter3 = objects.iterator();
            Object match = null;
            boolean seen = false;
            while (iter3.hasNext()) {
                Object entity = iter3.next();
                if (!Intrinsics.areEqual(((JSONObject) entity).getString("name"), uniqueName)) continue;
                if (seen) throw new IllegalArgumentException("Collection contains more than one matching element.");
                match = entity;
                seen = true;
            }
            if (!seen) throw new NoSuchElementException("Collection contains no element matching the predicate.");

            JSONObject asset = (JSONObject) match;
            String tag = json.getString("tag_name");
            String downloadUrl = asset.getString("browser_download_url");
            // optLong gives -1 when the asset lacks a usable numeric size, matching the
            // unknown-size value used by the other branches.
            long size = asset.optLong("size", -1L);
            resolved = new StoreRelease(size, tag, downloadUrl);
        } else if (source instanceof HtmlAssetSource) {
            String html = AppStoreHelper.fetchText(source.url);
            // The returned pair holds the link first and its version second, or is null when no
            // link on the page fits the pattern.
            Pair best = SetupUtilsKt.findBestLink(
                    html,
                    ((HtmlAssetSource)source).pattern,
                    ((HtmlAssetSource) source).exactMatch);
            if (best == null) {
                Object[] args = new Object[0];
                throw new CodedException(R.string.apps_store_no_apk, args);
            }
            String version = (String) best.getSecond();
            String baseUrl = source.url;
            URL baseUrlObj = new URL(baseUrl);
            String link = (String) best.getFirst();
            // A relative link such as dl/app.apk resolves against the page's own URL, giving an
            // absolute URL on the same host that the https check below can inspect.
            String absoluteUrl = new URL(baseUrlObj, link).toString();
            resolved = new StoreRelease(-1L, version, absoluteUrl);
        } else {
            // Any other ReleaseSource subtype throws here, so a new subtype needs its own branch
            // before it can be resolved.
            if (!(source instanceof DirectUrlSource)) throw new kotlin.NoWhenBranchMatchedException();
            String directUrl = source.url;
            resolved = new StoreRelease(-1L, /* version= */ null, directUrl);
        }

        // Every fresh result must be https, just as cached entries must; a result that is not
        // https is neither cached nor returned.
        if (!Intrinsics.areEqual(new URL(resolved.url).getProtocol(), "https")) {
            Object[] args = new Object[0];
            throw new CodedException(R.string.apps_store_https_only, args);
        }
        // JSONObject.put with a null value removes the key, so a direct-URL release is stored
        // without a version, which is why cached reads skip that key for DirectUrlSource.
        JSONObject json = new JSONObject()
                .put("version", resolved.version)
                .put("url", resolved.url)
                .put("size", resolved.size);

        File tempPath = new File(this.cacheDir, app.id + ".json.part");
        try {
            // Lets the IOException handler compile; the write declares no checked exception.
            if (false) {
                throw (IOException) null;
            }
            FilesKt.writeText(tempPath, json.toString(), Charsets.UTF_8);
            // Writing the .part file first and then renaming it means a half-written file is never
            // read as a cache entry.
            tempPath.renameTo(entry);
        } catch (IOException cacheFault) {
            // Caching is best-effort.
            tempPath.delete();
        }

        // The resolved release is returned even when writing the cache failed.
        return resolved;
    }

    public ReleaseCache(Context context) {
        // A store-releases folder inside the app's cache directory; mkdirs does nothing when it
        // already exists.
        File cacheDir = new File(context.getCacheDir(), "store-releases");
        cacheDir.mkdirs();
        this.cacheDir = cacheDir;
    }
}
