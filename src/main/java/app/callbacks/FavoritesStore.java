/*
 * Holds two fixed package-name lists and saves the user's favourite packages as one
 * comma-separated string under "favorites" in the "home" preferences file.
 */
package app.callbacks;

import android.content.SharedPreferences;

import io.quavero.app.ui.HomeActivity;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import app.util.CollectionUtils;

public final class FavoritesStore {
    public static final List STREAMING_PACKAGES = ArraysKt.asList(new String[]{"com.netflix.ninja", "com.google.android.youtube.tv", "com.amazon.amazonvideo.livingroom", "com.disney.disneyplus", "com.wbd.stream", "com.hbo.hbonow", "com.apple.atve.androidtv.appletv", "com.plexapp.android", "org.jellyfin.androidtv", "org.xbmc.kodi", "tv.twitch.android.app", "com.spotify.tv.android", "com.google.android.youtube.tvmusic"});
    public static final List XGIMI_PACKAGES = ArraysKt.asList(new String[]{"com.xgimi.newappmarket", "com.xgimi.wirelessscreen", "com.xgimi.filemanager"});

    public final SharedPreferences prefs;

    public FavoritesStore(HomeActivity homeActivity) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.prefs = homeActivity.getSharedPreferences("home", 0);
    }

    public final void saveFavorites(List packages) {
        // distinct keeps the first copy of each entry in order, so [a, b, a] is stored as "a,b".
        // apply() writes to disk in the background, and a later read in the same process already
        // sees the new value.
        this.prefs.edit().putString("favorites", CollectionUtils.joinToString(CollectionsKt.distinct(packages), ",", null, null, null, 62)).apply();
    }
}
