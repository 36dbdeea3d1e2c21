/*
 * Zero-argument actions bound to one ReportActivity, used as button and dialog handlers;
 * ActivityCallback gives its Done button kind 0. Kind 4 is the send path. It marks the activity as
 * sending, shows a sending layout, and posts a HomeInfo task to CrashReports.reportExecutor. That
 * task carries the pending JSON, the application context and a kind 0 ActivityCallback, which
 * later clears sending and draws the result.
 */
package app.diagnostics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Window;
import android.widget.EditText;

import io.quavero.app.R;
import io.quavero.app.reporting.ReportActivity;

import java.util.concurrent.ExecutorService;

import app.license.ClickDispatcher;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs an action on the report screen chosen by kind: 0 and default finish it, 1 and 2 show the type picker, 3
 * edits the message, and 4 sends the pending report.
 */
public final class ReportCallback implements Function0 {
   /**
    * Any value outside 0 to 4 finishes the activity, as kind 0 does.
    */
   public final int kind;
   public final ReportActivity activity;

   public ReportCallback(ReportActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      Unit unit = Unit.INSTANCE;
      ReportActivity activity = this.activity;
      switch (kind) {
         case 0: {
            int counter = ReportActivity.requestCounter;
            activity.finish();
            return unit;
         }
         case 1: {
            int counter = ReportActivity.requestCounter;
            activity.showTypePicker();
            return unit;
         }
         case 2: {
            int counter = ReportActivity.requestCounter;
            activity.showTypePicker();
            return unit;
         }
         case 3: {
            int counter = ReportActivity.requestCounter;
            // The editor starts with the current message, shows at most 3 lines, caps input at 500
            // characters through a LengthFilter and is excluded from autofill.
            EditText input = new EditText(activity);
            input.setHint(activity.getString(R.string.report_message_hint));
            input.setText(activity.message);
            input.setInputType(655361);
            input.setMaxLines(3);
            input.setFilters((InputFilter[]) new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(500)});
            input.setImportantForAutofill(2);
            // Cancel only dismisses; Preview hands the activity and the editor to ClickDispatcher.
            Dialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.report_edit_message)
                  .setMessage(R.string.report_message_privacy).setView(input)
                  .setNegativeButton(R.string.common_cancel, null)
                  .setPositiveButton(R.string.report_preview, new ClickDispatcher(activity, input)).create();
            // The soft-input mode is set only when the dialog has a window.
            Window window = dialog.getWindow();
            if (window != null) {
               window.setSoftInputMode(5);
            }
            input.requestFocus();
            dialog.show();
            return unit;
         }
         case 4: {
            String pendingReport = activity.reportJson;
            // With no pending report JSON the action does nothing. Otherwise sending is set before
            // the task is posted, so the flag is already true while the send runs. The kind 0
            // ActivityCallback clears it when the result arrives, if the activity is still alive.
            if (pendingReport != null) {
               activity.sending = true;
               activity.createLayout(activity.getString(R.string.report_sending));
               ExecutorService executor = CrashReports.reportExecutor;
               ActivityCallback callback = new ActivityCallback(0, activity);
               Context applicationContext = activity.getApplicationContext();
               CrashReports.reportExecutor.execute(new HomeInfo(pendingReport, applicationContext, callback));
            }
            return unit;
         }
         default: {
            int counter = ReportActivity.requestCounter;
            activity.finish();
            return unit;
         }
      }
   }
}
