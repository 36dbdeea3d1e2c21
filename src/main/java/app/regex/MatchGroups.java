package app.regex;

import java.util.AbstractList;
import java.util.regex.Matcher;

/**
 * The group values of a match (Kotlin's MatchResult.groupValues): index 0 is the whole match, and
 * a group that did not take part reads as "".
 */
public final class MatchGroups extends AbstractList<String> {

    public final Matcher matcher;

    public MatchGroups(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public int size() {
        return this.matcher.groupCount() + 1;
    }

    @Override
    public String get(int index) {
        String group = this.matcher.group(index);
        return group == null ? "" : group;
    }
}
