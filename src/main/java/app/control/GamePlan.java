/*
 * Immutable value holding a game type, an optional state and a reapply flag, with equality and
 * hashing over all three fields.
 */
package app.control;

import kotlin.jvm.internal.Intrinsics;

public final class GamePlan {
    public final int type;
    public final Integer state;
    public final boolean reapplyOption;

    public GamePlan(int i, Integer num, boolean z) {
        this.type = i;
        this.state = num;
        this.reapplyOption = z;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GamePlan)) {
            return false;
        }
        GamePlan gamePlan = (GamePlan) obj;
        if (type != gamePlan.type) {
            return false;
        }

        // Intrinsics.areEqual treats two null states as equal and a null state against a number as
        // unequal.
        if (!Intrinsics.areEqual(state, gamePlan.state)) {
            return false;
        }
        return reapplyOption == gamePlan.reapplyOption;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int iHashCode = Integer.hashCode(type) * 31;
        Integer num = state;
        // Example: type 1, state null and flag false give (31 + 0) * 31 + 1237 = 2198, since
        // Boolean.hashCode(false) is 1237.
        return Boolean.hashCode(reapplyOption) + ((iHashCode + (num == null ? 0 : num.hashCode())) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "GamePlan(type=" + type + ", state=" + state + ", reapplyOption=" + reapplyOption + ")";
    }
}
