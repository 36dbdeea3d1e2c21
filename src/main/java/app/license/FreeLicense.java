/*
 * Immutable value for a free license state with three flags; the constructor's flags bitmask can
 * override the second flag and the third argument. Equality, hashing and the string form use all
 * three fields.
 */
package app.license;

public final class FreeLicense implements AppEntry {
    public final boolean trialEnded;
    public final boolean needsRenewal;
    public final boolean moved;

    public FreeLicense(boolean trialEnded, boolean movedNotInFree, int flags) {
        boolean renewal;
        boolean movedValue;
        // Bit 2 set forces needsRenewal to false; otherwise it is true, whatever the other
        // arguments are.
        if ((flags & 2) != 0) {
            renewal = false;
        } else {
            renewal = true;
        }
        // Bit 4 set forces moved to false; otherwise movedNotInFree is used. Flags 0 gives
        // needsRenewal true and moved equal to the argument, while flags 6 gives both false.
        if ((flags & 4) != 0) {
            movedValue = false;
        } else {
            movedValue = movedNotInFree;
        }
        this.trialEnded = trialEnded;
        this.needsRenewal = renewal;
        this.moved = movedValue;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof FreeLicense)) {
            return false;
        }
        FreeLicense that = (FreeLicense) other;
        if (this.trialEnded != that.trialEnded) {
            return false;
        }

        if (this.needsRenewal != that.needsRenewal) {
            return false;
        }
        return this.moved == that.moved;
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(this.trialEnded) * 31;
        int result2 = (Boolean.hashCode(this.needsRenewal) + result) * 31;
        return Boolean.hashCode(this.moved) + result2;
    }

    @Override
    public final String toString() {
        return "Free(trialEnded=" + this.trialEnded + ", needsRenewal=" + this.needsRenewal + ", moved=" + this.moved + ")";
    }
}
