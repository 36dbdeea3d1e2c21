/*
 * Replaces a file's whole contents with a string by writing a temporary sibling and renaming it
 * over the target. The static lock is shared by every instance, so writes through different
 * writers, even to different files, run one at a time.
 */
package app.diagnostics;

import kotlin.jvm.internal.Intrinsics;
import app.setup.SetupUtilsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import kotlin.text.Charsets;

public final class AtomicFileWriter {
    public static final Object lock = new Object();
    public final File file;

    public AtomicFileWriter(File file) {
        this.file = file;
    }

    // Writes to a sibling ".new" file, syncs it and renames it over the target.
    public final void write(String str) throws IOException {
        synchronized (lock) {
            final File file = new File(this.file.getParentFile(), this.file.getName() + ".new");
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(file);
            } catch (Throwable error) {
                file.delete();
                throw error;
            }
            try {
                // The string is encoded as UTF-8, and the sync forces the bytes to storage before
                // the rename, so the target is not switched to data that is still only buffered.
                byte[] bytes = str.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                fileOutputStream.write(bytes);
                fileOutputStream.getFD().sync();
            } catch (Throwable error) {
                // If closing fails as well, that close error is thrown instead of the write error;
                // in either case the temporary file is deleted first.
                try {
                    SetupUtilsKt.closeSuppressed(fileOutputStream, error);
                } catch (Throwable closeError) {
                    file.delete();
                    throw closeError;
                }
                file.delete();
                throw error;
            }
            try {
                fileOutputStream.close();
                // renameTo reports failure only by returning false, so that result is turned into
                // an IllegalStateException, which also goes through the delete below.
                if (!file.renameTo(this.file)) {
                    throw new IllegalStateException("Check failed.");
                }
            } catch (Throwable error) {
                file.delete();
                throw error;
            }
            file.delete();
        }
    }}
