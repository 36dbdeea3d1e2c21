/*
 * Pairs a language tag with the language's own name. Equality and the hash both use these two
 * fields, and LocaleHelper builds its fixed list of app languages from instances of this class.
 */
package app.common;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageChoice {
    // BCP-47 language tag.
    public final String tag;
    // The language's name in that language.
    public final String autonym;

    public LanguageChoice(String tag, String autonym) {
        this.tag = tag;
        this.autonym = autonym;
    }

    /**
     * Equal only when both the tag and the autonym match.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageChoice)) {
            return false;
        }
        LanguageChoice that = (LanguageChoice) other;
        if (!Intrinsics.areEqual(this.tag, that.tag)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.autonym, that.autonym)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines the tag and autonym with multiplier 31, the same fields that equals compares.
        return (this.tag.hashCode() * 31) + this.autonym.hashCode();
    }

    public final String toString() {
        return "Choice(tag=" + this.tag + ", autonym=" + this.autonym + ")";
    }
}
