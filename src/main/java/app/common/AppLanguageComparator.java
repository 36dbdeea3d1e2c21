/*
 * Orders app and zone entries for sorting, with kind choosing how the wrapped comparator is cast
 * and used. Kinds 0 and 3 call a SortComparator, kind 1 compares AppEntry labels with a Collator,
 * and kind 2 and the default wrap another AppLanguageComparator.
 */
package app.common;

import app.installer.AppEntry;
import app.settings.SortComparator;
import app.zones.ZoneChoice;

import java.text.Collator;
import java.util.Comparator;
import app.regex.UpdateHelper;

public final class AppLanguageComparator implements Comparator {
    public final int kind;
    public final Comparator $comparator;

    public AppLanguageComparator(Comparator comparator, int kind) {
        this.kind = kind;
        this.$comparator = comparator;
    }

    /**
     * $comparator must be of the type its kind casts to, and both arguments must be of that kind's
     * entry type, or the casts throw ClassCastException.
     */
    @Override
    public final int compare(Object a, Object b) {
        // Ties of the wrapped comparison are broken by a stable key.
        switch (this.kind) {
            case 0: {
                int n = ((SortComparator)this.$comparator).compare(a, b);
                return n == 0 ? UpdateHelper.compareNullable(((LanguageApp)a).pkg, ((LanguageApp)b).pkg) : n;
            }
            // Kind 1 has no tie-break, so two entries with equal labels compare as 0; wrapping it
            // in kind 2 adds the package as a second key.
            case 1: {
                return ((Collator)this.$comparator).compare(((AppEntry)a).label, ((AppEntry)b).label);
            }
            case 2: {
                int n = ((AppLanguageComparator)this.$comparator).compare(a, b);
                return n == 0 ? UpdateHelper.compareNullable(((AppEntry)a).pkg, ((AppEntry)b).pkg) : n;
            }
            case 3: {
                int n = ((SortComparator)this.$comparator).compare(a, b);
                return n == 0 ? UpdateHelper.compareNullable(((ZoneChoice)a).label, ((ZoneChoice)b).label) : n;
            }
            default: {
                int n = ((AppLanguageComparator)this.$comparator).compare(a, b);
                return n == 0 ? UpdateHelper.compareNullable(((ZoneChoice)a).id, ((ZoneChoice)b).id) : n;
            }
        }
    }
}
