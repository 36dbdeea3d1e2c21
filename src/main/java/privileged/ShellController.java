/*
 * Runs privileged shell commands through PrivilegedShell to read and change per-app locales,
 * app-ops, permissions, accessibility services and the system time zone. Each mutating operation
 * first checks its inputs against the package-name pattern or fixed allowlists. It then issues the
 * change as an argument list, re-reads the state with a second command, and calls verify, which
 * throws when the value read back differs. runCommand turns a non-zero exit into an IOException
 * that sneakyThrow raises without a checked declaration. The instance methods are synchronized on
 * the object, so one caller's read-back cannot interleave with another caller's write on the same
 * instance.
 */
package privileged;

import kotlin.jvm.internal.Intrinsics;
import app.regex.MatchGroups;
import app.regex.UpdateHelper;
import kotlin.text.Regex;
import app.regex.RegexMatchResult;
import app.regex.StringHelper;
import app.regex.StringUtils;
import app.sequences.SequenceUtils;
import app.sequences.TransformingSequence;
import app.settings.ValueMapper;
import app.setup.SetupUtilsKt;
import app.util.ArrayAsList;
import app.util.ByteUtils;
import app.util.CollectionUtils;

import java.io.IOException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** High-level privileged shell operations. All commands are passed as argument lists. */
public final class ShellController {
    public static final ShellController INSTANCE = new ShellController();

    /**
     * Dot-separated segments, each beginning with a letter and followed by letters, digits or
     * underscores; com.example.app matches, while 1app and a..b do not.
     */
    public static final Regex PACKAGE_NAME_PATTERN =
        new Regex("[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)*");
    /**
     * The only permissions grantPermission accepts; any other permission is rejected before a
     * command runs.
     */
    public static final Set<String> ALLOWED_PERMISSIONS = ByteUtils.toSet("android.permission.CHANGE_CONFIGURATION", "android.permission.WRITE_SECURE_SETTINGS");
    public static final Set<String> ALLOWED_APP_OPS = ByteUtils.toSet("REQUEST_INSTALL_PACKAGES", "WRITE_SETTINGS");
    /**
     * The modes setAppOpMode accepts; they are the same five alternatives the read-back regex in
     * getAppOpMode captures.
     */
    public static final Set<String> APP_OP_MODES = ByteUtils.toSet("allow", "deny", "ignore", "default", "foreground");

    public static String normalizeLocaleTag(String value) {
        // Rejects null, blank or over-255-character input; Locale.Builder then throws
        // IllformedLocaleException for any malformed tag.
        if (StringUtils.isNullOrBlank(value) || (value.length() > 255))
            throw new IllegalArgumentException("Invalid locale tag");

        Locale locale = new Locale.Builder().setLanguageTag(value).build();
        if ((locale.getLanguage().length() <= 0) || Intrinsics.areEqual(locale.getLanguage(), "und"))
            throw new IllegalArgumentException("Locale must specify a language");

        // Returns the canonical tag, so en-us becomes en-US, and a tag without a language or with
        // und is rejected above.
        var normalized = locale.toLanguageTag();
        Intrinsics.checkNotNullExpressionValue(normalized, "toLanguageTag(...)");
        return normalized;
    }

    public static String runCommand(List<String> command, boolean mutation, boolean includeStderr) {
        // A mutation passes explicit 4000 and 2000 arguments, while a read goes through runDefault
        // with 6 as its last argument.
        var r = mutation ? PrivilegedShell.INSTANCE.run(command, 4000, 2000, includeStderr) :
            PrivilegedShell.runDefault(PrivilegedShell.INSTANCE, command, includeStderr, 6);

        if (r.exitCode != 0) {
            // Only the last three command words appear; e.g. settings --user 0 get secure x
            // exiting 1 reports get secure x failed (1): followed by the trimmed output.
            var failed =
                CollectionUtils.joinToString(CollectionUtils.takeLast(command, 3), " ", null, null, null, 62) + " failed (" + r.exitCode + "): " + StringUtils.trim(r.output);
            throw sneakyThrow(new IOException(failed));
        }
        return r.output;
    }

    public static String runCommandWithFlags(List<String> command, int mutation) {
        // Bit 2 clear selects mutation and bit 4 clear includes stderr: 2 gives false and true, 4
        // gives true and false, and 6 gives false and false.
        return runCommand(command, (mutation & 2) == 0, (mutation & 4) == 0);
    }

    public static final String getSecureSetting(String key, List<String> prefix) {
        // Runs the prefix followed by get secure key, strips CR and LF from both ends, and maps
        // the literal text null to a Java null.
        var value = StringUtils.trim(runCommandWithFlags(
            CollectionUtils.plus(prefix, ByteUtils.asList("get", "secure", key)), 4), '\r', '\n');
        if (!Intrinsics.areEqual(value, "null"))
            return value;
        return null;
    }

    public static void validatePackageName(String str) {
        // Regex.matches must match the whole string, so a trailing space or shell metacharacter
        // makes the name fail.
        if ((str.length() > 255) || (!PACKAGE_NAME_PATTERN.matches(str))) {
            var invalid = "Invalid package name: " + str;
            throw new IllegalArgumentException(invalid);
        }
    }

    public static void verify(boolean ok, String controlName, Object expected, Object actual) {
        if (!ok)
            throw new IllegalStateException("Could not verify " + controlName + ": requested=" + expected + ", actual=" + actual);
    }

    public final synchronized String getAppLocales(String pkg) {
        validatePackageName(pkg);

        var raw = runCommandWithFlags(ByteUtils.asList("cmd", "locale", "get-app-locales", pkg, "--user", "0"), 6);

        var p = Pattern.quote(pkg);
        Intrinsics.checkNotNullExpressionValue(p, "quote(...)");

        // Expects a line such as Locales for pkg for user 0 are [en-US,fr-FR]; quoting the package
        // makes its dots match only literal dots.
        Matcher matcher = Pattern.compile("Locales for " + p + " for user 0 are \\[([^]]*)]").matcher(raw);
        RegexMatchResult matched = UpdateHelper.findMatch(matcher, 0, raw);
        var group = matched == null ? null : (String) ((MatchGroups) matched.getGroupValues()).get(1);

        if (group != null) {
            String trimmed = StringUtils.trim(group).toString();

            // Empty brackets mean no app locales and give null, while output without the line
            // throws an IOException below.
            if (trimmed.length() <= 0)
                trimmed = null;

            if (trimmed != null) {
                var parts = StringUtils.split(trimmed, new char[]{','}, 0, 6);
                // The bracket contents are split on commas and each part goes through
                // ValueMapper(28) before being rejoined with commas.
                return CollectionUtils.joinToString(parts, ",", null, null, new ValueMapper(28), 30);
            }

            return null;
        }

        throw sneakyThrow(new IOException("Unrecognized app locale state: " + raw));
    }

    public final synchronized String getAppOpMode(String pkg, String operation) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        validatePackageName(pkg);
        if (!ALLOWED_APP_OPS.contains(operation))
            throw new IllegalArgumentException("App operation is not allowed: " + operation);

        var raw = runCommandWithFlags(ByteUtils.asList("cmd", "appops", "get", "--user", "0", pkg, operation), 6);

        var lower = operation.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");

        // Accepts the raw op name or its lowercase android: form, e.g. REQUEST_INSTALL_PACKAGES or
        // android:request_install_packages, followed by a colon and one of the five modes.
        var regexStr = "(?:" + operation + "|android:" + lower + "):\\s*(allow|deny|ignore|default|foreground)\\b";

        Matcher matcher = Pattern.compile(regexStr).matcher(raw);
        RegexMatchResult matched = UpdateHelper.findMatch(matcher, 0, raw);

        if (matched != null) {
            var group = (String) ((MatchGroups) matched.getGroupValues()).get(1);
            if (group != null)
                return group;
        }

        var trimmed = StringUtils.trim(raw);

        // When the tool prints No operations. for the package, the op is reported as default
        // instead of failing.
        if (StringHelper.contains(trimmed.toString(), "No operations."))
            return "default";

        throw sneakyThrow(new IOException("Unrecognized app-op state: " + raw));
    }

    public final synchronized void grantPermission(String pkg, String permission) {
        validatePackageName(pkg);

        if (!ALLOWED_PERMISSIONS.contains(permission))
            throw new IllegalArgumentException(("Permission is not allowed: " + permission).toString());

        runCommandWithFlags(ByteUtils.asList("pm", "grant", "--user", "0", pkg, permission), 2);

        var terms = runCommandWithFlags(ByteUtils.asList("dumpsys", "package", pkg), 6);

        var quotedPerm = Pattern.quote(permission);
        Intrinsics.checkNotNullExpressionValue(quotedPerm, "quote(...)");

        // (?m) lets ^ match at every line, so each indented entry of the form permission: granted=
        // in the dump is found, not only the first.
        var regex = new Regex("(?m)^\\s+" + quotedPerm + ": granted=(true|false)(?:[,\\s]|$)");

        boolean verified;

        var seq = new TransformingSequence(regex.findAll(terms, 0),
            new ValueMapper(29), 1);

        var vals = SequenceUtils.toList(seq);

        // True only when at least one entry is found and every one of them reads true; one
        // granted=true plus one granted=false fails.
        verified = !vals.isEmpty() && (vals.isEmpty() ||
            vals.stream().allMatch(v -> Intrinsics.areEqual(v, "true")));

        verify(verified, "permission " + permission, Boolean.TRUE, verified);
    }

    public final synchronized void setAppLocales(String pkg, String localesStr) {
        validatePackageName(pkg);

        // A null locale string clears the app's locales: no --locales pair is added, and the value
        // read back must then be null.
        var normalized = (localesStr != null) ? normalizeLocaleTag(localesStr) : null;

        // Copied into a mutable ArrayList so the optional --locales pair can be appended.
        ArrayList<String> baseCommand = new ArrayList<>(new ArrayAsList(
            new String[]{"cmd", "locale", "set-app-locales", pkg, "--user", "0"}, true));

        if (normalized != null)
            baseCommand.addAll(ByteUtils.asList("--locales", normalized));

        runCommandWithFlags(baseCommand, 2);

        // getAppLocales is called while this method holds the instance lock; Java monitors are
        // reentrant, so the call does not block.
        var actual = getAppLocales(pkg);
        verify(Intrinsics.areEqual(actual, normalized), "app locales", normalized, actual);
    }

    public final synchronized void setAppOpMode(String pkg, String operation, String mode) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        validatePackageName(pkg);

        if (!ALLOWED_APP_OPS.contains(operation))
            throw new IllegalArgumentException("App operation is not allowed: " + operation);

        if (!APP_OP_MODES.contains(mode))
            throw new IllegalArgumentException("Invalid app operation mode: " + mode);

        runCommandWithFlags(ByteUtils.asList(
            "cmd", "appops", "set", "--user", "0", pkg, operation, mode), 2);

        var actual = getAppOpMode(pkg, operation);
        verify(actual.equals(mode), "app operation", mode, actual);
    }

    public final synchronized void setAccessibilityService(String pkg, boolean enable) {
        // Only the two listed packages are accepted, and the component name is the package
        // followed by a fixed service class.
        if (!pkg.equals("io.quavero.app") && !pkg.equals("io.quavero.app.qspreview"))
            throw new IllegalArgumentException("Failed requirement.");

        var componentName = pkg + "/io.quavero.app.quick.QuickPanelService";

        var prefix = ByteUtils.asList("settings", "--user", "0");
        var entries = getSecureSetting("enabled_accessibility_services", prefix);
        // A null result from updateComponentList deletes the setting instead of writing an empty
        // value.
        var updated = SetupUtilsKt.updateComponentList(entries, componentName, enable);

        // When the list is already as required, both the write and its read-back are skipped.
        if (!Intrinsics.areEqual(updated, entries)) {
            var subCommand = (updated == null) ?
                ByteUtils.asList("delete", "secure", "enabled_accessibility_services") :
                ByteUtils.asList("put", "secure", "enabled_accessibility_services", updated);

            runCommand(CollectionUtils.plus(prefix, subCommand), true, true);

            var actual = getSecureSetting("enabled_accessibility_services", prefix);
            verify(Intrinsics.areEqual(actual, updated), "enabled_accessibility_services", updated, actual);
        }

        // Only when enabling is the global accessibility_enabled flag forced to 1 if it is not 1
        // already; disabling leaves the flag as it is.
        if (enable && !Intrinsics.areEqual(getSecureSetting("accessibility_enabled", prefix), "1")) {
            runCommand(CollectionUtils.plus(prefix, ByteUtils.asList("put", "secure", "accessibility_enabled", "1")), true, true);

            var actual = getSecureSetting("accessibility_enabled", prefix);
            verify(Intrinsics.areEqual(actual, "1"), "accessibility_enabled", "1", actual);
        }
    }

    public final synchronized void setTimeZone(String targetZoneId) {
        Intrinsics.checkNotNullParameter(targetZoneId, "zoneId");
        // Checking against the JVM zone database means an unknown zone id never reaches the shell.
        if (!ZoneId.getAvailableZoneIds().contains(targetZoneId))
            throw new IllegalArgumentException("Unknown time zone: " + targetZoneId);

        runCommandWithFlags(ByteUtils.asList("cmd", "alarm", "set-timezone", targetZoneId), 2);

        var tzProp = runCommandWithFlags(ByteUtils.asList("getprop", "persist.sys.timezone"), 6);
        tzProp = StringUtils.trim(tzProp).toString();

        // The trimmed persist.sys.timezone property must equal the requested id exactly.
        verify(Intrinsics.areEqual(tzProp.toString(), targetZoneId), "time zone", targetZoneId, tzProp.toString());
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates
        // unwrapped; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
