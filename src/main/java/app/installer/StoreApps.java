/*
 * Holds the fixed catalog of installable apps as a static list built once when the class is
 * initialised. Most entries come from newApp, which pairs a repository with an asset-name regex in
 * a GithubReleaseSource; the others construct StoreApp directly with a DirectUrlSource or an
 * HtmlAssetSource. Every entry carries exactly one pin, wrapped in a set by
 * UpdateHelper.toSingletonSet. Catalog order is the array order passed to asList.
 */
package app.installer;

import io.quavero.app.R;


import java.util.List;
import kotlin.collections.ArraysKt;
import app.regex.UpdateHelper;

public abstract class StoreApps {
	/**
	 * Raw List whose elements are all StoreApp instances; it is assigned only in the static block
	 * below.
	 */
	public static final List apps;

	/**
	 * Shortcut for repository-hosted apps: repo and pattern build a GithubReleaseSource and the
	 * single pin becomes a one-element set, leaving the other arguments passed straight through.
	 */
	public static StoreApp newApp (String id, String name, int description,
			String packageName, String repo, String pattern, int minSdk,
			String pin, boolean appStore) {
		return new StoreApp(id, name, description, packageName, new GithubReleaseSource(repo, pattern), minSdk, UpdateHelper.toSingletonSet(pin), appStore);
	}

	static {
		// The regex ends in \.apk$, so a name matches only when it ends in .apk;
		// SmartTube_stable_1.0_armeabi-v7a.apk matches, while the same name with anything after
		// .apk does not.
		StoreApp s1 = newApp("smarttube", "SmartTube",
				R.string.apps_desc_smarttube, "org.smarttube.stable",
				"exampleowner1/SmartTube",
				"SmartTube_stable_.*_armeabi-v7a\\.apk$", 17,
				"109735aa24fe85e2e1623ebb3b1ecc4bf4263f4c6374e4411d646bfa2eda482a",
				false);
		StoreApp s5 = newApp("wholphin", "Wholphin",
				R.string.apps_desc_wholphin, "com.github.exampleowner2.wholphin",
				"exampleowner2/Wholphin", "^Wholphin\\.apk$", 23,
				"e54fda99b452214b3522deb5de14e2dddc06da8de5db1fa7591dce2d80af96a8",
				false);
		// appStore is true only for the last three entries. The Emby entry uses one fixed URL and
		// no pattern. In the Kodi and VLC patterns the first group captures the dotted number, so
		// kodi-1.2-Abc-armeabi-v7a.apk yields 1.2. Stremio's pattern instead spans a whole https
		// URL on another host, and it is the only HtmlAssetSource given true as its third
		// argument.
		StoreApp[] arr = new StoreApp[] {
				s1,
				newApp("jellyfin", "Jellyfin", R.string.apps_desc_jellyfin,
						"org.jellyfin.androidtv", "jellyfin/jellyfin-androidtv",
						"-release\\.apk$", 23,
						"d881796ed2a67ff6ef9f676828723c6b1fa18e09388962cba4abc4a594a69131",
						false),
				s5,
				new StoreApp("emby", "Emby for Android TV",
						R.string.apps_desc_emby, "tv.emby.embyatv",
						new DirectUrlSource(
								"https://github.com/MediaBrowser/Emby.Releases/raw/master/androidtv/app-google-release.apk"),
						24, UpdateHelper.toSingletonSet(
						"7aa70c91a0852372a4f2cde427fa3ca5b7adc3dae42f21d6575cc378018130c9"),
						false),
				new StoreApp("kodi", "Kodi",
						R.string.apps_desc_kodi, "org.xbmc.kodi",
						new HtmlAssetSource(
								"https://mirrors.kodi.tv/releases/android/arm/",
								"kodi-([0-9.]+)-[A-Za-z]+-armeabi-v7a\\.apk",
								false), 21,
						UpdateHelper.toSingletonSet("f517b44b5db5e62a6c1ec55ba47526db7de0d61f6ba26a7987520e293499b8d5"),
						false),
				new StoreApp("vlc", "VLC",
						R.string.apps_desc_vlc, "org.videolan.vlc",
						new HtmlAssetSource(
								"https://get.videolan.org/vlc-android/last/",
								"VLC-Android-([0-9.]+)-armeabi-v7a\\.apk",
								false), 17,
						UpdateHelper.toSingletonSet("c8768d2cea0c4b622e419b4b4715981946821e4ebc035fb41776cad395a7f68e"),
						false),
				new StoreApp("stremio", "Stremio",
						R.string.apps_desc_stremio, "com.stremio.one",
						new HtmlAssetSource(
								"https://www.stremio.com/downloads",
								"https://dl\\.strem\\.io/android/v([0-9.]+)-androidTV/com\\.stremio\\.one-[0-9.]+-[0-9]+-armeabi-v7a\\.apk",
								true), 24,
						UpdateHelper.toSingletonSet("7e6a979c968f771e3fbcf2c2e8718ce61e708d87caf91fc13e2d4c19a8022c6b"),
						false),
				newApp("tizentube", "TizenTube Cobalt",
						R.string.apps_desc_tizentube,
						"io.gh.exampleowner3.tizentube.cobalt", "exampleowner3/TizenTubeCobalt",
						"^cobalt-arm\\.apk$", 24,
						"378ea3935af1b95c32f6ce193f4ff7f420cdc2d7160c8c866d28d6a91042ec9a",
						false),
				newApp("nova", "Nova Video Player",
						R.string.apps_desc_nova, "org.exampleowner4.nova",
						"nova-video-player/aos-AVP",
						"armeabi-v7a-release\\.apk$", 23,
						"05af6804bcad9e7e6d22d2ffc39fca1857a4aeb4385097cad91b11e5bac1f615",
						false),
				newApp("justplayer", "Just Player",
						R.string.apps_desc_justplayer, "com.exampleowner6.player",
						"exampleowner5/Player",
						"^Just\\.Player\\.v[0-9.]+\\.apk$", 24,
						"3cb97dba57d3d0bc190bae5f1f3a841643bcd9399bc31028ce25775d93d0109d",
						false),
				newApp("mpv", "mpv-android",
						R.string.apps_desc_mpv, "is.xyz.mpv",
						"mpv-android/mpv-android",
						"^app-default-universal-release\\.apk$", 23,
						"fae7f9d02385cc24d96e88436603e23ea6aec7649ad1250abbb4837daab82fff",
						false),
				newApp("moonlight", "Moonlight",
						R.string.apps_desc_moonlight, "com.limelight",
						"moonlight-stream/moonlight-android",
						"^app-nonRoot-release\\.apk$", 21,
						"d6ce3a4df15060fe488fe52441a549dee4ba199b36e2cb1ed9085cca8bfa1aca",
						false),
				newApp("tvbro", "TV Bro",
						R.string.apps_desc_tvbro, "com.phlox.tvwebbrowser",
						"exampleowner7/tv-bro", "geckoIncluded-armeabi-v7a\\.apk$", 26,
						"1e5124be7e7fcb7a6462b47a42a8567863c6fccc6fe7708cd278be4f43047c75",
						false),
				newApp("localsend", "LocalSend",
						R.string.apps_desc_localsend, "org.localsend.localsend_app",
						"localsend/localsend", "android-arm32v7\\.apk$", 24,
						"3220c353a73cfbd0c2f3052471c445324cf452bcba26de1c473a52fe5c44e1d6",
						false),
				newApp("projectivy", "Projectivy Launcher",
						R.string.apps_desc_projectivy, "com.exampleowner8.projengmenu",
						"exampleowner8/miproja1",
						"ProjectivyLauncher-.*-release\\.apk$", 23,
						"f6697bf4082ee97511e4de07863193884a015b7ab5860430321bda1042b0aadd",
						false),
				newApp("plume", "Plume Launcher",
						R.string.apps_desc_plume, "dev.plume",
						"exampleowner9/Plume_Launcher", "^Plume-[0-9.]+\\.apk$",
						26,
						"9876006cab0ec44e205dcc358e4677e240af27084fc93288c3e2ff1ac78803c2",
						false),
				newApp("aerialviews", "Aerial Views",
						R.string.apps_desc_aerialviews, "com.exampleowner11.aerialviews",
						"exampleowner10/AerialViews",
						"^aerial-views-[0-9.]+\\.apk$", 24,
						"383b3b2df6d2b17cec60542c576408b0deae502f37749eb5ac7fef2f206fa51b",
						false),
				newApp("flicky", "Flicky",
						R.string.apps_desc_flicky, "app.flicky",
						"mlm-games/flicky", "flicky-.*-armeabi-v7a\\.apk$",
						23,
						"4aed2f691df64a7b0fea25a6b8c80183c6dc520e049dac0178defa1d6472228f",
						true),
				newApp("obtainium", "Obtainium",
						R.string.apps_desc_obtainium, "dev.exampleowner12.obtainium",
						"exampleowner12/Obtainium",
						"^app-armeabi-v7a-release\\.apk$", 26,
						"b353601f6a1d5fd6603ae2f50be80cf301367b86b6ab8b1f66243da96cd57362",
						true),
				newApp("discoverium", "Discoverium",
						R.string.apps_desc_discoverium, "org.cygnusx1.discoverium",
						"cygnusx-1-org/Discoverium",
						"^discoverium-[0-9.]+\\.apk$", 26,
						"4f34bfd20cc4841510e7effb75cbfbc23a09c2ca92d04ced5b336c8f25a0d3e3",
						true),
		};

		// asList keeps the array's order and size, so the list holds exactly the entries above in
		// that order.
		apps = ArraysKt.asList(arr);
	}
}
