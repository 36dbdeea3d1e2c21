/*
 * Immutable pair of a success flag and an integer message id, with value equality and a matching
 * hash, so two results with the same flag and id compare equal and hash alike.
 */
package app.license;

public final class ActionResult {

    public final boolean ok;
    public final int message;

    public ActionResult(boolean z, int i) {
        this.ok = z;
        this.message = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ActionResult) {
                ActionResult other = (ActionResult) obj;
                if (this.ok == other.ok && this.message == other.message) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the flag's hash plus the id; with the standard Boolean hash,
        // ok=true and id 5 give 1231*31+5 = 38166.
        return Integer.hashCode(this.message) + (Boolean.hashCode(this.ok) * 31);
    }

    @Override
    public final String toString() {
        return "Result(ok=" + this.ok + ", messageId=" + this.message + ")";
    }
}
