/*
 * Runs one of three diagnostics for a DiagActivity, chosen by kind when invoke is called. Kind 0
 * adds probes and lists TV inputs under a shared lock, then saves the activity's text buffer to
 * probe.txt in the app's external files directory and returns Unit. Kind 1 returns the raw
 * "screensaver_enabled" secure setting. Any other kind returns the boxed Boolean from
 * Settings.System.canWrite.
 */
package app.callbacks;

import android.provider.Settings;

import app.io.FileIo;
import app.settings.TvInputRepository;
import kotlin.Unit;
import callbacks.Action;
import io.quavero.app.ui.DiagActivity;

import java.io.File;

public final class DiagTask implements Action {

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                // Holding ProbeLock.lock serialises this whole sequence, including the file write,
                // with any other code locked on the same object.
                synchronized (ProbeLock.lock) {
                    activity.addProbes();
                    new TvInputRepository(activity).listInputs();
                    // The file is written after the inputs are listed and "DONE" is appended, so
                    // the file ends with it.
                    activity.appendLine("DONE");
                    FileIo.writeText(new File(activity.getExternalFilesDir(null), "probe.txt"), activity.buffer.toString());
                    return Unit.INSTANCE;
                }
            case 1:
                // Settings.Secure.getString returns null when the setting has never been stored,
                // so callers must handle a null result.
                return Settings.Secure.getString(activity.getContentResolver(), "screensaver_enabled");
            default:
                return android.provider.Settings.System.canWrite(activity);
        }
    }

    public final DiagActivity activity;
    public final int kind;

    /**
     * Any kind other than 0 or 1 selects the write-permission check.
     */
    public DiagTask(final DiagActivity startIndex, final int fd) {
        kind = fd;
        activity = startIndex;
    }

}
