/*
 * Setting for an on/off value: get reads the state and set receives the new boolean
 * (ActionDispatcher passes true only for 1). A second constructor fills the summary, support and
 * visibility defaults from a bit mask. Equality, hash and text form cover all seven fields.
 */
package app.settings2;

import kotlin.jvm.internal.Intrinsics;
import app.settings.DiagSupplier;
import app.settings.StateQuery;
import app.settings.Util;
import callbacks.Action;
import callbacks.Mapper;

public final class ToggleSetting extends Setting {
    public final String id;
    public final String title;
    public final String summary;
    public final SupportLevel support;
    public final Action visible;
    public final Action get;
    public final Mapper set;

    /**
     * id, title, support, visible and get must be non-null; summary and set may be null.
     */
    public ToggleSetting(String id, String title, String summary, SupportLevel support, Action visible, Action get, Mapper set) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(support, "support");
        Intrinsics.checkNotNullParameter(visible, "visible");
        Intrinsics.checkNotNullParameter(get, "get");
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.support = support;
        this.visible = visible;
        this.get = get;
        this.set = set;
    }

    public ToggleSetting(String id, String title, StateQuery query, Action get, Mapper set, int mask) {
        // Only bit 16 of mask is read; it swaps the query for a DiagSupplier(6). summary is always
        // null and support always VERIFIED, whatever the mask.
        this(id, title, (String) null, SupportLevel.VERIFIED, (mask & 16) != 0 ? new DiagSupplier(6) : query, get, set);
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final String getSummary() {
        return this.summary;
    }

    @Override
    public final SupportLevel getSupport() {
        return this.support;
    }

    @Override
    public final Action getVisible() {
        return this.visible;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ToggleSetting)) {
            return false;
        }
        ToggleSetting that = (ToggleSetting) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.summary, that.summary)) {
            return false;
        }
        if (this.support != that.support) {
            return false;
        }
        if (!Intrinsics.areEqual(this.visible, that.visible)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.get, that.get)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.set, that.set)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in with 31 in the same order as equals; a null summary adds 0.
        int i = this.id.hashCode() * 31;
        int withTitle = Util.hashCombine(this.title, i, 31);
        String str = this.summary;
        int withSummary = ((str == null ? 0 : str.hashCode()) + withTitle) * 31;
        int withSupport = (this.support.hashCode() + withSummary) * 31;
        int withVisible = (this.visible.hashCode() + withSupport) * 31;
        int withGet = (this.get.hashCode() + withVisible) * 31;
        // A null set adds 0, and the last term is not multiplied again.
        return (this.set == null ? 0 : this.set.hashCode()) + withGet;
    }

    @Override
    public final String toString() {
        return Util.concat5("Toggle(id=", this.id, ", title=", this.title, ", summary=").append(this.summary).append(", support=").append(this.support).append(", visible=").append(this.visible).append(", get=").append(this.get).append(", set=").append(this.set).append(")").toString();
    }
}
