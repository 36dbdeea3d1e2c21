/*
 * Immutable value pairing a summary text with the AppLanguageSnapshot it describes, with equality,
 * hashing and text form built from both fields.
 */
package app.common;

import kotlin.jvm.internal.Intrinsics;

public final class AppLanguageResult {
    public final String summary;
    public final AppLanguageSnapshot snapshot;

    public AppLanguageResult(String summary, AppLanguageSnapshot snapshot) {
        this.summary = summary;
        this.snapshot = snapshot;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AppLanguageResult)) {
            return false;
        }
        AppLanguageResult appLanguageResult = (AppLanguageResult)object;
        if (!Intrinsics.areEqual(this.summary, appLanguageResult.summary)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.snapshot, appLanguageResult.snapshot)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Unlike equals, hashing dereferences both fields, so summary and snapshot must be
        // non-null here; the result is the summary hash times 31 plus the snapshot hash.
        int n = this.summary.hashCode();
        return n * 31 + this.snapshot.hashCode();
    }

    @Override
    public final String toString() {
        return "AppLanguageResult(summary=" + this.summary + ", snapshot=" + this.snapshot + ")";
    }
}
