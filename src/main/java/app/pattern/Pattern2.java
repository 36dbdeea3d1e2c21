/*
 * Immutable value holding a pattern's string id, two int resource references for its name and
 * hint, and an optional level, with value-based equality, hashing and a readable toString.
 */
package app.pattern;

import kotlin.jvm.internal.Intrinsics;

public final class Pattern2 {
    public final String id;
    public final int name;
    public final int hint;
    public final Integer level;

    public Pattern2(String id, int name, int hint, Integer level) {
        this.id = id;
        this.name = name;
        this.hint = hint;
        this.level = level;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Pattern2) {
                Pattern2 pattern = (Pattern2) other;
                // Equality ignores identity: id and level use null-tolerant comparison, while name
                // and hint are compared as plain ints.
                if (Intrinsics.areEqual(this.id, pattern.id) && this.name == pattern.name && this.hint == pattern.hint && Intrinsics.areEqual(this.level, pattern.level)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int idHash = this.id.hashCode() * 31;
        // Folds id, name, hint and level in that order with multiplier 31; a null level adds 0,
        // but id is dereferenced, so a null id makes hashCode throw.
        return (this.level == null ? 0 : this.level.hashCode()) + ((Integer.hashCode(this.hint) + ((Integer.hashCode(this.name) + idHash) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Pattern(id=" + this.id + ", name=" + this.name + ", hint=" + this.hint + ", level=" + this.level + ")";
    }
}
