package app.update;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;

public final class WhatsNew {
    public final long code;

    public final String version;

    public final String notes;

    /**
     * Only version is checked for null here. notes may be null; hashCode treats a null notes as 0.
     */
    public WhatsNew(long code, String version, String notes) {
        Intrinsics.checkNotNullParameter(version, "version");
        this.code = code;
        this.version = version;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WhatsNew)) {
            return false;
        }
        WhatsNew whatsnew = (WhatsNew) other;
        return code == whatsnew.code && Intrinsics.areEqual(version, whatsnew.version) && Intrinsics.areEqual(notes, whatsnew.notes);
    }

    @Override
    public final int hashCode() {
        int hash = Long.hashCode(code) * 31;
        hash = Util.hashCombine(version, hash, 31);
        // notes may be null; a null notes contributes 0.
        return (notes == null ? 0 : notes.hashCode()) + hash;
    }

    @Override
    public final String toString() {
        return "WhatsNew(code=" + code + ", version=" + version + ", notes=" + notes + ")";
    }
}
