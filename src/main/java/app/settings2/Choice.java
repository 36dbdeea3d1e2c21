/*
 * Immutable settings entry for picking one of several options. It holds display text, a support
 * level and four callbacks: visibility, the option source, the current-value getter and the setter
 * mapper. The full constructor stores its arguments as given, the mask constructor fills in
 * defaults, and copyWithSet rebuilds an entry with only the setter swapped. equals and hashCode
 * cover all eight fields, so a copy with a different setter is a different value.
 */
package app.settings2;

import app.settings.DiagSupplier;
import app.settings.Util;

import kotlin.jvm.internal.Intrinsics;

public final class Choice extends Setting {
    public final String id;
    public final String title;
    public final String summary;
    public final SupportLevel support;
    public final callbacks.Action visible;
    public final callbacks.Action options;
    public final callbacks.Action get;
    public final callbacks.Mapper set;

    public Choice(String id, String title, String summary, SupportLevel support, callbacks.Action visible, callbacks.Action options, callbacks.Action get, callbacks.Mapper set) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.support = support;
        this.visible = visible;
        this.options = options;
        this.get = get;
        this.set = set;
    }

    public Choice(String id, String title, SupportLevel support, callbacks.Action visible, callbacks.Action options, callbacks.Action get, callbacks.Mapper set, int mask) {
        // On this path the summary is null whatever mask holds. Bit 8 forces VERIFIED support and
        // bit 16 swaps visible for a new DiagSupplier(6); other bits are ignored. Example: mask 24
        // applies both replacements, while mask 0 keeps support and visible as passed.
        this(id, title, null, (mask & 8) != 0 ? SupportLevel.VERIFIED : support, (mask & 16) != 0 ? new DiagSupplier(6) : visible, options, get, set);
    }

    // Copy of the given choice with a different setter.
    public static Choice copyWithSet(Choice choice, callbacks.Mapper set) {
        // The other seven fields are passed by reference from the source entry, so both entries
        // share the same callback objects.
        return new Choice(choice.id, choice.title, choice.summary, choice.support, choice.visible, choice.options, choice.get, set);
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getSummary() {
        return this.summary;
    }

    @Override
    public SupportLevel getSupport() {
        return this.support;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public callbacks.Action getVisible() {
        return this.visible;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Choice)) return false;
        Choice choice = (Choice) other;
        if (!Intrinsics.areEqual(this.id, choice.id)) return false;
        if (!Intrinsics.areEqual(this.title, choice.title)) return false;
        if (!Intrinsics.areEqual(this.summary, choice.summary)) return false;
        if (this.support != choice.support) return false;
        if (!Intrinsics.areEqual(this.visible, choice.visible)) return false;
        if (!Intrinsics.areEqual(this.options, choice.options)) return false;
        if (!Intrinsics.areEqual(this.get, choice.get)) return false;
        return Intrinsics.areEqual(this.set, choice.set);
    }

    @Override
    public int hashCode() {
        // Every field except summary is dereferenced, so a null id, title, support, visible,
        // options, get or set throws NullPointerException; a null summary adds 0.
        int result = this.id.hashCode() * 31;
        result = Util.hashCombine(this.title, result, 31);
        String summaryText = this.summary;
        result += summaryText == null ? 0 : summaryText.hashCode();
        result = result * 31 + this.support.hashCode();
        result = result * 31 + this.visible.hashCode();
        result = result * 31 + this.options.hashCode();
        result = result * 31 + this.get.hashCode();
        return result * 31 + this.set.hashCode();
    }

    @Override
    public String toString() {
        String summaryValue = "Choice(id=" + this.id + ", title=" + this.title + ", summary=" + this.summary + ", support=" + this.support;
        summaryValue += ", visible=" + String.valueOf(this.visible);
        summaryValue += ", options=" + String.valueOf(this.options);
        summaryValue += ", get=" + String.valueOf(this.get);
        summaryValue += ", set=" + String.valueOf(this.set);
        summaryValue += ")";
        return summaryValue;
    }
}
