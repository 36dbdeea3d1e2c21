/*
 * Snapshot that ties a trusted time value to the boot id and elapsed-realtime reading at which it
 * was taken, plus a mark value. trustedNow projects the trusted time forward for as long as the
 * same boot continues. LicenseManager stores the four fields in preferences and compares anchors
 * with equals to decide whether to rewrite them.
 */
package app.license;

public final class TimeAnchor {
   public final long mark;
   public final long trusted;
   public final int boot;
   public final long elapsed;

   public TimeAnchor(long mark, long trusted, int boot, long elapsed) {
      super();
      this.mark = mark;
      this.trusted = trusted;
      this.boot = boot;
      this.elapsed = elapsed;
   }

   // Trusted time advanced by the elapsed time since the anchor, if still in the same boot.
   public final Long trustedNow(int currentBoot, long nowElapsed) {
      // Returns null when the boot is unknown (negative), the boot has changed, or the stored
      // elapsed value is negative or later than now, because elapsed time from another boot cannot
      // be used. Example: trusted 1,000,000, elapsed 5,000, nowElapsed 8,000 gives 1,003,000.
      if (currentBoot >= 0 && this.boot == currentBoot && 0L <= this.elapsed && this.elapsed <= nowElapsed) {
         // The advance is capped at Long.MAX_VALUE − trusted so the sum cannot overflow.
         long advance = Math.min((long)Long.MAX_VALUE - this.trusted, nowElapsed - this.elapsed);
         return this.trusted + advance;
      }
      return null;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TimeAnchor)) {
         return false;
      } else {
         TimeAnchor that = (TimeAnchor)other;
         if (this.mark != that.mark) {
            return false;
         } else if (this.trusted != that.trusted) {
            return false;
         } else if (this.boot != that.boot) {
            return false;
         } else {
            return this.elapsed == that.elapsed;
         }
      }
   }

   public int hashCode() {
      int result = Long.hashCode(this.mark);
      result = result * 31 + Long.hashCode(this.trusted);
      int part = Integer.hashCode(this.boot);
      result = (result * 31 + part) * 31;
      part = Long.hashCode(this.elapsed);
      return result + part;
   }

   public String toString() {
      long mark = this.mark;
      long trusted = this.trusted;
      int boot = this.boot;
      long elapsed = this.elapsed;
      return "TimeAnchor(mark=" + mark + ", trusted=" + trusted + ", boot=" + boot + ", elapsed=" + elapsed + ")";
   }
}
