/*
 * Setting for an int chosen between min and max in steps of step. get reads the current value, set
 * writes it (ActionDispatcher calls it with the new int), and format turns a value into text. A
 * second constructor fills omitted parts from a bit mask. Equality, hash and text form cover all
 * eleven fields.
 */
package app.settings2;

import kotlin.jvm.internal.Intrinsics;
import app.settings.DiagSupplier;
import app.settings.Util;
import callbacks.Action;
import callbacks.Mapper;

public final class SliderSetting extends Setting {
    public final String id;
    public final String title;
    public final String summary;
    public final SupportLevel support;
    public final Action visible;
    public final int min;
    public final int max;
    public final int step;
    public final Action get;
    public final Mapper set;
    public final Mapper format;

    /**
     * id, title, support, visible, get and format must be non-null; summary and set may be null,
     * and min, max and step are not checked against each other.
     */
    public SliderSetting(String id, String title, String summary, SupportLevel support, Action visible, int min, int max, int step, Action get, Mapper set, Mapper format) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(support, "support");
        Intrinsics.checkNotNullParameter(visible, "visible");
        Intrinsics.checkNotNullParameter(get, "get");
        Intrinsics.checkNotNullParameter(format, "format");
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.support = support;
        this.visible = visible;
        this.min = min;
        this.max = max;
        this.step = step;
        this.get = get;
        this.set = set;
        this.format = format;
    }

    public SliderSetting(String id, String title, Action visible, int min, int max, int step, Action get, Mapper set, Mapper format, int mask) {
        // Bit 8 selects VERIFIED, otherwise UNTESTED; bit 16 replaces visible with a
        // DiagSupplier(6); bit 128 forces step to 1. summary is always null. Example: mask 24
        // gives VERIFIED and the default visibility while keeping the given step.
        this(id, title, (String) null, (mask & 8) != 0 ? SupportLevel.VERIFIED : SupportLevel.UNTESTED, (mask & 16) != 0 ? new DiagSupplier(6) : visible, min, max, (mask & 128) != 0 ? 1 : step, get, set, format);
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final String getSummary() {
        return this.summary;
    }

    @Override
    public final SupportLevel getSupport() {
        return this.support;
    }

    @Override
    public final Action getVisible() {
        return this.visible;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SliderSetting)) {
            return false;
        }
        SliderSetting that = (SliderSetting) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.summary, that.summary)) {
            return false;
        }
        if (this.support != that.support) {
            return false;
        }
        if (!Intrinsics.areEqual(this.visible, that.visible)) {
            return false;
        }
        if (this.min != that.min) {
            return false;
        }
        if (this.max != that.max) {
            return false;
        }
        if (this.step != that.step) {
            return false;
        }
        if (!Intrinsics.areEqual(this.get, that.get)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.set, that.set)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.format, that.format)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field in turn is folded into the running hash with a multiplier of 31, in the same
        // order equals checks them.
        int i = this.id.hashCode() * 31;
        int withTitle = Util.hashCombine(this.title, i, 31);
        String str = this.summary;
        // Null summary and null set add 0, matching the nullable fields equals allows.
        int withSummary = ((str == null ? 0 : str.hashCode()) + withTitle) * 31;
        int withSupport = (this.support.hashCode() + withSummary) * 31;
        int withVisible = (this.visible.hashCode() + withSupport) * 31;
        int withMin = (Integer.hashCode(this.min) + withVisible) * 31;
        int withMax = (Integer.hashCode(this.max) + withMin) * 31;
        int withStep = (Integer.hashCode(this.step) + withMax) * 31;
        int withGet = (this.get.hashCode() + withStep) * 31;
        int withSet = ((this.set == null ? 0 : this.set.hashCode()) + withGet) * 31;
        // format is added last without a further multiply.
        return this.format.hashCode() + withSet;
    }

    @Override
    public final String toString() {
        return Util.concat5("Slider(id=", this.id, ", title=", this.title, ", summary=").append(this.summary).append(", support=").append(this.support).append(", visible=").append(this.visible).append(", min=").append(this.min).append(", max=").append(this.max).append(", step=").append(this.step).append(", get=").append(this.get).append(", set=").append(this.set).append(", format=").append(this.format).append(")").toString();
    }
}
