/*
 * Immutable record of device and app details: model, product, language, entitlement and related
 * strings, property, package and diagnostic maps, display text and optional crash text. The
 * firmware build is not stored but read from Build.VERSION.INCREMENTAL each time equals, hashCode
 * or toString runs. summarize turns raw text into a short, redacted label.
 */
package app.diagnostics;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.regex.StringUtils;
import app.settings.Util;
import kotlin.jvm.internal.Intrinsics;

public final class ReportSnapshot {
   public final String model;
   public final String product;
   public final String lang;
   public final String entitlement;
   public final String suffix;
   public final String compatibility;
   public final Map<String, String> properties;
   /**
    * Insertion-ordered, so toString lists packages in the order they were added.
    */
   public final LinkedHashMap<String, String> packages;
   public final String display;
   public final Map<String, List<String>> diagnostics;
   public final String crash;

   /**
    * equals and hashCode call methods directly on model, product, lang, properties, packages,
    * display and diagnostics, so those must be non-null; entitlement, suffix, compatibility and
    * crash may be null.
    */
   public ReportSnapshot(String model, String product, String lang, String entitlement, String suffix,
         String compatibility, Map properties, LinkedHashMap packages, String display, Map diagnostics,
         String crash) {
      this.model = model;
      this.product = product;
      this.lang = lang;
      this.entitlement = entitlement;
      this.suffix = suffix;
      this.compatibility = compatibility;
      this.properties = properties;
      this.packages = packages;
      this.display = display;
      this.diagnostics = diagnostics;
      this.crash = crash;
   }

   // Redacted, trimmed and truncated to 128 characters; "Unknown" when nothing is left.
   public static String summarize(String value) {
      // Example: "  password=abc  " has its key line turned into [redacted] and trims to
      // "[redacted]". Whitespace-only input trims to empty and gives "Unknown".
      String summary = StringUtils.truncate(StringUtils.trim(Redactor.redact(value)).toString(), 128);
      return summary.length() == 0 ? "Unknown" : summary;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ReportSnapshot) {
            ReportSnapshot snapshot = (ReportSnapshot) other;
            // Fields are compared in declaration order, and the four nullable strings are compared
            // null-safely.
            if (this.model.equals(snapshot.model) && this.product.equals(snapshot.product)) {
               String firmware = Build.VERSION.INCREMENTAL;
               if (Intrinsics.areEqual(firmware, firmware) && this.lang.equals(snapshot.lang)
                     && Intrinsics.areEqual(this.entitlement, snapshot.entitlement)
                     && Intrinsics.areEqual(this.suffix, snapshot.suffix)
                     && Intrinsics.areEqual(this.compatibility, snapshot.compatibility)
                     && this.properties.equals(snapshot.properties) && this.packages.equals(snapshot.packages)
                     && this.display.equals(snapshot.display) && this.diagnostics.equals(snapshot.diagnostics)
                     && Intrinsics.areEqual(this.crash, snapshot.crash)) {
                  return true;
               }
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // Fields are folded in declaration order with multiplier 31. A null entitlement, suffix,
      // compatibility or crash counts as 0.
      int hash = Util.hashCombine(this.model, 1418276040, 31);
      hash = Util.hashCombine(this.product, hash, 31);
      // The firmware value comes from the running build, so it adds the same amount to every
      // snapshot in the process.
      hash = Util.hashCombine(Build.VERSION.INCREMENTAL, hash, 31);
      hash = Util.hashCombine(this.lang, hash, 31);
      hash = (hash + (this.entitlement == null ? 0 : this.entitlement.hashCode())) * 31;
      String suffix = this.suffix;
      hash = (hash + (suffix == null ? 0 : suffix.hashCode())) * 31;
      hash = (hash + (this.compatibility == null ? 0 : this.compatibility.hashCode())) * 31;
      hash = (this.properties.hashCode() + hash) * 31;
      hash = (this.packages.hashCode() + hash) * 31;
      hash = Util.hashCombine(this.display, hash, 31);
      hash = (this.diagnostics.hashCode() + hash) * 31;
      String crash = this.crash;
      return hash + (crash != null ? crash.hashCode() : 0);
   }

   @Override
   public final String toString() {
      String firmware = Build.VERSION.INCREMENTAL;
      // The version label is a fixed literal, and firmware is the running build's value, not a
      // field.
      return Util.concat5("ReportSnapshot(version=0.4.0, model=", this.model, ", product=", this.product, ", firmware=")
            .append(firmware).append(", lang=").append(this.lang).append(", entitlement=").append(this.entitlement)
            .append(", suffix=").append(this.suffix).append(", compatibility=").append(this.compatibility)
            .append(", properties=").append(this.properties).append(", packages=").append(this.packages)
            .append(", display=").append(this.display).append(", diagnostics=").append(this.diagnostics)
            .append(", crash=").append(this.crash).append(")").toString();
   }
}
