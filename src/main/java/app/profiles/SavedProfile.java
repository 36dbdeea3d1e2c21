/*
 * Value holder for a stored profile: the settings map and the savedAt number, with equality, hash
 * and text built from both fields.
 */
package app.profiles;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class SavedProfile {
    public final Map values;
    public final long savedAt;

    public SavedProfile(Map values, long savedAt) {
        this.values = values;
        this.savedAt = savedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SavedProfile)) {
            return false;
        }
        SavedProfile savedProfile = (SavedProfile) obj;
        if (Intrinsics.areEqual(this.values, savedProfile.values) && this.savedAt == savedProfile.savedAt) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31 * values + savedAt form, so equal profiles hash alike. values must be
        // non-null here, while equals tolerates null.
        return Long.hashCode(this.savedAt) + (this.values.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "SavedProfile(values=" + this.values + ", savedAt=" + this.savedAt + ")";
    }
}
