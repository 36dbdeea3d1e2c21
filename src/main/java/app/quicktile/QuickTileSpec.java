/*
 * Pairs a quick tile id with the catalog ids it covers, and compares by value on both. The
 * one-argument constructor builds the list from the id alone through UpdateHelper.toSingletonList,
 * so the tile maps only to itself.
 */
package app.quicktile;

import kotlin.jvm.internal.Intrinsics;
import app.regex.UpdateHelper;

import java.util.List;

public final class QuickTileSpec {
    public final List catalogIds;
    public final String id;

    public QuickTileSpec(String str) {
        this(str, UpdateHelper.toSingletonList(str));
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuickTileSpec)) {
            return false;
        }
        QuickTileSpec quickTileSpec = (QuickTileSpec) obj;
        if (!Intrinsics.areEqual(this.id, quickTileSpec.id) || !Intrinsics.areEqual(this.catalogIds, quickTileSpec.catalogIds)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.catalogIds.hashCode() + (this.id.hashCode() * 31);
    }

    public final String toString() {
        return "QuickTileSpec(id=" + this.id + ", catalogIds=" + this.catalogIds + ")";
    }

    /**
     * An empty list, which the catalog gives input and the app tiles, means the tile maps to no
     * catalog id.
     */
    public QuickTileSpec(String str, List list) {
        this.id = str;
        this.catalogIds = list;
    }
}
