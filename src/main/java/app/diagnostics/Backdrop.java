/*
 * Reduces diagnostic output to a fixed allowed shape before it leaves the device. The two sets
 * list the accepted diagnostic file names and build property keys, and isXgimiPackage tests a
 * package name against an exact name or a dotted pattern. filterLine takes a file name and one
 * line of that file, and returns the line, a rewritten line or a placeholder, or null to drop it.
 * The file name picks which rule applies, and the "DONE" marker passes for every name.
 */
package app.diagnostics;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import app.regex.StringHelper;
import app.regex.RegexMatchResult;
import app.regex.MatchGroups;

public abstract class Backdrop {
    /**
     * Seven file names, held as a set so a membership test needs no loop.
     */
    public static final Set allowedFileNames = ArraysKt.toSet(new String[]{"compat.txt", "tv-inputs.txt", "quick-panel.txt", "probe.txt", "tests.txt", "helper.txt", "activation.txt"});
    /**
     * Twenty system property keys, grouped as build, product, device-model and locale entries.
     */
    public static final Set buildPropertyKeys = ArraysKt.toSet(new String[]{"ro.build.id", "ro.build.display.id", "ro.build.fingerprint", "ro.build.type", "ro.build.tags", "ro.build.version.release", "ro.build.version.sdk", "ro.build.version.incremental", "ro.build.version.security_patch", "ro.product.brand", "ro.product.device", "ro.product.manufacturer", "ro.product.model", "ro.product.name", "ro.boot.xgimi.modelname", "ro.xgimi.modelname", "ro.xgimi.product.name", "ro.xgimi.gmui.version", "ro.vendor.build.version.incremental", "persist.sys.locale"});

    /**
     * matches() needs the whole name to fit, so "com.xgimi.home" gives true but "com.xgimi" (no
     * dotted segment) and "com.xgimi.foo-bar" (hyphen) give false, and only the exact string
     * "com.android.newsettings" passes outside the pattern.
     */
    public static boolean isXgimiPackage(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        if (!name.equals("com.android.newsettings")) {
            Pattern pattern = Pattern.compile("com\\.xgimi(?:\\.[a-zA-Z0-9_]+)+");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            if (!pattern.matcher(name).matches()) {
                return false;
            }
        }
        return true;
    }

    public static String filterLine(String name, String line) {
        RegexMatchResult settingMatch;
        RegexMatchResult inputMatch;
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(line, "line");
        if (line.equals("DONE")) {
            return line;
        }
        if (name.equals("tv-inputs.txt")) {
            // The label is matched but not copied: "id=com.xgimi.tv/.Hdmi1; type=1007;
            // passthrough=true; label=HDMI 1; state=0" becomes the same text without "label=HDMI
            // 1; ". Lines that don't match fall through to the final null.
            Pattern pattern = Pattern.compile("id=(com\\.xgimi[A-Za-z0-9_./]+); type=(\\d+); passthrough=(true|false); label=.*; state=(\\d+)");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            Matcher matcher = pattern.matcher(line);
            Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
            if (!matcher.matches()) {
                inputMatch = null;
            } else {
                inputMatch = new RegexMatchResult(matcher, line);
            }
            if (inputMatch != null) {
                MatchGroups matchGroups = (MatchGroups) inputMatch.getGroupValues();
                String id = (String) matchGroups.get(1);
                String type = (String) matchGroups.get(2);
                String passthrough = (String) matchGroups.get(3);
                String state = (String) matchGroups.get(4);
                return Util.concat5("id=", id, "; type=", type, "; passthrough=").append(passthrough).append("; state=").append(state).toString();
            }
        } else if (name.equals("quick-panel.txt")) {
            // A line is kept unchanged only if all of it has one of two shapes, such as "12
            // overlay attached" or a numeric key-event record. Anything else is dropped.
            Pattern panelPattern = Pattern.compile("\\d+ (?:key=\\d+ scan=\\d+ device=-?\\d+ action=\\d+ repeat=\\d+ open=(?:true|false)|overlay (?:attached|removed))");
            Intrinsics.checkNotNullExpressionValue(panelPattern, "compile(...)");
            if (panelPattern.matcher(line).matches()) {
                return line;
            }
        } else {
            if (name.equals("activation.txt")) {
                String result = null;
                if (line.equals("OK: Activated")) {
                    result = line;
                }
                if (result != null) {
                    return result;
                }
                // Any "FAILED:" line becomes one fixed text, so the reason after the prefix is
                // never passed on. Other lines give null.
                if (StringHelper.startsWith(line, "FAILED:")) {
                    return "FAILED: activation";
                }
                return null;
            }
            // For compat.txt every line except "DONE" skips this block and ends as null. Every
            // name not handled above, including names outside allowedFileNames, goes through the
            // setting pattern.
            if (!name.equals("compat.txt")) {
                // The value must be null, true, false or a number with at most 8 integer and 6
                // fraction digits. "audio.volume = 35" passes, while "sys.name = abc" or a 9-digit
                // value does not.
                Pattern settingPattern = Pattern.compile("(?:apiVersion|canWriteSettings|temp|(?:gmpf\\.I|video\\.|tv\\.|common\\.|disp\\.|focus\\.|motion\\.|factory\\.|audio\\.|sys\\.)[a-zA-Z0-9]+|system\\.(?:sound_effects_enabled|screen_off_timeout|BootSource)|secure\\.screensaver_enabled)\\s*=\\s*(null|true|false|-?\\d{1,8}(?:\\.\\d{1,6})?)");
                Intrinsics.checkNotNullExpressionValue(settingPattern, "compile(...)");
                Matcher settingMatcher = settingPattern.matcher(line);
                Intrinsics.checkNotNullExpressionValue(settingMatcher, "matcher(...)");
                if (!settingMatcher.matches()) {
                    settingMatch = null;
                } else {
                    settingMatch = new RegexMatchResult(settingMatcher, line);
                }
                if (settingMatch != null) {
                    // Because matches() covered the whole input, group() is the full line, so a
                    // kept setting line comes back unchanged.
                    String group = settingMatch.matcher.group();
                    Intrinsics.checkNotNullExpressionValue(group, "group(...)");
                    return group;
                }
                // A line that is not blank but does not match is swapped for a fixed placeholder,
                // so the output still shows that something was there. Blank lines give null.
                if (!StringsKt.isBlank(line)) {
                    return "[diagnostic detail omitted]";
                }
            }
        }
        return null;
    }
}
