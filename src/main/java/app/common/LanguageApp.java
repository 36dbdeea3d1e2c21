/*
 * Immutable value that holds one app's package, label, system and known flags and locale string.
 * It provides field-by-field equality, a matching hash, a copy factory and a readable text form.
 */
package app.common;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;

public final class LanguageApp {

    /**
     * Only label is checked for null; pkg and locales are stored as given.
     */
    public LanguageApp(String pkg, String label, boolean system, boolean known, String locales) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.pkg = pkg;
        this.label = label;
        this.system = system;
        this.known = known;
        this.locales = locales;
    }

    /**
     * Two instances are equal only when all five fields match, compared in declaration order; a
     * null pkg or null locales matches only another null.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageApp)) {
            return false;
        }
        LanguageApp that = (LanguageApp) other;
        if (!Intrinsics.areEqual(this.pkg, that.pkg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, that.label)) {
            return false;
        }
        if (this.system != that.system) {
            return false;
        }
        if (this.known != that.known) {
            return false;
        }
        if (!Intrinsics.areEqual(this.locales, that.locales)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash folds the fields with multiplier 31 in the same order equals uses them: pkg,
        // label, the two flags, then locales. Equal objects therefore get equal hashes.
        int pkgHash = this.pkg.hashCode() * 31;
        int labelHash = Util.hashCombine(this.label, pkgHash, 31);
        int systemHash = (Boolean.hashCode(this.system) + labelHash) * 31;
        int knownHash = (Boolean.hashCode(this.known) + systemHash) * 31;
        String locales = this.locales;
        // A null locales string adds 0 to the hash.
        return knownHash + (locales == null ? 0 : locales.hashCode());
    }

    public final String pkg;
    public final String label;
    public final boolean system;
    public final boolean known;
    public final String locales;

    /**
     * Builds the new instance only from the given arguments; no field of this instance is carried
     * over.
     */
    public final LanguageApp copy(String pkg, String label, boolean system, boolean known, String locales) {
        return new LanguageApp(pkg, label, system, known, locales);
    }

    public final String toString() {
        return Util.concat5("LanguageApp(pkg=", this.pkg, ", label=", this.label, ", system=").append(this.system)
                .append(", known=").append(this.known).append(", locales=").append(this.locales).append(")").toString();
    }
}
