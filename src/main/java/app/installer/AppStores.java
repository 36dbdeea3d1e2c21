/*
 * Collects the app stores this app knows about and grants each installed one the
 * REQUEST_INSTALL_PACKAGES app op through the privileged helper. listInstalledStores merges
 * catalog store entries with the fixed known-store map via buildStoreMap, keeps the packages the
 * package manager finds, and calls grantInstallAccess for each. A grant requires a pinned catalog
 * entry, matching signer digests before and after the helper connects, the primary user, and a
 * connected helper. Every outcome, including failures, comes back as an InstallResult. summarize
 * turns the result list into display text.
 */
package app.installer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.UserHandle;
import android.util.Log;

import io.quavero.app.R;

import app.util.CollectionUtils;
import app.lists.CollectionUtils2;
import app.util.MapUtils;
import kotlin.Pair;
import app.license.ApkStore;
import app.settings.SettingsWriteAction;
import app.setup.SetupUtilsKt;
import privileged.LambdaFunction;
import privileged.OwnerOnlyException;
import privileged.PrivilegedShell;
import privileged.ShellController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * App stores on this device that can be given install access: catalog entries flagged as stores,
 * plus a few well-known stores.
 */
public abstract class AppStores {

	/**
	 * Package name to display name, in insertion order; buildStoreMap lays it over the catalog
	 * entries.
	 */
	public static final LinkedHashMap knownStores;

	static {
		Pair[] stores = {new Pair("org.fdroid.fdroid", "F-Droid"), new Pair("com.aurora.store", "Aurora Store"),
				new Pair("com.example.droidify", "Droid-ify"), new Pair("com.example.neostore", "Neo Store"),
				new Pair("com.example.githubstore", "GitHub Store")};
		LinkedHashMap map = new LinkedHashMap<>(MapUtils.mapCapacity(5));
		MapUtils.putAll(stores, map);
		knownStores = map;
	}

	/** Grants install access to every known store that is installed, one result per store. */
	public static ArrayList listInstalledStores(final Context context) {
		final LinkedHashMap stores = buildStoreMap();
		final LinkedHashMap installed = new LinkedHashMap<>();
		for (final Map.Entry entry : (Set<Map.Entry>) stores.entrySet()) {
			final String pkg = (String) entry.getKey();
			try {
				// Used only as a presence check: a missing package throws and is skipped, so it
				// never reaches the grant step.
				context.getPackageManager().getPackageInfo(pkg, 0);
			} catch (final PackageManager.NameNotFoundException ex) {
				continue;
			}
			installed.put(entry.getKey(), entry.getValue());
		}
		final ArrayList results = new ArrayList<>(installed.size());
		for (final Map.Entry entry : (Set<Map.Entry>) installed.entrySet()) {
			results.add(grantInstallAccess(context, (String) entry.getKey(), (String) entry.getValue()));
		}
		return results;
	}

	/**
	 * Lets a store install packages, but only if the installed app's signers match the pins its
	 * catalog entry lists. Failures are returned in the result.
	 */
	public static InstallResult grantInstallAccess(final Context context, final String pkg, final String name) {
		StoreApp store = null;
		for (final Object next : StoreApps.apps) {
			final StoreApp storeApp = (StoreApp) next;
			// A store counts only with at least one pin; a known store with no such catalog entry
			// is refused with the no-pin message.
			if (storeApp.appStore && Objects.equals(storeApp.packageName, pkg) && !storeApp.pins.isEmpty()) {
				store = storeApp;
				break;
			}
		}
		if (store == null) {
			final String string = context.getString(R.string.review_store_no_pin);
			return new InstallResult(name, string, false);
		}
		final PackageManager packageManager = context.getPackageManager();
		final ApkStore apkStore = new ApkStore(packageManager);
		try {
			if (!matchesPins(apkStore, store)) {
				final String string2 = context.getString(R.string.apps_store_wrong_installed_key);
				return new InstallResult(name, string2, false);
			}
			// The user handle for uid 0 is the primary user; on any other user the thrown
			// OwnerOnlyException is caught below and its message becomes the result.
			if (!Objects.equals(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
				final String string3 = context.getString(R.string.review_owner_only);
				throw new OwnerOnlyException(string3);
			}
			final PrivilegedShell privileged = PrivilegedShell.INSTANCE;
			privileged.init(context);
			if (!privileged.isConnected()) {
				final String string4 = context.getString(R.string.apps_store_needs_helper);
				return new InstallResult(name, string4, false);
			}
			// The store may have changed while the helper was starting.
			if (!matchesPins(apkStore, store)) {
				final String string5 = context.getString(R.string.apps_store_wrong_installed_key);
				return new InstallResult(name, string5, false);
			}
			final ShellController shellController = ShellController.INSTANCE;
			final String operation = "REQUEST_INSTALL_PACKAGES";
			// The op is written only when it is not already allow, so repeating a grant performs
			// no write.
			if (!shellController.getAppOpMode(pkg, operation).equals("allow")) {
				shellController.setAppOpMode(pkg, operation, "allow");
			}
			return new InstallResult(name, null, true);
		} catch (final OwnerOnlyException error) {
			final String message = error.getMessage();
			return new InstallResult(name, message, false);
		} catch (final Exception error2) {
			Log.w("GetApps", "Could not grant install access", error2);
			return new InstallResult(name, null, false);
		}
	}

	/** True when the installed store has signers and every one of them is pinned. */
	public static final boolean matchesPins(final ApkStore apkStore, final StoreApp store) {
		Signature[] signatures = null;
		PackageInfo installed = null;
		try {
			// 134217728 is PackageManager.GET_SIGNING_CERTIFICATES, needed for signingInfo to be
			// filled in; a package that is not installed leaves installed null.
			installed = ((PackageManager) apkStore.target).getPackageInfo(store.packageName, 134217728);
		} catch (final PackageManager.NameNotFoundException ex) {
		}
		if (installed != null) {
			final SigningInfo signingInfo = installed.signingInfo;
			if (signingInfo != null) {
				signatures = signingInfo.getApkContentsSigners();
			}
		}
		if (signatures == null) {
			signatures = new Signature[0];
		}
		final ArrayList digests = new ArrayList<>(signatures.length);
		for (final Signature signature : signatures) {
			final byte[] byteArray = signature.toByteArray();
			digests.add(SetupUtilsKt.sha256Hex(byteArray));
		}
		// Duplicate digests collapse in the set. Example: signers {A} with pins {A, B} passes;
		// signers {A, C} fails since C is unpinned; no signers or an uninstalled app fails because
		// the set is empty.
		final Collection presented = CollectionUtils.toSet(digests);
		final Set pins = store.pins;
		return !presented.isEmpty() && pins.containsAll(presented);
	}

	/** Catalog store entries by package name, plus the known stores. */
	public static LinkedHashMap buildStoreMap() {
		final Iterable apps = StoreApps.apps;
		final ArrayList storeApps = new ArrayList<>();
		for (Object app : apps) {
			if (((StoreApp) app).appStore) {
				storeApps.add(app);
			}
		}

		int capacity = MapUtils.mapCapacity(CollectionUtils2.sizeOf(storeApps));
		// Capacity has a floor of 16, so an empty or small catalog still gets a default-size map.
		int mapCapacity = capacity < 16 ? 16 : capacity;
		Map obj = new LinkedHashMap<>(mapCapacity);
		for (Object o : storeApps) {
			StoreApp ds = (StoreApp) o;
			obj.put(ds.packageName, ds.name);
		}

		LinkedHashMap linkedHashMap = new LinkedHashMap<>(obj);
		// Known stores go in last, so their names win for a package also in the catalog;
		// LinkedHashMap keeps that package at its catalog position and appends only new known
		// packages.
		linkedHashMap.putAll(knownStores);
		return linkedHashMap;
	}

	/** One readable line per store; the lines are also logged when any store was refused. */
	public static String summarize(final Context context, final ArrayList statuses) {
		if (statuses.isEmpty()) {
			final String string = context.getString(R.string.apps_store_no_stores);
			return string;
		}
		// Logs the joined results once if any store was refused, then returns the lines built with
		// the context-bound formatter; the no-stores string covers the empty list.
		if (!statuses.isEmpty()) {
			for (final Object status : statuses) {
				if (!((InstallResult) status).allowed) {
					Log.w("GetApps",
							statuses.isEmpty()
							? "No app stores are installed yet. Install Obtainium or Flicky first, then come back here."
							: CollectionUtils.joinToString(statuses, "\n", null, null, new LambdaFunction(10), 30));
					break;
				}
			}
		}
		return CollectionUtils.joinToString(statuses, "\n", null, null, new SettingsWriteAction(context, 14), 30);
	}
}
