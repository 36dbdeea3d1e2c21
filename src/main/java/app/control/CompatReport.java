package app.control;

import app.firmware.Snapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of SetupUtilsKt.diagnoseDevice: the one-line verdict, the lines shown on screen, the
 * resolved names and code differences, and the lines that go into an uploaded report.
 */
public final class CompatReport {
    public final String summary;
    public final ArrayList notes;
    public final Snapshot snapshot;
    public final List defaultItems;

    public CompatReport(String summary, List notes, Snapshot snapshot, List defaultItems) {
        this.summary = summary;
        this.notes = new ArrayList(notes);
        this.snapshot = snapshot;
        this.defaultItems = defaultItems;
    }
}
