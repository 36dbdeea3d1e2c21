/*
 * Immutable value holding a trust flag, a device identity, a start value, a raw string, a grant
 * and a loss reason, with field-by-field equality, hashing and a readable toString.
 */
package app.license;

import kotlin.jvm.internal.Intrinsics;

public final class Session {

    public final boolean trusted;
    public final DeviceIdentity identity;
    public final long start;
    public final String raw;
    public final Grant grant;
    public final LossReason loss;

    public Session(boolean z, DeviceIdentity deviceIdentity, long j, String str, Grant grant2, LossReason lossReason) {
        this.trusted = z;
        this.identity = deviceIdentity;
        this.start = j;
        this.raw = str;
        this.grant = grant2;
        this.loss = lossReason;
    }

    /**
     * Carries over the trust flag, identity and start of the given session and replaces raw, grant
     * and loss with the given values.
     */
    public static Session copy(Session session, String str, Grant grant2, LossReason lossReason) {
        boolean z = session.trusted;
        DeviceIdentity deviceIdentity = session.identity;
        long j = session.start;
        session.getClass();
        return new Session(z, deviceIdentity, j, str, grant2, lossReason);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Session) {
                Session other = (Session) obj;
                // identity, raw and grant compare by equals with nulls allowed, while loss
                // compares by reference.
                if (this.trusted == other.trusted && Intrinsics.areEqual(this.identity, other.identity) && this.start == other.start && Intrinsics.areEqual(this.raw, other.raw) && Intrinsics.areEqual(this.grant, other.grant) && this.loss == other.loss) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combination in field order, with null fields contributing 0,
        // consistent with equals.
        int hashCode = Boolean.hashCode(this.trusted) * 31;
        DeviceIdentity deviceIdentity = this.identity;
        int hashCode2 = (Long.hashCode(this.start) + ((hashCode + (deviceIdentity == null ? 0 : deviceIdentity.hashCode())) * 31)) * 31;
        String str = this.raw;
        int hashCode3 = (hashCode2 + (str == null ? 0 : str.hashCode())) * 31;
        Grant grant2 = this.grant;
        int hashCode4 = (hashCode3 + (grant2 == null ? 0 : grant2.hashCode())) * 31;
        LossReason lossReason = this.loss;
        return hashCode4 + (lossReason != null ? lossReason.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Session(trusted=" + this.trusted + ", identity=" + this.identity + ", start=" + this.start + ", raw=" + this.raw + ", grant=" + this.grant + ", loss=" + this.loss + ")";
    }
}
