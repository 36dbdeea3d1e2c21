/*
 * Passes Java calls straight to Kotlin's StringsKt, fixing ignoreCase to false everywhere except
 * regionMatches.
 */
package app.regex;

import kotlin.text.StringsKt;

/**
 * Kotlin's case-sensitive string tests and replace (kotlin.text.StringsKt) for the Java callers.
 */
public final class StringHelper {

    /**
     * The private constructor leaves only the static helpers.
     */
    private StringHelper() {
    }

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /**
     * Here the caller chooses ignoreCase, and the result is false when either range falls outside
     * its string.
     */
    public static boolean regionMatches(String text, int offset, String other, int otherOffset, int length, boolean ignoreCase) {
        return StringsKt.regionMatches(text, offset, other, otherOffset, length, ignoreCase);
    }
}
