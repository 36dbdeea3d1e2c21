/*
 * A setting row's display state is built three ways: the full constructor, a defaults constructor
 * driven by a bit mask, or the static copy, which keeps chosen fields from a source snapshot.
 * equals, hashCode and toString cover all six fields.
 */
package app.callbacks;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;
import app.settings2.SupportLevel;
import kotlin.collections.EmptyList;

/**
 * Immutable display state of one setting row. options and display must be non-null.
 */
public final class Snapshot {

	public final boolean visible;
	/**
	 * The value is nullable and of no fixed type.
	 */
	public final Object value;
	public final List options;
	public final String display;
	/**
	 * Support may be null, which the defaults constructor produces when bit 16 is set.
	 */
	public final SupportLevel support;
	public final String summary;

	public Snapshot(boolean z, Object obj, List ops, String txt, SupportLevel lvl, String a) {
		Intrinsics.checkNotNullParameter(ops, "options");
		Intrinsics.checkNotNullParameter(txt, "display");
		this.visible = z;
		this.value = obj;
		this.options = ops;
		this.display = txt;
		this.support = lvl;
		this.summary = a;
	}

	// bits set in mask keep the source's value for that field
	public static Snapshot copy(Snapshot source, Object value, String display, SupportLevel support, String summary, int mask) {
		// copy always takes visible and options from the source. Bit 4 is not read here, so
		// options can never be replaced through copy.
		boolean visible = source.visible;
		// For example, mask 34 (2|32) keeps the source value and summary and takes the given
		// display and support.
		Object spec = (mask & 2) != 0 ? source.value : value;
		List options = source.options;
		String display2 = (mask & 8) != 0 ? source.display : display;
		SupportLevel level = (mask & 16) != 0 ? source.support : support;
		String summary2 = (mask & 32) != 0 ? source.summary : summary;
		source.getClass();
		Intrinsics.checkNotNullParameter(options, "options");
		// With bit 8 clear, a null display argument fails this check and throws.
		Intrinsics.checkNotNullParameter(display2, "display");
		return new Snapshot(visible, spec, options, display2, level, summary2);
	}

	@Override
	public final boolean equals(Object other) {
		if (this != other) {
            if (!(other instanceof Snapshot snapshot)) return false;
            if (visible != snapshot.visible) return false;
            if (!Intrinsics.areEqual(value, snapshot.value)) return false;
            if (!Intrinsics.areEqual(options, snapshot.options)) return false;
            if (!Intrinsics.areEqual(display, snapshot.display)) return false;
            // Support is compared by reference, unlike the other object fields.
            if (support != snapshot.support) return false;
            if (!Intrinsics.areEqual(summary, snapshot.summary)) return false;
        }
		return true;
	}

	@Override
	public final int hashCode() {
		// Boolean.hashCode gives 1231 for true and 1237 for false.
		int result = Boolean.hashCode(visible) * 31;
		Object obj = value;
		result = (result + (obj == null ? 0 : obj.hashCode())) * 31;
		result = (options.hashCode() + result) * 31;
		result = Util.hashCombine(display, result, 31);
		result = (result + (support == null ? 0 : support.hashCode())) * 31;
		return result + (summary != null ? summary.hashCode() : 0);
	}

	@Override
	public final String toString() {
		boolean z = visible;
		Object obj = value;
		List list = options;
		String str = display;
		SupportLevel supportLevel = support;
		String str2 = summary;
		StringBuilder sb = new StringBuilder("Snapshot(visible=");
		sb.append(z);
		sb.append(", value=");
		sb.append(obj);
		sb.append(", options=");
		sb.append(list);
		sb.append(", display=");
		sb.append(str);
		sb.append(", support=");
		sb.append(supportLevel);
		sb.append(", summary=");
		sb.append(str2);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Constructor with defaults. Bit 2 nulls value, bit 4 gives empty options and bit 8 gives
	 * display "—". Without bit 16, support is UNAVAILABLE, and with it support is null. summary is
	 * always null.
	 */
	public Snapshot(boolean z, Object obj, List list, String str, int i) {
		// For example, mask 14 gives a null value, empty options, display "—" and support
		// UNAVAILABLE, and the visible flag is taken from the argument.
		this(z, (i & 2) != 0 ? null : obj, (i & 4) != 0 ? EmptyList.INSTANCE : list, (i & 8) != 0 ? "—" : str, (i & 16) == 0 ? SupportLevel.UNAVAILABLE : null, null);
	}
}
