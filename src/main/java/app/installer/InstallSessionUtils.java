/*
 * Thin wrappers over session and window setters added in API 31, so callers check the SDK level
 * first, as startInstall does before the session setters.
 */
package app.installer;

import android.content.pm.PackageInstaller;
import android.view.Window;

public abstract class InstallSessionUtils {
    public static void setUserActionRequired(PackageInstaller.SessionParams sessionParams) {
        sessionParams.setRequireUserAction(1);
    }

    public static void hideOverlayWindows(Window window) {
        window.setHideOverlayWindows(true);
    }

    public static void setUserActionNotRequired(PackageInstaller.SessionParams sessionParams) {
        sessionParams.setRequireUserAction(2);
    }
}
