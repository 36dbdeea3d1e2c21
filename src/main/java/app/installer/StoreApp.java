/*
 * Immutable value describing one catalog app, with its release source, pins and minimum SDK.
 * equals, hashCode and toString each cover all eight fields, so two entries built from identical
 * data compare equal, hash alike and print alike.
 */
package app.installer;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;

import java.util.Set;

public final class StoreApp {
	public final String id;
	public final String name;
	public final int description;
	public final String packageName;
	public final ReleaseSource source;
	public final Set pins;
	public final int minSdk;
	public final boolean appStore;

	public StoreApp (String id, String name, int description, String packageName,
			ReleaseSource source, int minSdk, Set pins, boolean appStore) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.packageName = packageName;
		this.source = source;
		this.minSdk = minSdk;
		this.pins = pins;
		this.appStore = appStore;
	}

	@Override
	public final boolean equals (Object obj) {
		// The same reference returns true at once; otherwise the other object must be a StoreApp
		// with every field equal, and Intrinsics.areEqual lets null reference fields compare
		// without throwing.
		if (this != obj) {
			if (obj instanceof StoreApp) {
				StoreApp storeApp = (StoreApp) obj;
				if (Intrinsics.areEqual(id, storeApp.id)
						&& Intrinsics.areEqual(name, storeApp.name)
						&& description == storeApp.description
						&& Intrinsics.areEqual(packageName, storeApp.packageName)
						&& Intrinsics.areEqual(source, storeApp.source)
						&& minSdk == storeApp.minSdk
						&& Intrinsics.areEqual(pins, storeApp.pins)
						&& appStore == storeApp.appStore) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode () {
		// Folds the fields in declaration order with a multiplier of 31, adding each field's hash
		// and multiplying before the next, with the appStore hash added last without multiplying.
		// id, source and pins are dereferenced directly, so a null in any of them throws
		// NullPointerException here although equals accepts it.
		int hash = id.hashCode() * 31;
		int hash2 = Util.hashCombine(name, hash, 31);
		int hash3 = (Integer.hashCode(description) + hash2) * 31;
		int hash4 = Util.hashCombine(packageName, hash3, 31);
		int hash5 = (source.hashCode() + hash4) * 31;
		int hash6 = (Integer.hashCode(minSdk) + hash5) * 31;
		int hash7 = (pins.hashCode() + hash6) * 31;
		return Boolean.hashCode(appStore) + hash7;
	}

	@Override
	public final String toString () {
		// Labels packageName as pkg in the output.
		return Util.concat5("StoreApp(id=", id, ", name=", name, ", description=").append(description).append(", pkg=").append(packageName).append(", source=").append(source).append(", minSdk=").append(minSdk).append(", pins=").append(pins).append(", appStore=").append(appStore).append(")").toString();
	}
}
