/*
 * Describes one menu row: a required title and detail text, plus an optional Action for selection.
 * The constructor rejects a null title or detail through Kotlin's null checks. Equality and
 * hashing cover all three fields, and a null action hashes as 0.
 */
package app.quicktile;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;
import callbacks.Action;

public final class MenuEntry {
    public final String detail;
    public final Action select;
    public final String title;

    public MenuEntry(String str, String str2, Action action) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "detail");
        this.title = str;
        this.detail = str2;
        this.select = action;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MenuEntry)) {
            return false;
        }
        MenuEntry menuEntry = (MenuEntry) obj;
        if (!Intrinsics.areEqual(this.title, menuEntry.title) || !Intrinsics.areEqual(this.detail, menuEntry.detail) || !Intrinsics.areEqual(this.select, menuEntry.select)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return (this.select == null ? 0 : this.select.hashCode()) + Util.hashCombine(this.detail, this.title.hashCode() * 31, 31);
    }

    public final String toString() {
        // The printed form starts with Entry( rather than the class name.
        StringBuilder concat5 = Util.concat5("Entry(title=", this.title, ", detail=", this.detail, ", select=");
        concat5.append(this.select);
        concat5.append(")");
        return concat5.toString();
    }
}
