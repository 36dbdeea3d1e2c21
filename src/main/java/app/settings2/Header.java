/*
 * Immutable section header that carries only an id and a title, with value equality over both
 * fields.
 */
package app.settings2;

import kotlin.jvm.internal.Intrinsics;

public final class Header extends Setting {
    public final String id;
    public final String title;

    public Header(String id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Header)) return false;
        Header header = (Header) other;
        if (!Intrinsics.areEqual(this.id, header.id)) return false;
        return Intrinsics.areEqual(this.title, header.title);
    }

    @Override
    public int hashCode() {
        // Both fields are dereferenced, so a null id or title throws NullPointerException. The
        // hash is id's hash times 31 plus title's hash.
        return this.id.hashCode() * 31 + this.title.hashCode();
    }

    @Override
    public String toString() {
        return "Header(id=" + this.id + ", title=" + this.title + ")";
    }
}
