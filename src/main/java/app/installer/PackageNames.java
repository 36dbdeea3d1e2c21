package app.installer;

import kotlin.text.Regex;

import privileged.ShellController;

/**
 * Package names that may be looked up or handed to the helper: at most 255 characters in the form
 * ShellController accepts.
 */
public final class PackageNames {
    public static final Regex appLabel = ShellController.PACKAGE_NAME_PATTERN;

    public static boolean isValid(String name) {
        return name.length() <= 255 && appLabel.matches(name);
    }
}
