package app.regex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import kotlin.io.TextStreamsKt;
import kotlin.sequences.Sequence;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Kotlin's string functions (kotlin.text.StringsKt) in the forms the Java callers use. Where a
 * caller passes Kotlin's default-argument mask, bit 2 means the default ignoreCase (false) and bit
 * 4 the default limit (0).
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** Kotlin's isNullOrBlank, which is inline-only and so has nothing to hand on to. */
    public static boolean isNullOrBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence collapseSpaces(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** The text without the given characters at either end (Kotlin's trim(vararg chars)). */
    public static String trim(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    public static String truncate(String text, int n) {
        return StringsKt.take(text, n);
    }

    public static String drop(String text, int n) {
        return StringsKt.drop(text, n);
    }

    public static List<String> chunked(CharSequence text, int size) {
        return StringsKt.chunked(text, size);
    }

    public static boolean containsChar(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static int indexOfAny(CharSequence text, char[] chars, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOfAny(text, chars, startIndex, ignoreCase);
    }

    public static int indexOfText(CharSequence text, String string, int startIndex, int mask) {
        return StringsKt.indexOf(text, string, startIndex, false);
    }

    public static boolean regionMatchesAt(CharSequence text, CharSequence other, int otherOffset, int length, boolean ignoreCase) {
        return StringsKt.regionMatchesImpl(text, 0, other, otherOffset, length, ignoreCase);
    }

    public static Sequence<String> lines(CharSequence text) {
        return StringsKt.lineSequence(text);
    }

    public static List<String> split(CharSequence text, char[] delimiters, int limit, int mask) {
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : limit);
    }

    public static List<String> split(CharSequence text, String[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String substringAfterLast(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(text, delimiter, missingDelimiterValue);
    }

    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String afterSeparator(String text, char delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /** The first limit characters of the stream's UTF-8 text; the stream is closed afterwards. */
    public static String readLimited(InputStream input, int limit) throws IOException {
        try (Reader reader = new InputStreamReader(input, Charsets.UTF_8)) {
            return StringsKt.take(TextStreamsKt.readText(reader), limit);
        }
    }
}
