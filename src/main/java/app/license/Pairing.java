/*
 * Immutable value holding a pairing poll token, the poll interval in milliseconds and an expiry
 * time. Equality compares all three fields, and hashCode folds them with multiply-by-31, so equal
 * pairings hash equally; pollToken must be non-null for hashCode.
 */
package app.license;

public final class Pairing {
   public final String pollToken;
   public final long intervalMs;
   public final long expiresAt;

   public Pairing(String pollToken, long intervalMs, long expiresAt) {
      this.pollToken = pollToken;
      this.intervalMs = intervalMs;
      this.expiresAt = expiresAt;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Pairing)) {
         return false;
      } else {
         Pairing that = (Pairing)other;
         if (!j0.g_2.a(this.pollToken, that.pollToken)) {
            return false;
         } else if (this.intervalMs != that.intervalMs) {
            return false;
         } else {
            return this.expiresAt == that.expiresAt;
         }
      }
   }

   public int hashCode() {
      int tokenHash = this.pollToken.hashCode();
      int intervalHash = Long.hashCode(this.intervalMs);
      return Long.hashCode(this.expiresAt) + ((tokenHash * 31 + intervalHash) * 31);
   }

   public String toString() {
      return "Pairing(poll=" + this.pollToken + ", intervalMs=" + this.intervalMs + ", expiresAt=" + this.expiresAt + ")";
   }
}
