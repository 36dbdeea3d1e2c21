package app.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * Kotlin's file helpers (kotlin.io.FilesKt, File.inputStream) for the Java callers; text is UTF-8.
 */
public final class FileIo {

    private FileIo() {
    }

    public static FileInputStream openStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public static void writeText(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }
}
