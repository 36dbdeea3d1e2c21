/*
 * Setting that opens a page instead of holding a value. Support is always VERIFIED and visibility
 * is always a new DiagSupplier(6), so callers give only id, title and the page Action. Equality,
 * hash and text form include every field.
 */
package app.settings2;

import kotlin.jvm.internal.Intrinsics;
import app.settings.DiagSupplier;
import app.settings.Util;
import callbacks.Action;

public final class PageSetting extends Setting {
    public final String id;
    public final String title;
    public final SupportLevel support;
    public final Action visible;
    public final Action page;

    public PageSetting(String id, String title, Action page) {
        this.id = id;
        this.title = title;
        // Fixed here rather than taken from the constructor, so every page reports the same
        // support level.
        this.support = SupportLevel.VERIFIED;
        this.visible = new DiagSupplier(6);
        this.page = page;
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
        // Pages never have a summary; toString and hashCode treat it as a constant.
        return null;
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
        // Identical references are equal at once; otherwise all five fields must match.
        if (this != other) {
            if (other instanceof PageSetting) {
                PageSetting that = (PageSetting) other;
                if (!Intrinsics.areEqual(this.id, that.id)
                        || !Intrinsics.areEqual(this.title, that.title)
                        || this.support != that.support
                        || !Intrinsics.areEqual(this.visible, that.visible)
                        || !Intrinsics.areEqual(this.page, that.page)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id must be non-null here, since its hash is taken directly.
        int i = this.id.hashCode() * 31;
        // 961 = 31 * 31: the always-null summary adds nothing
        int withTitle = Util.hashCombine(this.title, i, 961);
        int withSupport = (this.support.hashCode() + withTitle) * 31;
        int withVisible = (this.visible.hashCode() + withSupport) * 31;
        return (this.page.hashCode() + withVisible) * 31;
    }

    @Override
    public final String toString() {
        // summary and value are printed as the literal null because a page holds neither.
        return Util.concat5("Page(id=", this.id, ", title=", this.title, ", summary=null, support=")
                .append(this.support).append(", visible=")
                .append(this.visible).append(", page=").append(this.page).append(", value=null)").toString();
    }
}
