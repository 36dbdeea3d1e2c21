/*
 * Deletes the given file when invoked; both index values lead to the same delete.
 */
package app.installer;

import io.quavero.app.store.StoreActivity;

import java.io.File;
import kotlin.Unit;

/**
 * Deletes a downloaded file.
 */
public final class DeleteFileAction implements callbacks.Action {

    @Override
    public Object invoke() {
        int step = this.index;
        Unit unit = Unit.INSTANCE;
        File file = this.file;
        switch (step) {
            case 0:
                // The boolean from delete is ignored, so a file that is already gone or cannot be
                // removed passes silently, and the method still returns Unit.
                file.delete();
                break;
            default:
                file.delete();
        }

        return unit;
    }

    public final int index;
    public final File file;

    public DeleteFileAction(File file, int index) {
        this.index = index;
        this.file = file;
    }
}
