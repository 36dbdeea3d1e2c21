package app.setup;

import kotlin.text.Regex;
import io.quavero.app.licensing.InstallActivationReceiver;
import io.quavero.app.look.WallpaperUploadActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Names each new thread by its mode: ten fixed names for modes 0 to 9, and one fallback name for
 * any other value. Modes 1 and 5 first read a static field of another class, which makes sure that
 * class is initialized before the thread exists; the value read is not used. Each thread is built
 * with the plain Thread(Runnable, String) constructor, so it inherits its daemon status and
 * priority from the thread that calls newThread.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;

    public NamedThreadFactory(int mode) {
        this.mode = mode;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        switch (this.mode) {
            case 0:
                return new Thread(r, "xgimi-cleanup");
            case 1:
                {
                    // Reading the static field makes sure the receiver class is initialized.
                    Regex pattern = InstallActivationReceiver.requestIdPattern;
                    return new Thread(r, "cinders-install-deadline");
                }
            case 2:
                return new Thread(r, "cinders-activation");
            case 3:
                return new Thread(r, "cinders-validate");
            case 4:
                return new Thread(r, "look-photos");
            case 5:
                {
                    // Reading the static field makes sure the activity class is initialized.
                    ExecutorService executor = WallpaperUploadActivity.uploadExecutor;
                    return new Thread(r, "look-upload");
                }
            case 6:
                return new Thread(r, "cinders-crash-record");
            case 7:
                return new Thread(r, "cinders-reports");
            case 8:
                return new Thread(r, "get-apps-worker");
            case 9:
                return new Thread(r, "settings-model");
            default:
                return new Thread(r, "oem-model");
        }
    }
}
