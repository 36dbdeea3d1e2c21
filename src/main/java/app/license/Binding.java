/*
 * Immutable value holding the device, model and product strings that a license token's dev, model
 * and product claims must match. Equality compares all three fields in turn, and hashCode folds
 * them with the usual multiply-by-31 scheme so equal bindings hash equally.
 */
package app.license;

import app.settings.Util;

public final class Binding {
   public final String device;
   public final String model;
   public final String product;

   public Binding(String device, String model, String product) {
      this.device = device;
      this.model = model;
      this.product = product;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Binding)) {
         return false;
      } else {
         Binding that = (Binding)other;
         if (!j0.g_2.a(this.device, that.device)) {
            return false;
         } else if (!j0.g_2.a(this.model, that.model)) {
            return false;
         } else {
            return j0.g_2.a(this.product, that.product);
         }
      }
   }

   public int hashCode() {
      // Precondition: device and product must be non-null, because their hashCode is called
      // directly. The device part is scaled by 31 before Util.hashCombine mixes in the model.
      int deviceHash = this.device.hashCode() * 31;
      int combined = Util.hashCombine(this.model, deviceHash, 31);
      return this.product.hashCode() + combined;
   }

   public String toString() {
      return Util.concat5("Binding(device=", this.device, ", model=", this.model, ", product=").append(this.product).append(")").toString();
   }
}
