/*
 * An immutable value that bundles the helper status, the current package states, the stored prior
 * states, the last apply time and a boolean flag, all read at one moment. Equality and hashing
 * cover all five fields.
 */
package app.setup;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import privileged.Status;

// Helper status, package states, stored priors and last apply time, captured together.
public final class CleanupSnapshot {
    public final Status helper;
    public final Map states;
    /**
     * Held as a LinkedHashMap to keep the catalog order for display. Map equality still ignores
     * that order.
     */
    public final LinkedHashMap prior;
    /**
     * Null when no apply time has been recorded.
     */
    public final Long lastApply;
    public final boolean xgimi;

    public CleanupSnapshot(Status helper, Map states, LinkedHashMap prior, Long lastApply, boolean xgimi) {
        this.helper = helper;
        this.states = states;
        this.prior = prior;
        this.lastApply = lastApply;
        this.xgimi = xgimi;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CleanupSnapshot)) {
            return false;
        }
        CleanupSnapshot that = (CleanupSnapshot) other;
        // helper, states and prior are dereferenced directly and must be non-null. lastApply may
        // be null.
        return helper.equals(that.helper)
                && states.equals(that.states)
                && prior.equals(that.prior)
                && Intrinsics.areEqual(lastApply, that.lastApply)
                && xgimi == that.xgimi;
    }

    @Override
    public int hashCode() {
        int result = helper.hashCode();
        result = 31 * result + states.hashCode();
        result = 31 * result + prior.hashCode();
        result = 31 * result + (lastApply == null ? 0 : lastApply.hashCode());
        return 31 * result + Boolean.hashCode(xgimi);
    }

    @Override
    public String toString() {
        return "CleanupSnapshot(helper=" + helper + ", states=" + states + ", prior=" + prior + ", lastApply=" + lastApply + ", xgimi=" + xgimi + ')';
    }
}
