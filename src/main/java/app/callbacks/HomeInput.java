/*
 * Value type keyed on both fields, so two instances match only when source and device both match
 * under null-safe equality.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;
import app.settings2.InputSource;

/**
 * Pairs an input source with an optional device. hashCode dereferences source, so source must not
 * be null.
 */
public final class HomeInput {

	public final InputSource source;
	public final String device;

	public HomeInput(InputSource source, String str) {
		this.source = source;
		this.device = str;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof HomeInput)) return false;
		HomeInput input = (HomeInput) other;
		if (!Intrinsics.areEqual(source, input.source)) return false;
		// Two null devices count as equal here, so HomeInput(s, null) equals another HomeInput(s,
		// null).
		return Intrinsics.areEqual(device, input.device);
	}

	@Override
	public final int hashCode() {
		// The source hash is multiplied by 31 and the device hash is added, or 0 is added when
		// device is null.
		int result = source.hashCode() * 31;
		String str = device;
		return result + (str == null ? 0 : str.hashCode());
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("HomeInput(source=");
		sb.append(source);
		sb.append(", device=");
		sb.append(device);
		sb.append(")");
		return sb.toString();
	}
}
