/*
 * When the dialog is cancelled, queues the stored crash text with the application through
 * CrashReporter.enqueueCrash.
 */
package app.diagnostics;

import android.content.DialogInterface;

import io.quavero.app.LocalizeApplication;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final LocalizeApplication application;
    public final String crash;

    public DialogCancelListener(LocalizeApplication application, String crash) {
        this.application = application;
        this.crash = crash;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        CrashReporter.enqueueCrash(application, crash);
    }
}
