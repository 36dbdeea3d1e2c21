package app.diagnostics;

import io.quavero.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The kinds of support report. The key travels in the "type" intent extra and in the report's
 * "type" field; the label names the kind in the type picker.
 */
public enum ReportType {
    SUPPORT("support", R.string.report_type_support),
    BUG("bug", R.string.report_type_bug);

    public static final EnumEntries<ReportType> ALL = EnumEntriesKt.enumEntries(values());

    public final String key;
    public final int labelRes;

    ReportType(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }
}
