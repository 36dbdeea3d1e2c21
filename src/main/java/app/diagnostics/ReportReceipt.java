/*
 * Immutable value for a report receipt, holding its id, URL and expiry time, with equality,
 * hashing and a readable string over all three fields.
 */
package app.diagnostics;

import app.settings.Util;
import kotlin.jvm.internal.Intrinsics;

public final class ReportReceipt {
   public final String receiptId;
   public final String url;
   public final long expiresAt;

   /**
    * Note the argument order: expiresAt comes first, before id and URL.
    */
   public ReportReceipt(long expiresAt, String receiptId, String url) {
      this.receiptId = receiptId;
      this.url = url;
      this.expiresAt = expiresAt;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof ReportReceipt)) {
         return false;
      }
      ReportReceipt receipt = (ReportReceipt) other;
      // Id and URL are compared null-safely and expiresAt by value; all three must match.
      if (!Intrinsics.areEqual(this.receiptId, receipt.receiptId)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.url, receipt.url)) {
         return false;
      }
      return this.expiresAt == receipt.expiresAt;
   }

   @Override
   public final int hashCode() {
      // The hash folds in the id, then the URL through Util.hashCombine, then adds the expiry's
      // Long hash, so equal receipts hash alike.
      int hash = this.receiptId.hashCode() * 31;
      int combined = Util.hashCombine(this.url, hash, 31);
      return Long.hashCode(this.expiresAt) + combined;
   }

   @Override
   public final String toString() {
      return Util.concat5("ReportReceipt(id=", this.receiptId, ", url=", this.url, ", expiresAt=")
            .append(this.expiresAt).append(")").toString();
   }
}
