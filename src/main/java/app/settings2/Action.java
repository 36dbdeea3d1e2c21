/*
 * Immutable description of a runnable settings entry. It holds identity and display text, a
 * support level, a visibility callback, an optional confirmation text, an onUi flag, an optional
 * summary-value callback and the run mapper. The nine-argument constructor stores the values as
 * given, while the mask constructor replaces chosen arguments with defaults and then delegates to
 * it. The getters serve the Setting overrides. equals, hashCode and toString cover all nine
 * fields, so two entries built from the same values compare equal.
 */
package app.settings2;

import app.settings.DiagSupplier;
import app.settings.Util;

import kotlin.jvm.internal.Intrinsics;

public final class Action extends Setting {
    public final String id;
    public final String title;
    public final String summary;
    public final SupportLevel support;
    public final callbacks.Action visible;
    public final String confirm;
    public final boolean onUi;
    public final callbacks.Action summaryValue;
    public final callbacks.Mapper run;

    public Action(String key, String title, String summary, SupportLevel support, callbacks.Action visible, String extra, boolean flag, callbacks.Action summaryValue, callbacks.Mapper run) {
        this.id = key;
        this.title = title;
        this.summary = summary;
        this.support = support;
        this.visible = visible;
        this.confirm = extra;
        this.onUi = flag;
        this.summaryValue = summaryValue;
        this.run = run;
    }

    /**
     * Bits of i choose defaults: 4 clears summary, 8 forces VERIFIED support, 16 replaces visible
     * with a new DiagSupplier(6), 32 clears confirm and 128 clears summaryValue. onUi comes only
     * from bit 64 and is true when that bit is clear, which is why this constructor takes no
     * boolean. Example: i = 68 (4 + 64) gives a null summary and onUi false, and keeps the other
     * arguments.
     */
    public Action(String key, String title, String summary, SupportLevel support, callbacks.Action action, String extra, callbacks.Action summaryValue, callbacks.Mapper run, int i) {
        this(key, title, (i & 4) != 0 ? null : summary, (i & 8) != 0 ? SupportLevel.VERIFIED : support, (i & 16) != 0 ? new DiagSupplier(6) : action, (i & 32) != 0 ? null : extra, (i & 64) == 0, (i & 128) != 0 ? null : summaryValue, run);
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
        if (!(other instanceof Action)) return false;
        Action action = (Action) other;
        // Intrinsics.areEqual treats two nulls as equal, so the nullable fields compare without a
        // separate null check; callbacks compare through their own equals.
        if (!Intrinsics.areEqual(this.id, action.id)) return false;
        if (!Intrinsics.areEqual(this.title, action.title)) return false;
        if (!Intrinsics.areEqual(this.summary, action.summary)) return false;
        if (this.support != action.support) return false;
        if (!Intrinsics.areEqual(this.visible, action.visible)) return false;
        if (!Intrinsics.areEqual(this.confirm, action.confirm)) return false;
        if (this.onUi != action.onUi) return false;
        if (!Intrinsics.areEqual(this.summaryValue, action.summaryValue)) return false;
        return Intrinsics.areEqual(this.run, action.run);
    }

    @Override
    public int hashCode() {
        // id, title, support, visible and run are dereferenced, so a null in any of them throws
        // NullPointerException here. The nullable summary, confirm and summaryValue contribute 0
        // instead.
        int result = this.id.hashCode() * 31;
        result = Util.hashCombine(this.title, result, 31);
        String summaryText = this.summary;
        result += summaryText == null ? 0 : summaryText.hashCode();
        result = result * 31 + this.support.hashCode();
        result = result * 31 + this.visible.hashCode();
        String confirmText = this.confirm;
        result = result * 31 + (confirmText == null ? 0 : confirmText.hashCode());
        result = result * 31 + Boolean.hashCode(this.onUi);
        callbacks.Action summaryAction = this.summaryValue;
        result = result * 31 + (summaryAction != null ? summaryAction.hashCode() : 0);
        return result * 31 + this.run.hashCode();
    }

    @Override
    public String toString() {
        String summaryValue = "Action(id=" + this.id + ", title=" + this.title + ", summary=" + this.summary + ", support=" + this.support;
        summaryValue += ", visible=" + String.valueOf(this.visible);
        summaryValue += ", confirm=" + this.confirm;
        summaryValue += ", onUi=" + this.onUi;
        summaryValue += ", summaryValue=" + String.valueOf(this.summaryValue);
        summaryValue += ", run=" + String.valueOf(this.run);
        summaryValue += ")";
        return summaryValue;
    }
}
