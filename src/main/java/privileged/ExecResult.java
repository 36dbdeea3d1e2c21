/*
 * Immutable value pairing the captured output of one command with its exit code; two results are
 * equal only when both the code and the output match.
 */
package privileged;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the output and exit code of a single command execution.
*/
public final class ExecResult {
    public final int exitCode;
    public final String output;

    public ExecResult(String output, int exitCode) {
        this.exitCode = exitCode;
        this.output = output;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;

        if (other instanceof ExecResult) {
            var obj = (ExecResult) other;
            if (exitCode == obj.exitCode) {
                if (Intrinsics.areEqual(output, obj.output))
                    return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: results with the same output and exit code always produce the
        // same hash.
        return output.hashCode() +
                (Integer.hashCode(exitCode) * 31);
    }

    @Override
    public final String toString() {
        // The label reads Result rather than ExecResult, so logs show Result(exitCode=0,
        // output=...).
        return "Result(exitCode=" + exitCode +
                ", output=" + output + ")";
    }
}
