/*
 * Holds picture, sound and iris as strings and laser and input as boxed integers. equals, hashCode
 * and toString each walk all five fields in declaration order.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;

/**
 * Five optional quick-setting values, any of which may be null.
 */
public final class QuickSettings {

	public final String picture;
	public final String sound;
	public final String iris;
	public final Integer laser;
	public final Integer input;

	public QuickSettings(String picture, String sound, String iris, Integer laser, Integer input) {
		this.picture = picture;
		this.sound = sound;
		this.iris = iris;
		this.laser = laser;
		this.input = input;
	}

	/**
	 * Compares field by field, with two nulls counting as equal.
	 */
	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof QuickSettings)) return false;
		QuickSettings quick = (QuickSettings) other;
		if (!Intrinsics.areEqual(picture, quick.picture)) return false;
		if (!Intrinsics.areEqual(sound, quick.sound)) return false;
		if (!Intrinsics.areEqual(iris, quick.iris)) return false;
		// The Integer fields compare by value, not identity, so two separately boxed 5s are equal.
		if (!Intrinsics.areEqual(laser, quick.laser)) return false;
		return Intrinsics.areEqual(input, quick.input);
	}

	@Override
	public final int hashCode() {
		String str = picture;
		// Each step multiplies the running total by 31 before the next field's hash is added, and
		// a null field adds 0. For example, all-null settings hash to 0.
		int result = (str == null ? 0 : str.hashCode()) * 31;
		String str2 = sound;
		result = (result + (str2 == null ? 0 : str2.hashCode())) * 31;
		String str3 = iris;
		result = (result + (str3 == null ? 0 : str3.hashCode())) * 31;
		Integer num = laser;
		result = (result + (num == null ? 0 : num.hashCode())) * 31;
		Integer num2 = input;
		// The last field is added without a trailing multiply, which matches the shape of the
		// other value types here.
		return result + (num2 != null ? num2.hashCode() : 0);
	}

	@Override
	public final String toString() {
		// The printed prefix is "Quick(" rather than the class name.
		String str = picture;
		String str2 = sound;
		String str3 = iris;
		// concat5 writes the first five pieces, and the remaining fields are appended in order.
		StringBuilder concat5 = Util.concat5("Quick(picture=", str, ", sound=", str2, ", iris=");
		concat5.append(str3);
		concat5.append(", laser=");
		concat5.append(laser);
		concat5.append(", input=");
		concat5.append(input);
		concat5.append(")");
		return concat5.toString();
	}
}
