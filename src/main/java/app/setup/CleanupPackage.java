/*
 * An immutable record for one cleanup entry. Value equality and hashing cover all six fields, so
 * two entries match only when the package, texts, warning and tier all agree.
 */
package app.setup;

import kotlin.jvm.internal.Intrinsics;

// One row of the cleanup catalog.
public final class CleanupPackage {
    public final String packageName;
    public final int labelRes;
    /**
     * Null when the entry has no literal display name.
     */
    public final String chineseName;
    public final int purposeRes;
    public final Integer sideEffectRes; // User-facing warning when the removal changes behaviour.
    public final ItemDetail tier;

    public CleanupPackage(String packageName, int labelRes, String chineseName, int purposeRes, Integer sideEffectRes, ItemDetail tier) {
        this.packageName = packageName;
        this.labelRes = labelRes;
        this.chineseName = chineseName;
        this.purposeRes = purposeRes;
        this.sideEffectRes = sideEffectRes;
        this.tier = tier;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CleanupPackage)) {
            return false;
        }
        CleanupPackage that = (CleanupPackage) other;
        // packageName is dereferenced directly and must not be null. chineseName and sideEffectRes
        // may be null and go through a null-tolerant comparison. tier is compared by reference.
        return packageName.equals(that.packageName)
                && labelRes == that.labelRes
                && Intrinsics.areEqual(chineseName, that.chineseName)
                && purposeRes == that.purposeRes
                && Intrinsics.areEqual(sideEffectRes, that.sideEffectRes)
                && tier == that.tier;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain over the same fields in the same order as equals. A
        // null optional field contributes 0, so equal objects always hash alike.
        int result = packageName.hashCode();
        result = 31 * result + Integer.hashCode(labelRes);
        result = 31 * result + (chineseName == null ? 0 : chineseName.hashCode());
        result = 31 * result + Integer.hashCode(purposeRes);
        result = 31 * result + (sideEffectRes == null ? 0 : sideEffectRes.hashCode());
        return 31 * result + tier.hashCode();
    }

    @Override
    public String toString() {
        return "CleanupPackage(pkg=" + packageName + ", label=" + labelRes + ", chineseName=" + chineseName + ", purpose=" + purposeRes + ", sideEffect=" + sideEffectRes + ", tier=" + tier + ')';
    }
}
