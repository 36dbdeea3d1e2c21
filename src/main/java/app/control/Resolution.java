/*
 * Holder with final fields for a codes map and two lists, diagnostics and upload, with equality
 * and hashing over all three.
 */
package app.control;

import java.util.List;
import java.util.Map;

public final class Resolution {
    /**
     * Stored as Object, so readers cast it back to Map.
     */
    public final Object codes;
    public final List diagnostics;
    public final List upload;

    public Resolution(Map codes, List diagnostics, List upload) {
        this.codes = codes;
        this.diagnostics = diagnostics;
        this.upload = upload;
    }

    @Override
    public final boolean equals(Object obj) {
        // None of the fields may be null, since equals and hashCode call methods on each of them
        // without checks.
        if (this != obj) {
            if (obj instanceof Resolution) {
                Resolution resolution = (Resolution) obj;
                if (codes.equals(resolution.codes)) {
                    if (diagnostics.equals(resolution.diagnostics)) {
                        if (upload.equals(resolution.upload)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: an empty map and two empty lists give (1 + 0 * 31) * 31 + 1 = 32.
        return upload.hashCode() + ((diagnostics.hashCode() + (codes.hashCode() * 31)) * 31);
    }


    public final String toString() {
        return "Resolution(codes=" + codes + ", diagnostics=" + diagnostics + ", upload=" + upload + ")";
    }
}
