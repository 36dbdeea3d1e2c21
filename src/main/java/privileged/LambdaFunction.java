/*
 * Bundles many unrelated one-argument functions behind the single Mapper interface: the id fixed
 * at construction picks the branch of invoke that runs, and that branch casts arg to the type it
 * expects. Some branches are pure conversions, such as shell quoting, hex formatting, zip-entry
 * and library-path extraction, and cycling numeric options. Others push a picture setting through
 * a TvControl or AspectControl proxy after ServiceConnector.requireOwnerAndService, and some are
 * small callbacks that return Unit. A caller must pair each id with the argument type its branch
 * casts to, or a ClassCastException is thrown.
 */
package privileged;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;

import app.callbacks.UiHelper;
import app.common.LanguageApp;
import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.GimiVideoCodes;
import app.control.ServiceConnector;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.diagnostics.Backdrop;
import app.firmware.RecoveryState;
import kotlin.jvm.internal.Intrinsics;
import app.installer.InstallResult;
import app.profiles.ProfileSlotsKt;
import app.regex.StringHelper;
import app.settings.IndexedAction;
import app.settings.ParcelWriter;
import app.setup.SetupUtilsKt;
import kotlin.Unit;

import callbacks.Mapper;

import io.quavero.app.recovery.RecoveryActivity;
import io.quavero.app.setup.SetupActivity;

import java.util.Arrays;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import app.regex.MatchGroups;
import app.regex.RegexMatchResult;

// Dispatches on id to one of several small functions.
public final class LambdaFunction
        implements Mapper {
    /**
     * Chooses the branch in invoke; every id from 0 to 28 has its own case, and any other id falls
     * to the default branch, which expects a Boolean.
     */
    public final int id;

    public LambdaFunction(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke(Object arg) {
        // Constant values returned by the numeric toggle cases; z is the true result of case 4.
        int i = id;
        boolean z = true;
        int i2 = 0;
        int i3 = 2;
        int i4 = 1;
        int i5 = 5;
        Unit unit = Unit.INSTANCE;
        switch (i) {
        case 0: {
            String it = (String)arg;
            Intrinsics.checkNotNullParameter(it, "it");
            // Single-quotes the text for a POSIX shell, turning each embedded quote into '\''
            // (close, escaped quote, reopen); e.g. it's becomes 'it'\''s'.
            return "'" + StringHelper.replace(it, "'", "'\\''") +
                    "'";
        }
        case 14: {
            // Two-way toggle: 1 maps to 2 and any other value maps to 1; case 24 behaves the same.
            return ((Integer)arg).intValue() != 1 ? 1 :
                i3;
        }
        case 24: {
            return ((Integer)arg).intValue() != 1 ? 1 :
                i3;
        }
        case 10: {
            InstallResult r = (InstallResult)arg;
            Intrinsics.checkNotNullParameter(r, "r");
            String string = r.name;
            // Builds a one-line summary; e.g. name x, not allowed, null error gives x: not changed
            // (unknown error).
            return r.allowed ? string + ": can install apps" :
                string + ": not changed (" +
                        (r.error == null ? "unknown error" :
                                r.error) + ")";
        }
        case 13: {
            int n = (Integer)arg;
            var arrobject = new int[]{ n };
            AspectControl aspectControl = app.control.AspectControl.instance;
            AidlProxy aidl = AspectControl.getVideoManager();
            ServiceConnector.requireOwnerAndService();
            // The picture mode is sent as a one-element int array, and setAndVerify is called only
            // after the owner and service precondition check.
            SetupUtilsKt.setAndVerify(aidl, GimiVideoCodes.setPictureMode, arrobject);
            return unit;
        }
        case 15: {
            // 1 maps to 9, and any other value maps to 1.
            return ((Integer)arg).intValue() == 1 ? 9 :
                i4;
        }
        case 19: {
            // 0 maps to 1, and any other value maps to 0.
            return ((Integer)arg).intValue() == 0 ? 1 :
                i2;
        }
        case 21: {
            // Any value except 4 becomes 4, and 4 becomes 5.
            return ((Integer)arg).intValue() != 4 ? 4 :
                i5;
        }
        case 17: {
            // Any value except 3 becomes 3, and 3 becomes 1.
            return ((Integer)arg).intValue() != 3 ? 3 :
                i4;
        }
        case 9: {
            byte by = (Byte)arg;
            // Masking with 255 prints negative bytes as unsigned, so (byte) -1 gives ff and never
            // a sign-extended value.
            return String.format("%02x", Arrays.copyOf(new Object[]{ by & 255 }, 1));
        }
        case 11: {
            // Matches only paths exactly two levels under lib/; e.g. lib/arm64-v8a/libx.so yields
            // arm64-v8a, while lib/a/b/c.so or a top-level file yields null.
            Matcher matcher = Pattern.compile("^lib/([^/]+)/[^/]+$").matcher((String)arg);
            var entry = matcher.matches() ? new app.regex.RegexMatchResult(matcher, (String)arg) : null;

            return entry != null ? (String)((MatchGroups)entry.getGroupValues()).get(1) : null;
        }
        case 12: {
            Typeface typeface = UiHelper.mediumTypeface;
            return unit;
        }
        case 20: {
            // The gamma level goes in the second slot of a two-element array whose first slot is
            // 0; the UCD-level case and two of the toggle cases below use the same layout.
            int[] n = {0, (Integer)arg};
            TvControl tvControl = TvControl.instance;
            AidlProxy aidl = TvControl.getTvManager();
            ServiceConnector.requireOwnerAndService();
            SetupUtilsKt.setAndVerify(aidl, TvManagerCodes.setTvGammaLevel, n);
            return unit;
        }
        case 5: {
            Intrinsics.checkNotNullParameter((Unit)arg, "it");
            int n = SetupActivity.defaultValue;
            return unit;
        }
        case 28: {
            // The Boolean becomes 1 or 0 in the second slot, after a leading 0.
            int[] n = {0, ((Boolean)arg).booleanValue()
                    ? 1 : 0};
            TvControl tvControl = TvControl.instance;
            AidlProxy aidl = TvControl.getTvManager();
            ServiceConnector.requireOwnerAndService();
            SetupUtilsKt.setAndVerify(aidl, TvManagerCodes.toggleHdrDyToneMapping, n);
            return unit;
        }
        case 26: {
            int[] n = {0, ((Boolean)arg).booleanValue()
                    ? 1 : 0};
            TvControl tvControl = TvControl.instance;
            AidlProxy aidl = TvControl.getTvManager();
            ServiceConnector.requireOwnerAndService();
            SetupUtilsKt.setAndVerify(aidl, TvManagerCodes.toggleAIContrast, n);
            return unit;
        }
        case 27: {
            // Unlike the two toggles above, this array has a single element and no leading 0.
            int[] n = {((Boolean)arg).booleanValue()
                    ? 1 : 0};
            TvControl tvControl = TvControl.instance;
            AidlProxy aidl = TvControl.getTvManager();
            ServiceConnector.requireOwnerAndService();
            SetupUtilsKt.setAndVerify(aidl, TvManagerCodes.setAisrType, n);
            return unit;
        }
        case 22: {
            int[] n = {0, (Integer)arg};
            TvControl tvControl = TvControl.instance;
            AidlProxy aidl = TvControl.getTvManager();
            ServiceConnector.requireOwnerAndService();
            SetupUtilsKt.setAndVerify(aidl, TvManagerCodes.setUcdLevel, n);
            return unit;
        }
        case 3: {
            RecoveryState p = (RecoveryState)arg;
            int n = RecoveryActivity.defaultValue;
            Intrinsics.checkNotNullParameter(p, "it");
            return unit;
        }
        case 23: {
            int n4 = (Integer)arg;
            // Steps by 5 and turns back at the top: values below 95 go up (90 becomes 95), while
            // 95 and above go down (95 becomes 90).
            return n4 < 95 ? n4 + 5 :
                n4 - 5;
        }
        // Reached for any id outside 0 to 28, so arg must be a Boolean; the value goes through
        // invokeForBoolean and is not read back, unlike the setAndVerify cases.
        default: {
            boolean bl = (Boolean)arg;
            TvControl tvControl = TvControl.instance;
            AidlProxy aidl = TvControl.getTvManager();
            ServiceConnector.requireOwnerAndService();
            aidl.invokeForBoolean(TvManagerCodes.setHsyPictureModeEnable, new ParcelWriter(bl, 11));
            return unit;
        }
        case 16: {
            int n5 = (Integer)arg;
            AspectControl aspectControl = app.control.AspectControl.instance;
            // A false result from the aspect-ratio call becomes an exception, so the caller sees
            // the rejection as a failure instead of a normal Unit return.
            if (!AspectControl.setAspectRatio((int)n5)) {
                throw new IllegalStateException("Aspect ratio rejected");
            }
            return unit;
        }
        case 25: {
            boolean bl = (Boolean)arg;
            TvControl tvControl = TvControl.instance;
            AidlProxy aidl = TvControl.getTvManager();
            ServiceConnector.requireOwnerAndService();
            aidl.invokeForBoolean(TvManagerCodes.setTvDynamicContrastEnable, new ParcelWriter(bl, 10));
            return unit;
        }
        case 18: {
            int n6 = (Integer)arg;
            TvControl tvControl = TvControl.instance;
            AidlProxy aidl = TvControl.getTvManager();
            ServiceConnector.requireOwnerAndService();
            // The HDMI range is wrapped in an IndexedAction, where the other invokeForBoolean
            // cases use a ParcelWriter.
            aidl.invokeForBoolean(TvManagerCodes.setHdmiRange, new app.settings.IndexedAction((int)n6, 8));
            return unit;
        }
        case 8: {
            var entry = (ZipEntry)arg;
            return entry.getName();
        }
        case 7: {
            return ((ZipEntry)arg).isDirectory();
        }
        case 2: {
            var obj = (LanguageApp)arg;
            int n = RecoveryActivity.defaultValue;
            // Throws when the item is null; otherwise its label is returned unchanged.
            Intrinsics.checkNotNullParameter(obj, "it");
            return obj.label;
        }
        case 1: {
            Context ctx = (Context)arg;
            Intrinsics.checkNotNullParameter(ctx, "it");
            // Builds undo results for the given context and returns their summary.
            return SetupUtilsKt.summarizeResults(ctx, ProfileSlotsKt.buildUndoResults(ctx));
        }
        case 4: {
            PackageInfo info = (PackageInfo)arg;
            Set defaultPkgs = Backdrop.buildPropertyKeys;
            String str = info.packageName;
            Intrinsics.checkNotNullExpressionValue(str, "packageName");
            // Packages rejected by the Backdrop check give false; the others give true only when
            // applicationInfo has a bit of mask 0x81 set, and a missing applicationInfo counts as
            // no flags.
            if (!Backdrop.isXgimiPackage(str))
                return false;
            return ((info.applicationInfo != null ? info.applicationInfo.flags : 0) & 0x81) != 0 ? z : false;
        }
        case 6: {
            // Gives true only for a null argument.
            return arg == null;
        }
        }
    }
}
