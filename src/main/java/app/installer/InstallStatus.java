/*
 * An immutable value describing an install attempt, with value equality over all five fields. The
 * constructor takes a mask whose bits 4, 8 and 16 replace the given success, confirm and session
 * with false, null and null, letting callers omit them; message and finished are always taken as
 * given.
 */
package app.installer;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;

/**
 * Outcome of an install attempt: a message id, whether it finished and succeeded, an optional
 * confirmation intent and an optional session id.
 */
public final class InstallStatus {

    public final int message;
    public final boolean finished;
    public final boolean success;
    public final Intent confirm;
    public final Integer session;

    /**
     * For example, a mask of 24 keeps the given success but sets confirm and session to null,
     * while a mask of 0 keeps all three; bits other than 4, 8 and 16 have no effect.
     */
    public InstallStatus(int message, boolean finished, boolean success, Intent confirm, Integer session, int defaultsMask) {
        // Bits 4, 8 and 16 select the defaults of success, confirm and session.
        boolean success2 = (defaultsMask & 4) != 0 ? false : success;
        Intent confirm2 = (defaultsMask & 8) != 0 ? null : confirm;
        Integer session2 = (defaultsMask & 16) != 0 ? null : session;
        this.message = message;
        this.finished = finished;
        this.success = success2;
        this.confirm = confirm2;
        this.session = session2;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof InstallStatus) {
                InstallStatus that = (InstallStatus)other;
                // Intent and session use null-aware equality, so two statuses that both lack an
                // intent or a session still match on that field.
                if (this.message == that.message && this.finished == that.finished && this.success == that.success && Intrinsics.areEqual(this.confirm, that.confirm) && Intrinsics.areEqual(this.session, that.session)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // The hash combines the same fields as equals with the usual 31 multiplier and uses 0 for
        // a null intent or session, so equal statuses always hash alike.
        int result = Integer.hashCode(this.message);
        result = 31 * result + Boolean.hashCode(this.finished);
        result = 31 * result + Boolean.hashCode(this.success);
        Intent confirm = this.confirm;
        int sessionHash = 0;
        int confirmHash;
        if (confirm == null) {
            confirmHash = 0;
        } else {
            confirmHash = confirm.hashCode();
        }

        result = 31 * result + confirmHash;
        Integer session = this.session;
        if (session != null) {
            sessionHash = session.hashCode();
        }

        return 31 * result + sessionHash;
    }

    @Override
    public String toString() {
        return "InstallStatus(message=" + this.message + ", finished=" + this.finished + ", success=" + this.success + ", confirm=" + this.confirm + ", session=" + this.session + ")";
    }
}
