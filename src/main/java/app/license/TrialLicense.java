/*
 * Immutable value holding a count of trial days, compared, hashed and printed by that count alone.
 */
package app.license;

public final class TrialLicense implements AppEntry {
    public final int days;

    public TrialLicense(int trialDaysLeft) {
        this.days = trialDaysLeft;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrialLicense)) {
            return false;
        }
        TrialLicense that = (TrialLicense) other;
        return this.days == that.days;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so a license with 7 days hashes to 7.
        return Integer.hashCode(this.days);
    }

    @Override
    public final String toString() {
        return "Trial(days=" + this.days + ")";
    }
}
