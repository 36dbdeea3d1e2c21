/*
 * Base for all settings: subclasses give id and title and may override the summary, support and
 * visibility defaults, which are null, VERIFIED and a DiagSupplier(6) created once per instance.
 */
package app.settings2;

import app.settings.DiagSupplier;
import callbacks.Action;

public abstract class Setting {
    public final SupportLevel defaultSupport = SupportLevel.VERIFIED;
    public final DiagSupplier defaultVisible = new DiagSupplier(6);

    public abstract String getId();

    public abstract String getTitle();

    public String getSummary() {
        return null;
    }

    public SupportLevel getSupport() {
        return this.defaultSupport;
    }

    public Action getVisible() {
        return this.defaultVisible;
    }
}
