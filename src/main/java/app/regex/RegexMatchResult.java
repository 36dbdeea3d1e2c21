package app.regex;

import java.util.regex.Matcher;

/**
 * One match of a java.util.regex.Matcher over input, as Kotlin's Regex match result reports it
 * (Kotlin's own class is private to the standard library, so Java cannot build one from a Matcher).
 */
public final class RegexMatchResult {

    public final Matcher matcher;
    public final CharSequence input;

    public RegexMatchResult(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    /** Group 0 is the whole match; a group that took part in no match reads as "". */
    public MatchGroups getGroupValues() {
        return new MatchGroups(this.matcher);
    }
}
