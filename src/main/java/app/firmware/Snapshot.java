/*
 * Holds an insertion-ordered set of available items and a set of mismatches, and compares
 * snapshots by the contents of both. Because Set equality ignores order, two snapshots with the
 * same elements are equal. Neither field may be null, since equals and hashCode call methods on
 * both.
 */
package app.firmware;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Snapshot {
    public final LinkedHashSet available;
    public final Set mismatches;

    public Snapshot(LinkedHashSet linkedHashSet, Set set) {
        this.available = linkedHashSet;
        this.mismatches = set;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Snapshot) {
                Snapshot snapshot = (Snapshot) obj;
                if (this.available.equals(snapshot.available) && this.mismatches.equals(snapshot.mismatches)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.mismatches.hashCode() + (this.available.hashCode() * 31);
    }

    public final String toString() {
        return "Snapshot(available=" + this.available + ", mismatches=" + this.mismatches + ")";
    }
}
