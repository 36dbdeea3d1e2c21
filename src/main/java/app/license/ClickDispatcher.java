/*
 * A single dialog click listener whose kind picks one of four actions, with payload and target
 * holding the objects that action needs. Kind 0 submits an activation key, kind 1 queues a crash
 * report, kind 2 opens a bug report, and any other kind redacts a report message. The constructor
 * arguments must have the types the chosen kind casts them to, or onClick throws
 * ClassCastException.
 */
package app.license;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import io.quavero.app.LocalizeApplication;
import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.reporting.ReportActivity;

import java.util.concurrent.ExecutorService;

import app.diagnostics.CrashReporter;
import app.diagnostics.CrashReports;
import app.diagnostics.Redactor;
import app.diagnostics.ReportType;
import kotlin.text.Regex;
import app.settings.DispatchTask2;
import app.settings.ValueSupplier;

public final class ClickDispatcher implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Convenience constructor for the report dialog: kind 3 falls to the default branch, so target
     * is the ReportActivity and payload its EditText.
     */
    public ClickDispatcher(ReportActivity activity, EditText input) {
        kind = 3;
        target = activity;
        this.payload = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object val = this.payload;
        Object other = this.target;
        switch (kind) {
            // Activation submit: reads the key, clears the field, resets the screen, locks its
            // controls and shows the checking hint, then queues the check on LicenseManager's
            // single worker thread instead of running it on the UI thread.
            case 0: {
                EditText input = (EditText) val;
                ActivationActivity activity = (ActivationActivity) other;
                int initial = ActivationActivity.INITIAL_VALUE;
                String key = input.getText().toString();
                // The key is already copied into a String, so clearing the field here does not
                // affect the submitted value.
                input.getText().clear();
                activity.reset();
                String checking = activity.getString(R.string.activation_key_checking);
                ValueSupplier supplier = new ValueSupplier(key, 1);
                activity.controlsLocked = true;
                TextView hint = activity.hint;
                hint.setText(checking);
                LicenseManager.runAsync(new DispatchTask2(supplier, activity, 5));
                return;
            }
            case 1:
                // Kind 1 expects the application as payload and the crash text as target.
                CrashReporter.enqueueCrash((LocalizeApplication) val, (String) other);
                return;
            case 2: {
                Activity activity = (Activity) val;
                String details = (String) other;
                ExecutorService executor = CrashReports.reportExecutor;
                // Kind 2 expects the Activity as payload and the details string as target.
                CrashReports.startReportActivity(activity, ReportType.BUG, details);
                return;
            }
            // Covers kind 3 and any other unmatched value. The stored message is replaced by the
            // redacted input before the preview is refreshed, so the preview shows the redacted
            // text.
            default: {
                ReportActivity activity = (ReportActivity) other;
                EditText input = (EditText) val;
                int initial = ReportActivity.requestCounter;
                Regex pattern = Redactor.PATTERN_FILTER;
                activity.message = Redactor.redact(input.getText().toString());
                activity.updatePreview();
                return;
            }
        }
    }

    /**
     * General constructor. Its parameter order (payload, target, kind) differs from the field
     * declaration order, so callers must pass the payload first.
     */
    public ClickDispatcher(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }
}
