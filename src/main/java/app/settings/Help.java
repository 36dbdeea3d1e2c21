/*
 * Value holder for three help strings, with field-by-field equality, a matching hash and a
 * readable toString.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;

public final class Help {
    public final String shortText;
    public final String detailText;
    public final String fullText;

    public Help(String shortText, String detailText, String fullText) {
        this.shortText = shortText;
        this.detailText = detailText;
        this.fullText = fullText;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Help)) {
            return false;
        }
        Help help = (Help) other;
        boolean sameShort = Intrinsics.areEqual(this.shortText, help.shortText);
        boolean sameDetail = Intrinsics.areEqual(this.detailText, help.detailText);
        boolean sameFull = Intrinsics.areEqual(this.fullText, help.fullText);
        // All three fields must match. Intrinsics.areEqual treats two nulls as equal, so equals
        // tolerates null fields.
        return sameShort && sameDetail && sameFull;
    }

    @Override
    public final int hashCode() {
        String s = this.shortText;
        // Computes (short.hashCode() * 31 + detail.hashCode()) * 31 + full.hashCode(), so equal
        // objects get equal hashes. Unlike equals, it needs all three strings to be non-null.
        int i = Util.hashCombine(this.detailText, s.hashCode() * 31, 31);
        return this.fullText.hashCode() + i;
    }

    @Override
    public final String toString() {
        String t = this.shortText;
        String s = this.detailText;
        String full = this.fullText;
        // Yields text such as Help(short=a, detail=b, full=c).
        StringBuilder sb = Util.concat5("Help(short=", t, ", detail=", s, ", full=");
        sb.append(full);
        sb.append(")");
        return sb.toString();
    }
}
