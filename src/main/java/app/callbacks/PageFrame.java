/*
 * Pairs an option-group page with an id to focus and a fallback id; both ids can change and may be
 * null.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;
import app.settings2.OptionGroup;

public final class PageFrame {

	public final OptionGroup page;
	public String focusId;
	public String fallbackId;

	public PageFrame(OptionGroup page, String focusId, String fallbackId) {
		Intrinsics.checkNotNullParameter(page, "page");
		this.page = page;
		this.focusId = focusId;
		this.fallbackId = fallbackId;
	}

	/**
	 * Equality covers all three fields, so changing an id after the frame is stored in a
	 * hash-based collection changes its hash.
	 */
	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof PageFrame)) return false;
		PageFrame frame = (PageFrame) other;
		if (!Intrinsics.areEqual(page, frame.page)) return false;
		if (!Intrinsics.areEqual(focusId, frame.focusId)) return false;
		return Intrinsics.areEqual(fallbackId, frame.fallbackId);
	}

	@Override
	public final int hashCode() {
		// Uses the usual multiply-by-31 hash, with a null id counting as 0.
		int result = page.hashCode() * 31;
		String id = focusId;
		result = (result + (id == null ? 0 : id.hashCode())) * 31;
		String id2 = fallbackId;
		return result + (id2 != null ? id2.hashCode() : 0);
	}

	@Override
	public final String toString() {
		String id = focusId;
		String page = fallbackId;
		return "Frame(page=" + this.page + ", focusId=" + id + ", fallbackId=" + page + ")";
	}
}
