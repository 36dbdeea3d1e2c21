/*
 * Builds a dialog-style compatibility screen. onCreate first shows a single "checking" line with
 * no buttons, then hands CompatReportTask(this, 0) to runTask with a progress message and an
 * ActionFunction. showSupportPage renders a report list under a fixed title and a system section
 * heading, optionally with one support action.
 */
package io.quavero.app.oem;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;

import app.callbacks.BaseDialogActivity;
import app.callbacks.TvAction;
import app.control.CompatReportTask;
import io.quavero.app.R;
import app.regex.UpdateHelper;
import app.settings.ActionFunction;

import java.util.List;
import kotlin.collections.EmptyList;
import app.util.CollectionUtils;

public final class CompatActivity extends BaseDialogActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This placeholder page is shown while the check runs. With buttons=false it has no
        // diagnostics header and no support action.
        showSupportPage(UpdateHelper.toSingletonList(getString(R.string.compat_checking_services)), false, false);
        String string = getString(R.string.compat_checking);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        runTask(string, new CompatReportTask(this, 0), true, 15000L, new ActionFunction(1, this));
    }

    public final void showSupportPage(List report, boolean buttons, boolean detail) {
        String string = getString(R.string.report_support);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // detail picks the prominent support description and also moves the initial focus to the
        // support action.
        String string2 = getString(detail ? R.string.compat_support_prominent : R.string.compat_support_detail);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        TvAction support = new TvAction("support", string, string2, new CompatReportTask(this, 1));
        if (detail) {
            focusKey = "support";
        }
        // With buttons on, a diagnostics line goes in front of the given report, so [a, b] becomes
        // [diagnostics, a, b]. The support action is offered only in that case.
        List report2 = buttons ? CollectionUtils.plus(UpdateHelper.toSingletonList(getString(R.string.compat_diagnostics_english)), report) : report;
        String string3 = getString(R.string.compat_title);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        String string4 = getString(R.string.settings_brand_section, getString(R.string.settings_system));
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        BaseDialogActivity.buildContent(this, string3, string4, report2, buttons ? UpdateHelper.toSingletonList(support) : EmptyList.INSTANCE, buttons, null, null, 96);
    }
}
