/*
 * Immutable read-only settings entry that pairs an id and title with a visibility callback and a
 * value callback. Support is fixed to READ_ONLY, and equality and hashing cover all five fields.
 */
package app.settings2;

import app.settings.DiagSupplier;
import app.settings.Util;

import kotlin.jvm.internal.Intrinsics;

public final class Info extends Setting {
    public final String id;
    public final String title;
    public final SupportLevel support;
    public final callbacks.Action visible;
    public final callbacks.Action value;

    public Info(String key, String title, callbacks.Action action, callbacks.Action value, int mask) {
        this.id = key;
        this.title = title;
        this.support = SupportLevel.READ_ONLY;
        // Bit 8 of mask replaces the given visibility callback with a new DiagSupplier(6); other
        // mask bits have no effect here. Example: with mask 8 the action argument is ignored
        // entirely.
        callbacks.Action requirement = (mask & 8) != 0 ? new DiagSupplier(6) : action;
        // A null key fails here, after id has already been assigned. The exception leaves the
        // constructor, so the half-built object is never returned.
        Intrinsics.checkNotNullParameter(key, "id");
        this.visible = requirement;
        this.value = value;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public SupportLevel getSupport() {
        return this.support;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public callbacks.Action getVisible() {
        return this.visible;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Info)) return false;
        Info info = (Info) other;
        if (!Intrinsics.areEqual(this.id, info.id)) return false;
        if (!Intrinsics.areEqual(this.title, info.title)) return false;
        if (this.support != info.support) return false;
        if (!Intrinsics.areEqual(this.visible, info.visible)) return false;
        return Intrinsics.areEqual(this.value, info.value);
    }

    @Override
    public int hashCode() {
        // id, title, support, visible and value are all dereferenced, so none of them may be null
        // when hashing.
        int result = this.id.hashCode() * 31;
        result = Util.hashCombine(this.title, result, 31);
        result = (result + this.support.hashCode()) * 31;
        result = (result + this.visible.hashCode()) * 31;
        return result + this.value.hashCode();
    }

    @Override
    public String toString() {
        String summaryValue = "Info(id=" + this.id + ", title=" + this.title + ", support=" + this.support;
        summaryValue += ", visible=" + String.valueOf(this.visible);
        summaryValue += ", value=" + String.valueOf(this.value);
        summaryValue += ")";
        return summaryValue;
    }
}
