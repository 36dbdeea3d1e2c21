/*
 * Plain holder for a keyed, labelled list of items with an Action; only items is checked for null,
 * so key, label and action may be null.
 */
package app.settings2;

import kotlin.jvm.internal.Intrinsics;
import callbacks.Action;

import java.util.List;

public final class OptionGroup {
    public final String key;
    public final String label;
    public final List items;
    public final Action action;

    public OptionGroup(String key, String label, List items, Action action) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.key = key;
        this.label = label;
        this.items = items;
        this.action = action;
    }
}
