package app.control;

import app.diagnostics.CrashReports;
import app.setup.SetupUtilsKt;
import callbacks.Action;
import io.quavero.app.oem.CompatActivity;

/**
 * Kind 0 runs the device diagnosis for the compatibility screen; kind 1 opens a support report
 * from it.
 */
public final class CompatReportTask implements Action {
    public final CompatActivity activity;
    public final int kind;

    public CompatReportTask(CompatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SetupUtilsKt.diagnoseDevice();
            default:
                // Flag 4 keeps the third argument at its default, so the report opens as SUPPORT.
                CrashReports.openSupportReport(this.activity, 4);
                return kotlin.Unit.INSTANCE;
        }
    }
}
