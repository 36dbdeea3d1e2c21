/*
 * Runs either one settings write or one label format for the value given to invoke; the kind fixed
 * at construction picks which. Writes go to Settings.System and Settings.Secure, or through
 * LookStore, DreamUtils, SetupUtilsKt and UpdateHelper. Kinds 0, 11, 13 and the default kind read
 * the stored value back. When a write is refused or the read-back differs, they throw
 * IllegalStateException with a localized message. Every throwable, checked or not, leaves invoke
 * unwrapped through sneakyThrow, so callers see SettingNotFoundException or OwnerOnlyException
 * exactly as raised.
 */
package app.settings;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.os.UserHandle;
import android.provider.Settings;

import app.installer.InstallResult;
import app.melsavik.DreamMode;
import app.melsavik.DreamUtils;
import app.melsavik.DreamValues;
import app.melsavik.LookSettings;
import app.melsavik.LookStore;
import app.regex.UpdateHelper;
import app.setup.SetupUtilsKt;
import callbacks.Mapper;
import io.quavero.app.R;
import io.quavero.app.look.CindersDreamService;
import privileged.OwnerOnlyException;

import java.text.NumberFormat;
import java.util.List;

/**
 * Mapper whose kind picks either a settings write or a label formatter. A write returns Unit.INSTANCE or
 * throws. A formatter returns a string.
 */
public final class SettingsWriteAction implements Mapper {
    /**
     * Picks the branch in invoke; kinds 0 to 15 have their own cases, and any other value runs the
     * 12/24-hour clock write.
     */
    public final int kind;
    /**
     * Source of strings, resources and the content resolver; kinds 1 and 2 act on the Context
     * passed as the argument and use this one only for the failure message.
     */
    public final Context context;

    public SettingsWriteAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            int i = this.kind;
            Context context2 = this.context;
            switch (i) {
                case 0:
                    Context context3 = context2;
                    // The argument is a delay in whole minutes: 0 turns the screensaver off and
                    // stores Integer.MAX_VALUE as the screen-off timeout, while a positive n
                    // stores n times 60000 milliseconds.
                    int intValue = (Integer) obj;
                    Intrinsics.checkNotNullParameter(context3, "context");
                    // A negative value is rejected with IllegalArgumentException before any
                    // permission grant or write happens.
                    if (intValue >= 0) {
                        // Grants for both tables come first, because the writes below touch
                        // Settings.Secure and then Settings.System.
                        HomeSupport.grantWriteSettings(context3);
                        HomeSupport.grantSecureSettings(context3);
                        ContentResolver contentResolver = context3.getContentResolver();
                        // The screensaver flag is written first; if that write is refused, the
                        // timeout is never touched.
                        if (Settings.Secure.putInt(contentResolver, "screensaver_enabled", intValue == 0 ? 0 : 1)) {
                            List list = RefreshIntervals.intervals;
                            if (Settings.System.putInt(contentResolver, "screen_off_timeout", intValue != 0 ? intValue * 60000 : Integer.MAX_VALUE)) {
                                // Both values are read back from the resolver after the writes, so
                                // the check reflects what was actually stored.
                                long j = Settings.System.getLong(context3.getContentResolver(), "screen_off_timeout");
                                int i2 = Settings.Secure.getInt(context3.getContentResolver(), "screensaver_enabled", 0);
                                // Stored timeout rounded up to whole minutes, 0 when the screensaver is off
                                int minutes = 0;
                                // Example: input 5 stores 300000, and (300000 + 59999) / 60000 =
                                // 5, so the check passes. Input 0 disables the screensaver, so
                                // minutes stays 0 and also matches. The Integer.MAX_VALUE timeout
                                // is outside the range and gives 0.
                                if (i2 != 0 && j > 0 && j < 2147483647L) {
                                    minutes = (int) ((j + 59999) / 60000);
                                }
                                // A mismatch after accepted writes throws the unverified message,
                                // which is distinct from the rejected message used when putInt
                                // returns false.
                                if (minutes != intValue) {
                                    String string = context3.getString(R.string.cat_setting_unverified);
                                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                                    throw new IllegalStateException(string.toString());
                                }
                                return Unit.INSTANCE;
                            } else {
                                String string2 = context3.getString(R.string.cat_setting_rejected);
                                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                                throw new IllegalStateException(string2.toString());
                            }
                        } else {
                            String string3 = context3.getString(R.string.cat_setting_rejected);
                            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                            throw new IllegalStateException(string3.toString());
                        }
                    } else {
                        String string4 = context3.getString(R.string.cat_invalid_delay);
                        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                        throw new IllegalArgumentException(string4.toString());
                    }
                case 1:
                    Context context4 = context2;
                    // Here the argument, not the constructor's context, is handed to
                    // setAdbEnabled; a false result throws the ADB failure message.
                    Context it = (Context) obj;
                    Intrinsics.checkNotNullParameter(it, "it");
                    if (SetupUtilsKt.setAdbEnabled(it, true)) {
                        return Unit.INSTANCE;
                    }
                    Intrinsics.checkNotNullParameter(context4, "context");
                    String string5 = context4.getString(R.string.setup_adb_failure);
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                    throw new IllegalStateException(string5.toString());
                case 2:
                    Context context5 = context2;
                    Context it2 = (Context) obj;
                    Intrinsics.checkNotNullParameter(it2, "it");
                    // Start-at-boot is set before enabling, and its result is not checked; only
                    // the setAdbEnabled result decides success.
                    SetupUtilsKt.setAdbStartAtBoot(it2, true);
                    if (SetupUtilsKt.setAdbEnabled(it2, true)) {
                        return Unit.INSTANCE;
                    }
                    Intrinsics.checkNotNullParameter(context5, "context");
                    String string6 = context5.getString(R.string.setup_adb_failure);
                    Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                    throw new IllegalStateException(string6.toString());
                case 3:
                    // Kinds 3, 4, 7 and 9 pass the integer value to LookStore.update through
                    // IndexedAction. They differ only in its second argument: 3, 2, 0 and 1
                    // respectively.
                    LookStore.INSTANCE.update(context2, new IndexedAction(((Integer) obj).intValue(), 3));
                    return Unit.INSTANCE;
                case 4:
                    LookStore.INSTANCE.update(context2, new IndexedAction(((Integer) obj).intValue(), 2));
                    return Unit.INSTANCE;
                case 5:
                    int intValue2 = (Integer) obj;
                    Context context6 = context2;
                    // Formats the value as a percent in the configuration's first locale; 40
                    // becomes 0.4, which prints as 40% in an English locale.
                    String format = NumberFormat.getPercentInstance(context6.getResources().getConfiguration().getLocales().get(0)).format(intValue2 / 100.0d);
                    Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                    return format;
                case 6:
                    int intValue3 = (Integer) obj;
                    Context context7 = context2;
                    DreamUtils dreamUtils = DreamUtils.INSTANCE;
                    // The argument indexes DreamMode.entries, so a value outside that range throws
                    // IndexOutOfBoundsException.
                    DreamMode mode = (DreamMode) DreamMode.entries.get(intValue3);
                    // Holds the DreamUtils.INSTANCE monitor, so this read-compare-apply sequence
                    // does not interleave with other code synchronized on the same object.
                    synchronized (dreamUtils) {
                        Intrinsics.checkNotNullParameter(context7, "context");
                        Intrinsics.checkNotNullParameter(mode, "mode");
                        if (mode != DreamMode.ORIGINAL) {
                            String string7 = Settings.Secure.getString(context7.getContentResolver(), "screensaver_components");
                            String string8 = Settings.Secure.getString(context7.getContentResolver(), "screensaver_enabled");
                            DreamValues current = new DreamValues(string7, string8);
                            DreamValues target;
                            // CINDERS targets this app's CindersDreamService with the screensaver
                            // on; any other non-ORIGINAL mode keeps the current components and
                            // turns the screensaver off.
                            if (mode == DreamMode.CINDERS) {
                                String flattenToString = new ComponentName(context7, CindersDreamService.class).flattenToString();
                                target = new DreamValues(flattenToString, "1");
                            } else {
                                target = new DreamValues(string7, "0");
                            }
                            // Nothing is granted or written when the current values already equal
                            // the target, so applying the same mode twice does no work the second
                            // time.
                            if (!current.equals(target)) {
                                HomeSupport.grantSecureSettings(context7);
                                LookSettings recovery = DreamUtils.createRecovery(context7);
                                String flattenToString2 = new ComponentName(context7, CindersDreamService.class).flattenToString();
                                Intrinsics.checkNotNullExpressionValue(flattenToString2, "flattenToString(...)");
                                recovery.apply(mode, flattenToString2);
                            }
                        } else {
                            // ORIGINAL skips the comparison and leaves the work to
                            // DreamUtils.restore.
                            dreamUtils.restore(context7);
                        }
                    }
                    return Unit.INSTANCE;
                case 7:
                    LookStore.INSTANCE.update(context2, new IndexedAction(((Integer) obj).intValue(), 0));
                    return Unit.INSTANCE;
                case 8:
                    // Kind 8 passes its Boolean to LookStore.update through ParcelWriter with a
                    // second argument of 0.
                    LookStore.INSTANCE.update(context2, new ParcelWriter(((Boolean) obj).booleanValue(), 0));
                    return Unit.INSTANCE;
                case 9:
                    LookStore.INSTANCE.update(context2, new IndexedAction(((Integer) obj).intValue(), 1));
                    return Unit.INSTANCE;
                case 10:
                    int intValue4 = (Integer) obj;
                    Context context8 = context2;
                    // Kinds 10 and 12 only format the integer into a string resource; nothing is
                    // written.
                    String string9 = context8.getString(R.string.cat_audio_delay_value, Integer.valueOf(intValue4));
                    Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                    return string9;
                case 11:
                    boolean booleanValue = ((Boolean) obj).booleanValue();
                    Context context9 = context2;
                    Intrinsics.checkNotNullParameter(context9, "context");
                    HomeSupport.grantWriteSettings(context9);
                    // Writes 1 or 0 and reads the key back; any nonzero stored value counts as
                    // enabled when compared with the requested flag.
                    if (Settings.System.putInt(context9.getContentResolver(), "sound_effects_enabled", booleanValue ? 1 : 0)) {
                        boolean z3 = Settings.System.getInt(context9.getContentResolver(), "sound_effects_enabled") != 0;
                        if (z3 != booleanValue) {
                            String string10 = context9.getString(R.string.cat_setting_unverified);
                            Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                            throw new IllegalStateException(string10.toString());
                        }
                    } else {
                        String string11 = context9.getString(R.string.cat_setting_rejected);
                        Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
                        throw new IllegalStateException(string11.toString());
                    }
                    return Unit.INSTANCE;
                case 12:
                    int intValue5 = (Integer) obj;
                    Context context10 = context2;
                    String string12 = context10.getString(R.string.cat_slider_ten, Integer.valueOf(intValue5));
                    Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
                    return string12;
                case 13:
                    Context context11 = context2;
                    DreamValues target2 = (DreamValues) obj;
                    Intrinsics.checkNotNullParameter(target2, "target");
                    ContentResolver contentResolver2 = context11.getContentResolver();
                    // Snapshot of both secure values taken before any write; the three steps below
                    // compare against it, not against values they have already changed.
                    DreamValues aValues = new DreamValues(Settings.Secure.getString(context11.getContentResolver(), "screensaver_components"), Settings.Secure.getString(context11.getContentResolver(), "screensaver_enabled"));
                    String currentEnabled = aValues.enabled;
                    String targetEnabled = target2.enabled;
                    String targetComponents = target2.components;
                    // Turn the screensaver off before swapping components, and back on only afterwards
                    if (Intrinsics.areEqual(targetEnabled, "0") && !Intrinsics.areEqual(currentEnabled, "0")) {
                        DreamUtils.ensureGranted(contentResolver2, context11, "screensaver_enabled", "0");
                    }
                    // Components are written only when they differ. With current (A, 1) and target
                    // (B, 0), the flag goes to 0 first, then components become B, and the last
                    // step is skipped.
                    if (!Intrinsics.areEqual(aValues.components, targetComponents)) {
                        DreamUtils.ensureGranted(contentResolver2, context11, "screensaver_components", targetComponents);
                    }
                    // A null current flag never equals a non-zero target, so in that case the flag
                    // is written too.
                    if (!Intrinsics.areEqual(targetEnabled, "0") && !Intrinsics.areEqual(currentEnabled, targetEnabled)) {
                        DreamUtils.ensureGranted(contentResolver2, context11, "screensaver_enabled", targetEnabled);
                    }
                    // Fresh read after the writes; DreamValues.equals against the target decides
                    // between success and the unverified message.
                    DreamValues current2 = new DreamValues(Settings.Secure.getString(context11.getContentResolver(), "screensaver_components"), Settings.Secure.getString(context11.getContentResolver(), "screensaver_enabled"));
                    if (!current2.equals(target2)) {
                        String string13 = context11.getString(R.string.cat_setting_unverified);
                        Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
                        throw new IllegalStateException(string13.toString());
                    }
                    return Unit.INSTANCE;
                case 14:
                    Context context12 = context2;
                    InstallResult r = (InstallResult) obj;
                    Intrinsics.checkNotNullParameter(r, "r");
                    String str17 = r.name;
                    // An allowed result yields the can-install message with the name. Otherwise
                    // the not-changed message is joined by Util.concat3 with a space and the error
                    // text, or with an empty string when error is null.
                    if (r.allowed) {
                        String string14 = context12.getString(R.string.apps_store_can_install, str17);
                        Intrinsics.checkNotNullExpressionValue(string14, "getString(...)");
                        return string14;
                    }
                    String string15 = context12.getString(R.string.apps_store_not_changed, str17);
                    String str18 = r.error;
                    return Util.concat3(string15, " ", str18 == null ? "" : str18);
                case 15:
                    // The Boolean argument is passed unchanged to UpdateHelper.setAutoTimeZone.
                    UpdateHelper.setAutoTimeZone(context2, (Boolean) obj);
                    return Unit.INSTANCE;
                default:
                    boolean booleanValue3 = ((Boolean) obj).booleanValue();
                    Context context14 = context2;
                    Intrinsics.checkNotNullParameter(context14, "context");
                    // Only a process whose user handle matches that of uid 0 may change the clock
                    // format; any other user gets OwnerOnlyException before a write.
                    if (!Intrinsics.areEqual(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
                        String string18 = context14.getString(R.string.review_owner_only);
                        Intrinsics.checkNotNullExpressionValue(string18, "getString(...)");
                        throw new OwnerOnlyException(string18);
                    }
                    // true stores "24" and false stores "12"; the same string is compared on
                    // read-back.
                    String str19 = booleanValue3 ? "24" : "12";
                    // A refused write and a mismatched read-back throw different messages, so
                    // callers can tell the two apart.
                    if (!Settings.System.putString(context14.getContentResolver(), "time_12_24", str19)) {
                        String string19 = context14.getString(R.string.setup_clock_denied);
                        Intrinsics.checkNotNullExpressionValue(string19, "getString(...)");
                        throw new IllegalStateException(string19.toString());
                    }
                    if (!Intrinsics.areEqual(Settings.System.getString(context14.getContentResolver(), "time_12_24"), str19)) {
                        String string17 = context14.getString(R.string.setup_clock_verify);
                        Intrinsics.checkNotNullExpressionValue(string17, "getString(...)");
                        throw new IllegalStateException(string17.toString());
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw here only lets this statement end the
            // method under Java's reachability rules.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as Settings.SettingNotFoundException unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked at run time, so the original throwable is
        // thrown as is, without wrapping.
        throw (T) thrown;
    }
}
