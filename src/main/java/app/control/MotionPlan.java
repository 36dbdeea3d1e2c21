/*
 * Immutable value pairing a boost flag with an optional level, compared and hashed on both fields.
 */
package app.control;

import kotlin.jvm.internal.Intrinsics;

public final class MotionPlan {
    public final boolean boost;
    public final Integer level;

    public MotionPlan(boolean boost, Integer num) {
        this.boost = boost;
        this.level = num;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionPlan)) {
            return false;
        }

        MotionPlan other = (MotionPlan) obj;
        if (boost != other.boost) {
            return false;
        }
        // Two null levels count as equal, but a null level against a number does not.
        return Intrinsics.areEqual(level, other.level);
    }

    @Override
    public final int hashCode() {
        // Example: boost true and level 3 give 1231 * 31 + 3 = 38164; a null level adds 0.
        return (Boolean.hashCode(boost) * 31) + (level == null ? 0 : level.hashCode());
    }

    @Override
    public final String toString() {
        return "MotionPlan(boost=" + boost + ", level=" + level + ")";
    }
}
