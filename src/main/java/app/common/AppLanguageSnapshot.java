/*
 * Immutable value holding the helper's Status alongside the list of LanguageApp entries, compared,
 * hashed and printed by both fields.
 */
package app.common;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

import privileged.Status;

public final class AppLanguageSnapshot {
    public final Status helper;
    public final List<LanguageApp> apps;

    /**
     * Arguments come as apps then helper, the reverse of the field order.
     */
    public AppLanguageSnapshot(List apps, Status helper) {
        this.helper = helper;
        this.apps = apps;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AppLanguageSnapshot)) {
            return false;
        }
        AppLanguageSnapshot appLanguageSnapshot = (AppLanguageSnapshot)object;
        if (!Intrinsics.areEqual(this.helper, appLanguageSnapshot.helper)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apps, appLanguageSnapshot.apps)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both fields must be non-null for hashing; the hash is the helper hash times 31 plus the
        // list hash, so it follows the list's contents.
        int n = this.helper.hashCode();
        return n * 31 + this.apps.hashCode();
    }

    @Override
    public final String toString() {
        return "AppLanguageSnapshot(helper=" + this.helper + ", apps=" + this.apps + ")";
    }
}
