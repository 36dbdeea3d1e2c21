/*
 * Immutable value reporting the shell connection: a ConnectionState, a reason that must not be
 * null, and optional output from a shell check, compared field by field.
 */
package privileged;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;

public final class Status {
    public final ConnectionState state;
    public final String reason;
    public final String shellCheckOutput;

    public Status(ConnectionState cs, String reason, String shellCheckOut) {
        // A null reason throws at once; state is not checked and may be null.
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.state = cs;
        this.reason = reason;
        this.shellCheckOutput = shellCheckOut;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;

        if (other instanceof Status) {
            var obj = (Status) other;
            if (state == obj.state) {
                if (Intrinsics.areEqual(reason, obj.reason)) {
                    // A null check output equals only another null check output.
                    if (Intrinsics.areEqual(shellCheckOutput, obj.shellCheckOutput))
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The state and reason are mixed through Util.hashCombine, and a null check output adds 0,
        // so statuses that are equal always hash the same.
        int hash = Util.hashCombine(reason, state.hashCode() * 31, 31);
        return (hash + ((shellCheckOutput == null) ? 0 : shellCheckOutput.hashCode()));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Status(state=");
        sb.append(state);
        sb.append(", reason=");
        sb.append(reason);
        sb.append(", shellCheckOutput=");
        sb.append(shellCheckOutput);
        sb.append(')');
        return sb.toString();
    }
}
