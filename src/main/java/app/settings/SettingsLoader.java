/*
 * Builds settings screens and answers single settings queries for a projector app, selected by the
 * kind code passed at construction. invoke() switches on that code and returns a value whose type
 * depends on the kind: an int, Boolean, String, option list, OptionGroup, resolver object, version
 * code or Unit. Screen-building kinds create further SettingsLoader instances with other kinds as
 * value suppliers: kind 1 uses 0, kind 4 uses 7 and 10, kind 6 uses 3, kind 8 uses 11, 12 and 13,
 * and kind 9 uses 5. Hardware reads are mostly wrapped so that a failure yields null, an empty
 * list or the fixed option list. Kind 14 runs checkEntitlement, which writes LicenseManager's
 * static prefs and cachedBootId and publishes a Session.
 */
package app.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.AudioControl;
import app.control.AudioManagerClient;
import app.control.Defaults;
import app.control.DeviceInfo;
import app.control.ServiceConnector;
import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.control.FactoryControl;
import app.control.GimiCommonCheck;
import app.control.MotionDetectionControl;
import app.control.ProjectorFocusControl;
import app.control.ServiceManagerLookup;
import app.control.SystemControl;
import app.control.TemperatureCodes;
import app.control.TvControl;
import app.control.XgimiServiceManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;


import app.melsavik.DreamMode;
import app.melsavik.DreamValues;

import app.license.DeviceIdentity;
import app.license.DispatchTask;
import app.license.Binding;
import app.license.Grant;
import app.license.LicenseManager;
import app.license.LicenseTimeTracker;
import app.license.LossReason;
import app.license.Session;
import app.license.TimeAnchor;
import app.license.TokenVerifier;

import app.installer.BackgroundRunner;
import app.installer.StoreInstallManager;

import app.quicktile.TileStateResolver;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import app.regex.StringUtils;
import app.regex.UpdateHelper;

import app.setup.SetupStore;
import app.setup.SetupUtilsKt;

import app.settings.sections.SettingsSectionLoader;

import app.settings2.Action;
import app.settings2.Choice;
import app.settings2.Header;
import app.settings2.Info;
import app.settings2.InputSource;
import app.settings2.Option;
import app.settings2.OptionGroup;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import app.settings2.SupportLevel;
import app.settings2.ToggleSetting;

import io.quavero.app.R;
import io.quavero.app.look.CindersDreamService;
import io.quavero.app.ui.HomeActivity;

import ranges.IntProgression;
import ranges.IntProgressionIterator;
import ranges.IntRange;

import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.Unit;

import app.util.ByteUtils;
import app.util.CollectionUtils;
import app.lists.CollectionUtils2;
import kotlin.collections.EmptyList;

import kotlin.collections.builders.ListBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One callback whose behaviour is chosen entirely by kind. Kinds 0 through 20 each have their own
 * case, and any other value falls through to the default install-session cleanup, so a wrong code
 * fails silently instead of throwing.
 */
public final class SettingsLoader implements callbacks.Action {
    /**
     * Selector read by invoke() on every call. It is final, so one instance always performs the
     * same job, and each screen entry that needs a different reader gets its own new instance.
     */
    public final int kind;
    /**
     * Context used for resources, content resolver settings, the package manager and shared
     * preferences. It is captured by every nested supplier built in invoke(), so those suppliers
     * keep this context for as long as the returned settings objects live.
     */
    public final Context context;

    /**
     * Stores the arguments without checking them. A kind outside 0..20 is accepted here and only
     * shows up later, when invoke() takes the default branch.
     */
    public SettingsLoader(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    /**
     * Checks that the package's signing certificate matches a fixed digest and publishes the
     * resulting licence Session. On a mismatch or any error it publishes an inactive Session with
     * no identity. Otherwise it refreshes the stored time anchor, settles the first-seen time,
     * derives a device identity, parses any stored token against that identity, restores a stored
     * loss reason and publishes an active Session. It always returns Unit, so callers learn the
     * outcome only through LicenseManager.publishState.
     */
    private Object checkEntitlement() {
        LicenseManager licenseManager = LicenseManager.INSTANCE;
        Context context = this.context;
        // Mode 0 is MODE_PRIVATE. The preferences are stored in the shared static
        // LicenseManager.prefs before any other step, because the later reads in this method and
        // the LicenseManager helpers it calls go through that field.
        SharedPreferences sharedPreferences = context.getSharedPreferences("entitlement", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        LicenseManager.prefs = sharedPreferences;
        Object signatureMatches;
        try {
            // 134217728 = PackageManager.GET_SIGNING_CERTIFICATES
            SigningInfo signingInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 134217728).signingInfo;
            // The digest stays null unless every link in the chain exists. A null digest never
            // equals the expected hex string, so a missing SigningInfo or signer list counts as a
            // mismatch, not as an error.
            String digest = null;
            if (signingInfo != null) {
                Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                if (apkContentsSigners != null) {
                    // Only a certificate set with exactly one signer is hashed. Zero or several
                    // signers give a null signature, and that leads to the inactive branch below.
                    Signature signature = apkContentsSigners.length == 1 ? apkContentsSigners[0] : null;
                    if (signature != null) {
                        byte[] bytes = signature.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(bytes, "toByteArray(...)");
                        // The digest is the SHA-256 of the certificate's encoded bytes, as
                        // produced by SetupUtilsKt.sha256Hex. It is compared as a string, so both
                        // sides must use the same hex case and format.
                        digest = SetupUtilsKt.sha256Hex(bytes);
                    }
                }
            }
            // Intrinsics.areEqual is null-safe, so a null digest simply gives false here, without
            // a NullPointerException.
            signatureMatches = Intrinsics.areEqual(digest, "89a8c51bcc6f666e5233c272ffa2795ad87dd27e2d806d7c3cbc6efb6acfcd87");
        } catch (Throwable th) {
            // Any Throwable from the package manager is kept as a Failure value instead of being
            // thrown, so this check never escapes the method.
            signatureMatches = new Failure(th);
        }
        // A Failure is treated the same as false, so an exception and a certificate mismatch both
        // publish the same inactive Session with no identity, a zero first-seen time and no token.
        if (!((Boolean) (signatureMatches instanceof Failure ? Boolean.FALSE : signatureMatches))) {
            LicenseManager.publishState(new Session(false, null, 0L, null, null, null));
        } else {
            Object bootCountResult;
            try {
                bootCountResult = Settings.Global.getInt(context.getContentResolver(), "boot_count", -1);
            } catch (Throwable th) {
                bootCountResult = new Failure(th);
            }
            LicenseManager.cachedBootId = ((Number) (bootCountResult instanceof Failure ? Integer.valueOf(-1) : bootCountResult)).intValue();
            LicenseTimeTracker timeTracker = LicenseManager.clock;
            // Passes the stored anchor through the tracker's refresh. The refreshed anchor is
            // written back in the same editor transaction as the first-seen value at 170.
            TimeAnchor anchor = timeTracker.refresh(LicenseManager.readTimeAnchor(), null);
            SharedPreferences prefs = LicenseManager.prefs;
            // These checks guard the static prefs field set at 121.
            // throwUninitializedPropertyAccessException always throws, and the throw null after it
            // is never reached; it only tells the compiler that the branch ends.
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            long firstSeen = 0L;
            // A stored value of 0 or less counts as absent. Example: a fresh install reads 0, so
            // stored is null and the tracker's next time becomes the first-seen candidate.
            long storedFirst = prefs.getLong("first", 0L);
            Long stored = storedFirst > 0L ? Long.valueOf(storedFirst) : null;
            long first = stored != null ? stored : timeTracker.getNextTime();
            SharedPreferences prefs2 = LicenseManager.prefs;
            if (prefs2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            SharedPreferences.Editor edit = prefs2.edit();
            Intrinsics.checkNotNullExpressionValue(edit, "edit(...)");
            SharedPreferences.Editor editor = LicenseManager.writeTimeAnchor(edit, anchor);
            // "first" is written only when no positive value was stored before, so an existing
            // first-seen time is never overwritten by later runs.
            if (stored == null) {
                editor.putLong("first", first);
            }
            // commit() writes synchronously and reports success. The result decides whether an
            // unstored candidate may be published as the first-seen time.
            boolean committed = editor.commit();
            // An existing stored value always wins. A new candidate is used only if it was
            // actually persisted, and otherwise firstSeen stays 0. Example: stored absent and
            // commit returns false, so the Session carries 0.
            if (stored != null) {
                firstSeen = stored;
            } else if (committed) {
                firstSeen = first;
            }
            DeviceInfo deviceInfo = ServiceConnector.getDeviceInfo();
            // The model name is taken from the first source that is non-null: the boot-time
            // property, then the plain property, then Build.MODEL. An empty property string is
            // non-null and would be used as is.
            String model = ServiceConnector.getSystemProperty("ro.boot.xgimi.modelname");
            if (model == null) {
                model = ServiceConnector.getSystemProperty("ro.xgimi.modelname");
                if (model == null) {
                    model = Build.MODEL;
                }
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            DeviceIdentity identity = null;
            // A null or blank ANDROID_ID leaves identity null. Token parsing at 202 is then
            // skipped, so the published Session has no grant even when a token is stored.
            if (androidId != null && !StringUtils.isBlank(androidId)) {
                // The hashed input joins a fixed prefix, the ANDROID_ID and the model with colons,
                // encoded as UTF-8. Example: ID "abc" and model "M1" hash the bytes of
                // "cinders:v1:abc:M1". A change to any part changes the binding, and existing
                // tokens then no longer match it.
                byte[] idBytes = ("cinders:v1:" + androidId + ":" + model).getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(idBytes, "getBytes(...)");
                // The binding pairs that hash with the normalized primary and secondary IDs from
                // the device info service. LicenseManager.normalize is applied to each raw ID
                // before it is stored.
                Binding binding = new Binding(SetupUtilsKt.sha256Hex(idBytes), LicenseManager.normalize(deviceInfo.primaryId), LicenseManager.normalize(deviceInfo.secondaryId));
                // The identity adds the normalized incremental build version next to the binding.
                identity = new DeviceIdentity(binding, LicenseManager.normalize(Build.VERSION.INCREMENTAL));
            }
            SharedPreferences prefs3 = LicenseManager.prefs;
            if (prefs3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            String token = prefs3.getString("token", null);
            // A token is parsed only when both a stored token and an identity exist. The verifier
            // comes from verifierProvider, and parseToken checks the token against
            // identity.binding.
            Grant session = (token != null && identity != null) ? ((TokenVerifier) LicenseManager.verifierProvider.getValue()).parseToken(identity.binding, token) : null;
            SharedPreferences prefs4 = LicenseManager.prefs;
            if (prefs4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            String lossName = prefs4.getString("validation_loss", null);
            LossReason loss = null;
            // The stored name is matched by exact comparison against each LossReason constant's
            // name. An unknown or renamed value leaves loss null, whereas Enum.valueOf would have
            // thrown.
            if (lossName != null) {
                Iterator iterator = LossReason.entries.iterator();
                while (iterator.hasNext()) {
                    LossReason reason = (LossReason) iterator.next();
                    if (Intrinsics.areEqual(reason.name(), lossName)) {
                        loss = reason;
                        break;
                    }
                }
            }
            // The active Session carries the identity, which can be null, plus firstSeen, the raw
            // token, the parsed grant, which can be null, and the restored loss reason.
            LicenseManager.publishState(new Session(true, identity, firstSeen, token, session, loss));
        }
        return Unit.INSTANCE;
    }

    /**
     * Dispatches on kind. Each case returns a different type, so callers must know which kind they
     * built: for example 0 returns an int ordinal, 5 a Boolean or null, 7 and 10 option lists, and
     * 4, 6, 8 and 9 an OptionGroup.
     */
    @Override
    public Object invoke() {
        switch (this.kind) {
            // Works out the current screensaver mode. An explicit enabled value of "0" means OFF.
            // Otherwise the first listed dream component is compared with this app's
            // CindersDreamService: a match gives CINDERS and anything else gives ORIGINAL.
            case 0:
                Context context = this.context;
                Intrinsics.checkNotNullParameter(context, "context");
                String string = Settings.Secure.getString(context.getContentResolver(), "screensaver_components");
                String string2 = Settings.Secure.getString(context.getContentResolver(), "screensaver_enabled");
                Integer enabled;
                DreamMode dreamMode;
                // A missing or non-numeric "screensaver_enabled" is not treated as off. Example: a
                // value of "1" or "yes" goes on to the component check.
                if (string2 != null && (enabled = StringsKt.toIntOrNull(string2)) != null && enabled.intValue() == 0) {
                    dreamMode = DreamMode.OFF;
                } else {
                    // substringBefore keeps only the first comma-separated component. A null
                    // setting or a string that unflattenFromString cannot parse gives null, which
                    // never equals the service's ComponentName, so the result is ORIGINAL.
                    dreamMode = Intrinsics.areEqual(string != null ? ComponentName.unflattenFromString(StringUtils.substringBefore(string, ',')) : null, new ComponentName(context, CindersDreamService.class)) ? DreamMode.CINDERS : DreamMode.ORIGINAL;
                }
                // Returns the ordinal, not the enum, so the number handed to the Choice that uses
                // this reader depends on DreamMode's declaration order.
                return dreamMode.ordinal();
            // Screensaver group with a mode Choice and a preview Action. The Choice reads the
            // current mode through a kind 0 loader, takes its options from SettingsSectionLoader
            // kind 29 and writes through SettingsWriteAction kind 6.
            case 1:
                Context context2 = this.context;
                return new OptionGroup("look.screensaver", context2.getString(R.string.cat_screensaver), ByteUtils.toList(new Setting[]{new Choice("look.dream.mode", context2.getString(R.string.look_dream_mode), SupportLevel.UNTESTED, null, new SettingsSectionLoader(context2, 29), new SettingsLoader(context2, 0), new SettingsWriteAction(context2, 6), 20), new Action("look.dream.preview", context2.getString(R.string.look_dream_preview), null, null, null, null, null, new ActionDispatcher(1), 188)}), new DiagSupplier(7));
            case 2:
                Context context3 = this.context;
                return new OptionGroup("oem", context3.getString(R.string.settings_original), ByteUtils.toList(new Action[]{new Action("oem.settings", context3.getString(R.string.cat_open_original), null, SupportLevel.OEM_SCREEN, null, null, null, new ActionDispatcher(27), 180), OemSettings.createOemScreen("oem.info", context3.getString(R.string.cat_system_information), "Settings://com.xgimi.settings.system/systemInfo"), OemSettings.createOemScreen("oem.source", context3.getString(R.string.cat_signal_source), "Settings://com.xgimi.settings.signalSource/")}), new DiagSupplier(7));
            // Plain message text. Kind 6 uses it as the body of the Info entry it adds when no
            // input sources were found.
            case 3:
                return this.context.getString(R.string.cat_no_android_inputs);
            // Builds the picture group in a ListBuilder. The order of the add calls is the
            // on-screen order: the image header, mode, the four sliders, aspect, noise reduction
            // and motion smoothing, then the colour header and colour settings, and finally the
            // tools header with two actions.
            case 4:
                Context context4 = this.context;
                String string3 = context4.getString(R.string.settings_picture);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                ListBuilder createBuffer = UpdateHelper.createBuffer();
                String string4 = context4.getString(R.string.picture_image_header);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                createBuffer.add(new Header("picture.image", string4));
                // The picture-mode Choice gets its options from a kind 7 loader, which appends the
                // device's current mode when that mode is not in the fixed list.
                createBuffer.add(OemSettings.decorate(context4, new Choice("picture.mode", context4.getString(R.string.picture_mode_title), null, null, new SettingsLoader(context4, 7), new SystemQueryTask(21), new ActionDispatcher(23), 28)));
                // i runs 0..3 and selects the key suffix, the label, and the index given to
                // DispatchTask and IndexedAction. The label array order must therefore match the
                // indices the controls use, for example i = 2 is saturation. Each slider covers
                // 0..100.
                for (int i = 0; i < 4; i++) {
                    // The keys are "picture.item0" through "picture.item3", so changing the loop
                    // bounds or order also changes the keys, the labels and the index handed to
                    // the controls together.
                    createBuffer.add(OemSettings.withCallbacks(new SliderSetting("picture.item" + i, context4.getString(new Integer[]{Integer.valueOf(R.string.picture_brightness), Integer.valueOf(R.string.picture_contrast), Integer.valueOf(R.string.picture_saturation), Integer.valueOf(R.string.picture_sharpness)}[i].intValue()), null, 0, 100, 0, new app.settings.DispatchTask(i, 0), new IndexedAction(i, 4), new ValueMapper(11), 156)));
                }
                // The aspect Choice gets its options from a kind 10 loader, which, like kind 7,
                // appends a current value that is missing from the list.
                createBuffer.add(OemSettings.decorate(context4, new Choice("picture.aspect", context4.getString(R.string.picture_aspect), null, null, new SettingsLoader(context4, 10), new SystemQueryTask(22), new ActionDispatcher(24), 28)));
                createBuffer.add(OemSettings.createSetting(context4, "picture.nr", context4.getString(R.string.picture_noise_reduction), OemSettings.resIdsToListItems(context4, R.string.common_off, R.string.cat_low, R.string.cat_medium, R.string.cat_high, R.string.cat_automatic), new SystemQueryTask(23), new ActionDispatcher(26), null, null, 224));
                // The reader and writer for motion smoothing are bound references to
                // TvControl.instance's motionSmoothing getter and setMotionSmoothing setter. The
                // name and descriptor strings have to match those methods' real signatures.
                createBuffer.add(OemSettings.createSetting(context4, "picture.memc", context4.getString(R.string.picture_memc), OemSettings.resIdsToListItems(context4, R.string.common_off, R.string.cat_low, R.string.cat_medium, R.string.cat_high, R.string.cat_oem_original_frame), new StateQuery(0, TvControl.instance, TvControl.class, "motionSmoothing", "motionSmoothing()I", 0, 0, 7), new SettingsCommand(1, TvControl.instance, TvControl.class, "setMotionSmoothing", "setMotionSmoothing(I)V", 0, 0, 2), null, null, 224));
                String string5 = context4.getString(R.string.picture_color_header);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                createBuffer.add(new Header("picture.detail", string5));
                String string6 = context4.getString(R.string.picture_gamma);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                // IntRange(0, 8, 1) includes both ends, so the gamma list has nine options whose
                // stored values are 0 through 8.
                IntProgression intProgression = new IntRange(0, 8, 1);
                ArrayList arrayList = new ArrayList(CollectionUtils2.sizeOf(intProgression));
                Iterator it = intProgression.iterator();
                while (true) {
                    IntProgressionIterator intProgressionIterator = (IntProgressionIterator) it;
                    // hasNext is read as a field of IntProgressionIterator, not called as a
                    // method. The loop ends when the progression is used up.
                    if (!intProgressionIterator.hasNext) {
                        break;
                    }
                    int nextInt = intProgressionIterator.nextInt();
                    // Each label is 1.8 plus 0.1 times the index, printed with one decimal.
                    // Example: 0 gives "1.8", 4 gives "2.2" and 8 gives "2.6". Locale.ROOT keeps
                    // the decimal point a dot on every device locale, and %.1f rounds away
                    // floating error such as 2.2000000000000002.
                    String format = String.format(Locale.ROOT, "%.1f", Arrays.copyOf(new Object[]{(nextInt * 0.1d) + 1.8d}, 1));
                    // The Option keeps the index as its value, not the gamma number, so the gamma
                    // control works with 0..8.
                    arrayList.add(new Option(format, nextInt));
                }
                TvControl tvControl = TvControl.instance;
                createBuffer.add(OemSettings.createSetting(context4, "picture.gamma", string6, arrayList, new StateQuery(0, tvControl, TvControl.class, "gammaLevel", "gammaLevel()I", 0, 0, 8), new ActionDispatcher(12), null, null, 224));
                createBuffer.add(OemSettings.createSetting(context4, "picture.local", context4.getString(R.string.picture_local_contrast), OemSettings.resIdsToListItems(context4, R.string.common_off, R.string.cat_low, R.string.cat_medium, R.string.cat_high), new StateQuery(0, tvControl, TvControl.class, "localContrast", "localContrast()I", 0, 0, 9), new ActionDispatcher(13), null, null, 224));
                createBuffer.add(OemSettings.createOemItem("picture.dynamic", context4.getString(R.string.picture_dynamic_contrast), new StateQuery(0, tvControl, TvControl.class, "dynamicContrast", "dynamicContrast()Z", 0, 0, 10), new ActionDispatcher(14), null, null, 112));
                createBuffer.add(OemSettings.createOemItem("picture.ai", context4.getString(R.string.picture_ai_contrast), new StateQuery(0, tvControl, TvControl.class, "aiContrast", "aiContrast()Z", 0, 0, 11), new ActionDispatcher(15), null, null, 112));
                createBuffer.add(OemSettings.createOemItem("picture.resolution", context4.getString(R.string.picture_super_resolution), new StateQuery(0, tvControl, TvControl.class, "superResolution", "superResolution()Z", 0, 0, 12), new ActionDispatcher(16), null, null, 112));
                createBuffer.add(OemSettings.createOemItem("picture.color", context4.getString(R.string.picture_color_optimization), new StateQuery(0, tvControl, TvControl.class, "colorOptimization", "colorOptimization()Z", 0, 0, 13), new ActionDispatcher(17), null, null, 112));
                String string7 = context4.getString(R.string.picture_color_space);
                Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                // The list order is the display order. The first number in each pair is the value
                // that DisplayControl reads and applies, which is why the values are not
                // ascending.
                ArrayList listItems = OemSettings.toListItems(context4, new Pair[]{new Pair(4, Integer.valueOf(R.string.cat_native)), new Pair(1, Integer.valueOf(R.string.cat_bt2020)), new Pair(7, Integer.valueOf(R.string.cat_adobe_rgb)), new Pair(2, Integer.valueOf(R.string.cat_dci_p3)), new Pair(3, Integer.valueOf(R.string.cat_rec709))});
                DisplayControl displayControl = DisplayControl.instance;
                // Colour space is the one setting in this group that reads and writes through
                // DisplayControl by name, using colorSpace and applyColorSpace.
                createBuffer.add(OemSettings.createSetting(context4, "picture.colorspace", string7, listItems, new StateQuery(0, displayControl, DisplayControl.class, "colorSpace", "colorSpace()I", 0, 0, 14), new SettingsCommand(1, displayControl, DisplayControl.class, "applyColorSpace", "applyColorSpace(I)V", 0, 0, 3), null, null, 192));
                createBuffer.add(OemSettings.createOemItem("picture.hdrtone", context4.getString(R.string.picture_hdr_tone), new StateQuery(0, tvControl, TvControl.class, "hdrToneMapping", "hdrToneMapping()Z", 0, 0, 15), new SettingsCommand(1, tvControl, TvControl.class, "applyHdrToneMapping", "applyHdrToneMapping(Z)V", 0, 0, 4), null, new SystemQueryTask(20), 32));
                createBuffer.add(OemSettings.createOemItem("picture.black", context4.getString(R.string.picture_dynamic_black), new StateQuery(0, displayControl, DisplayControl.class, "dynamicBlack", "dynamicBlack()Z", 0, 0, 16), new ActionDispatcher(18), null, null, 112));
                createBuffer.add(OemSettings.createOemItem("picture.rainbow", context4.getString(R.string.picture_rainbow), new StateQuery(0, displayControl, DisplayControl.class, "antiRainbow", "antiRainbow()Z", 0, 0, 17), new ActionDispatcher(19), null, null, 112));
                // HDMI range options are automatic, full and limited, listed in that order.
                createBuffer.add(OemSettings.createSetting(context4, "picture.range", context4.getString(R.string.picture_hdmi_range), OemSettings.resIdsToListItems(context4, R.string.cat_automatic, R.string.cat_range_full, R.string.cat_range_limited), new StateQuery(0, tvControl, TvControl.class, "hdmiRange", "hdmiRange()I", 0, 0, 18), new ActionDispatcher(20), null, null, 224));
                String string8 = context4.getString(R.string.picture_tools);
                Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                createBuffer.add(new Header("picture.tools", string8));
                createBuffer.add(new Action("picture.patterns", context4.getString(R.string.picture_patterns), null, SupportLevel.VERIFIED, null, null, null, new ActionDispatcher(21), 180));
                createBuffer.add(new Action("picture.profiles", context4.getString(R.string.picture_profiles), context4.getString(R.string.picture_profiles_detail), SupportLevel.VERIFIED, null, null, null, new ActionDispatcher(22), 176));
                // finishBuffer turns the builder into the final list handed to the group. It is
                // called once, after every add.
                return new OptionGroup("picture", string3, UpdateHelper.finishBuffer(createBuffer), new DiagSupplier(7));
            // Reads the key-tone setting for the sound group's "sound.keys" toggle. Any non-zero
            // value gives true. A missing setting makes getInt throw, and the catch turns that
            // into null, not false.
            case 5:
                LinkedHashMap linkedHashMap8 = OemSettings.labelResIds;
                Context context5 = this.context;
                Boolean bool;
                try {
                    Intrinsics.checkNotNullParameter(context5, "context");
                    bool = Settings.System.getInt(context5.getContentResolver(), "sound_effects_enabled") != 0;
                } catch (Throwable unused) {
                    bool = null;
                }
                return bool;
            // Builds the inputs group. The source list sits in a shared ObjectRef so that each
            // source's Action callbacks and the group's final DispatchTask2 all read whatever list
            // the holder contains when they run.
            case 6:
                Context context6 = this.context;
                TvInputRepository tvInputRepository = new TvInputRepository(context6);
                ObjectRef objectRef = new ObjectRef();
                List list = null;
                try {
                    // Any failure while building inputs is swallowed. Together with the null check
                    // below, this means the screen still builds with an empty source list.
                    list = tvInputRepository.buildInputs(null).sources;
                } catch (Throwable unused2) {
                }
                if (list == null) {
                    list = EmptyList.INSTANCE;
                }
                objectRef.element = list;
                String string9 = context6.getString(R.string.home_inputs);
                Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                ListBuilder createBuffer2 = UpdateHelper.createBuffer();
                String string10 = context6.getString(R.string.cat_hdmi_inputs);
                Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                createBuffer2.add(new Header("inputs.sources", string10));
                // Entries are added in the order given by SortComparator kind 0 on a sorted copy.
                // The holder keeps the list in the order the repository returned it.
                Iterator it2 = CollectionUtils.sortedWith((Iterable) objectRef.element, new SortComparator(0)).iterator();
                while (it2.hasNext()) {
                    InputSource inputSource = (InputSource) it2.next();
                    // Each source gets the key "inputs.source." plus its id, so two sources with
                    // the same id would produce duplicate keys. The callbacks capture the holder,
                    // the source and, for the click, the repository.
                    createBuffer2.add(new Action("inputs.source." + inputSource.id, inputSource.label, null, HomeSupport.defaultSupport, new DispatchTask2(objectRef, inputSource, 2), null, new ActionTask2(objectRef, inputSource, context6, 0), new DispatchCallback(tvInputRepository, inputSource, 0), 36));
                }
                // The "no inputs" Info is added only when the list is empty. Its text comes from a
                // kind 3 loader, and the signal-source link below is added in either case.
                if (((List) objectRef.element).isEmpty()) {
                    String string11 = context6.getString(R.string.cat_hdmi_inputs);
                    Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
                    createBuffer2.add(new Info("inputs.none", string11, null, new SettingsLoader(context6, 3), 12));
                }
                String string12 = context6.getString(R.string.cat_signal_source);
                Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
                createBuffer2.add(OemSettings.createOemScreen("inputs.source.screen", string12, "Settings://com.xgimi.settings.signalSource/"));
                String string13 = context6.getString(R.string.cat_hdmi_control);
                Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
                createBuffer2.add(new Header("inputs.hdmi", string13));
                // The CEC toggle reads through SystemQueryTask 10 and writes through
                // GimiCommonCheck.setCecEnabled.
                createBuffer2.add(OemSettings.withCallbacks(new ToggleSetting("inputs.cec", context6.getString(R.string.cat_hdmi_cec), null, new SystemQueryTask(10), new SettingsCommand(1, GimiCommonCheck.INSTANCE, GimiCommonCheck.class, "setCecEnabled", "setCecEnabled(Z)V", 0, 0, 1), 28)));
                createBuffer2.add(OemSettings.createOemItem("inputs.wake", context6.getString(R.string.cat_cec_wake), new StateQuery(0, TvControl.instance, TvControl.class, "cecWakeUp", "cecWakeUp()Z", 0, 0, 5), new ActionDispatcher(3), null, null, 112));
                createBuffer2.add(OemSettings.createOemItem("inputs.auto", context6.getString(R.string.cat_hdmi_auto_switch), new StateQuery(0, SystemControl.instance, SystemControl.class, "hdmiAutoSwitch", "hdmiAutoSwitch()Z", 0, 0, 6), new ActionDispatcher(4), null, null, 112));
                // Game enhancement offers off, on and automatic. It reads and writes through
                // DisplayControl's gameMode and applyGameMode and passes SystemQueryTask 11 as an
                // extra supplier.
                createBuffer2.add(OemSettings.createSetting(context6, "inputs.game", context6.getString(R.string.cat_game_enhancement), OemSettings.resIdsToListItems(context6, R.string.common_off, R.string.common_on, R.string.cat_automatic), new StateQuery(0, DisplayControl.instance, DisplayControl.class, "gameMode", "gameMode()I", 0, 0, 3), new SettingsCommand(1, DisplayControl.instance, DisplayControl.class, "applyGameMode", "applyGameMode(I)V", 0, 0, 0), null, new SystemQueryTask(11), 64));
                createBuffer2.add(OemSettings.createSetting(context6, "inputs.gamespeed", context6.getString(R.string.cat_game_latency), OemSettings.resIdsToListItems(context6, R.string.cat_oem_basic, R.string.cat_oem_top_speed), new SystemQueryTask(12), new ActionDispatcher(25), null, new SystemQueryTask(27), 64));
                createBuffer2.add(OemSettings.createOemItem("inputs.allm", context6.getString(R.string.cat_allm), new StateQuery(0, TvControl.instance, TvControl.class, "allm", "allm()Z", 0, 0, 4), new ValueMapper(4), null, new DiagSupplier(2), 32));
                createBuffer2.add(new Info("inputs.edid", context6.getString(R.string.cat_edid_version), null, new DiagSupplier(4), 12));
                // Unlike the other groups, this one receives a DispatchTask2 over the shared
                // source holder and the repository as its last argument, not DiagSupplier 7.
                return new OptionGroup("inputs", string9, UpdateHelper.finishBuffer(createBuffer2), new DispatchTask2(objectRef, tvInputRepository, 1));
            // Options for picture mode. The fixed list is returned as is unless the current mode
            // can be read and is missing from it; in that case one more Option carrying the
            // current value is appended.
            case 7:
                Context context7 = this.context;
                ArrayList listItems2 = OemSettings.toListItems(context7, new Pair[]{new Pair(10, Integer.valueOf(R.string.cat_oem_ai)), new Pair(1, Integer.valueOf(R.string.cat_oem_movie)), new Pair(9, Integer.valueOf(R.string.cat_oem_sport)), new Pair(40, Integer.valueOf(R.string.cat_oem_bright)), new Pair(29, Integer.valueOf(R.string.cat_oem_master_accuracy)), new Pair(5, Integer.valueOf(R.string.cat_oem_performance))});
                Integer num = null;
                try {
                    // A null proxy is turned into an exception so that the same catch as for a
                    // failing pictureMode() call leaves num null, and the fixed list is returned
                    // unchanged.
                    if (XgimiServiceManager.instance.awaitProxy(0L) == null) {
                        throw new IllegalStateException("XGIMI service unavailable");
                    }
                    num = AspectControl.pictureMode();
                } catch (Throwable unused3) {
                }
                if (num != null) {
                    // Returns early when the current value already has an option, so no duplicate
                    // entry is ever appended.
                    if (!listItems2.isEmpty()) {
                        Iterator it3 = listItems2.iterator();
                        while (it3.hasNext()) {
                            if (((Option) it3.next()).value == num.intValue()) {
                                return listItems2;
                            }
                        }
                    }
                    int intValue = num.intValue();
                    // Values 2 and 26 each get their own label resource. Any other unknown value
                    // gets the custom-value label formatted with the number. Example: a current
                    // mode of 99 appends an Option labelled from cat_custom_value with 99 and
                    // value 99.
                    return CollectionUtils.plusElement(listItems2, new Option(intValue != 2 ? intValue != 26 ? context7.getString(R.string.cat_custom_value, num) : context7.getString(R.string.cat_oem_hdr_vivid) : context7.getString(R.string.cat_oem_imax), num.intValue()));
                }
                return listItems2;
            // Builds the projection group. The colour temperature presets in listItems3 are shared
            // by the editable Choice and the read-only Info below, so both show the same labels
            // for the same values.
            case 8:
                LinkedHashMap linkedHashMap = OemSettings.labelResIds;
                Context context8 = this.context;
                ArrayList listItems3 = OemSettings.toListItems(context8, new Pair[]{new Pair(0, Integer.valueOf(R.string.cat_oem_standard)), new Pair(16, Integer.valueOf(R.string.cat_oem_movie)), new Pair(24, Integer.valueOf(R.string.cat_d65)), new Pair(17, Integer.valueOf(R.string.cat_oem_balanced))});
                String string14 = context8.getString(R.string.settings_projection);
                Intrinsics.checkNotNullExpressionValue(string14, "getString(...)");
                String string15 = context8.getString(R.string.cat_focus_alignment);
                Intrinsics.checkNotNullExpressionValue(string15, "getString(...)");
                Header header = new Header("projection.focus", string15);
                String string16 = context8.getString(R.string.cat_autofocus_now);
                Intrinsics.checkNotNullExpressionValue(string16, "getString(...)");
                // The autofocus Action is marked SupportLevel.UNTESTED and runs through
                // ActionDispatcher 28.
                Action action = new Action("projection.autofocus", string16, context8.getString(R.string.cat_autofocus_detail), SupportLevel.UNTESTED, null, null, null, new ActionDispatcher(28), 240);
                String string17 = context8.getString(R.string.cat_manual_focus);
                Intrinsics.checkNotNullExpressionValue(string17, "getString(...)");
                // Manual focus is marked SupportLevel.OEM_SCREEN and dispatches through
                // ValueMapper 2.
                Action action2 = new Action("projection.manualfocus", string17, null, SupportLevel.OEM_SCREEN, null, null, null, new ValueMapper(2), 180);
                String string18 = context8.getString(R.string.cat_smart_focus);
                Intrinsics.checkNotNullExpressionValue(string18, "getString(...)");
                Setting createOemItem = OemSettings.createOemItem("projection.smartfocus", string18, new StateQuery(0, ProjectorFocusControl.instance, ProjectorFocusControl.class, "smartFocus", "smartFocus()Z", 0, 0, 24), new ValueMapper(3), context8.getString(R.string.cat_smart_focus_detail), null, 80);
                String string19 = context8.getString(R.string.cat_realtime_keystone);
                Intrinsics.checkNotNullExpressionValue(string19, "getString(...)");
                Setting createOemItem2 = OemSettings.createOemItem("projection.realtime", string19, new StateQuery(0, MotionDetectionControl.instance, MotionDetectionControl.class, "realtimeKeystone", "realtimeKeystone()Z", 0, 0, 25), new ValueMapper(5), null, null, 112);
                String string20 = context8.getString(R.string.cat_boot_keystone);
                Intrinsics.checkNotNullExpressionValue(string20, "getString(...)");
                Setting createOemItem3 = OemSettings.createOemItem("projection.bootkeystone", string20, new StateQuery(0, FactoryControl.instance, FactoryControl.class, "bootKeystone", "bootKeystone()Z", 0, 0, 26), new SettingsCommand(1, FactoryControl.instance, FactoryControl.class, "setBootKeystone", "setBootKeystone(Z)V", 0, 0, 7), null, null, 112);
                String string21 = context8.getString(R.string.cat_obstacle_avoidance);
                Intrinsics.checkNotNullExpressionValue(string21, "getString(...)");
                Setting createOemItem4 = OemSettings.createOemItem("projection.obstacle", string21, new StateQuery(0, ProjectorFocusControl.instance, ProjectorFocusControl.class, "obstacleAvoid", "obstacleAvoid()Z", 0, 0, 27), new ValueMapper(6), null, null, 112);
                String string22 = context8.getString(R.string.cat_screen_alignment);
                Intrinsics.checkNotNullExpressionValue(string22, "getString(...)");
                Setting createOemItem5 = OemSettings.createOemItem("projection.align", string22, new StateQuery(0, ProjectorFocusControl.instance, ProjectorFocusControl.class, "screenAlign", "screenAlign()Z", 0, 0, 19), new ValueMapper(7), null, null, 96);
                String string23 = context8.getString(R.string.cat_keystone);
                Intrinsics.checkNotNullExpressionValue(string23, "getString(...)");
                Action createOemScreen = OemSettings.createOemScreen("projection.keystone", string23, "Settings://com.xgimi.settings.picture/keyStone");
                String string24 = context8.getString(R.string.cat_zoom_shift);
                Intrinsics.checkNotNullExpressionValue(string24, "getString(...)");
                Action createOemScreen2 = OemSettings.createOemScreen("projection.zoom", string24, "Settings://com.xgimi.settings.picture/zoom_and_optical_shift");
                String string25 = context8.getString(R.string.cat_image_position);
                Intrinsics.checkNotNullExpressionValue(string25, "getString(...)");
                Action createOemScreen3 = OemSettings.createOemScreen("projection.move", string25, "Settings://com.xgimi.settings.picture/only_move");
                String string26 = context8.getString(R.string.cat_screen_rotation);
                Intrinsics.checkNotNullExpressionValue(string26, "getString(...)");
                Action createOemScreen4 = OemSettings.createOemScreen("projection.rotate", string26, "Settings://com.xgimi.settings.picture/rotate");
                String string27 = context8.getString(R.string.cat_angle_monitor);
                Intrinsics.checkNotNullExpressionValue(string27, "getString(...)");
                Action createOemScreen5 = OemSettings.createOemScreen("projection.angle", string27, "Settings://com.xgimi.settings.more/angle_monitor");
                String string28 = context8.getString(R.string.cat_placement);
                Intrinsics.checkNotNullExpressionValue(string28, "getString(...)");
                Header header2 = new Header("projection.placement", string28);
                String string29 = context8.getString(R.string.cat_placement);
                Intrinsics.checkNotNullExpressionValue(string29, "getString(...)");
                // The four mount positions are listed in the order front table, front ceiling,
                // rear table, rear ceiling. They are read through DisplayControl.putMode and
                // written through ValueMapper 8.
                Setting createSetting = OemSettings.createSetting(context8, "projection.mount", string29, OemSettings.resIdsToListItems(context8, R.string.cat_front_table, R.string.cat_front_ceiling, R.string.cat_rear_table, R.string.cat_rear_ceiling), new StateQuery(0, DisplayControl.instance, DisplayControl.class, "putMode", "putMode()I", 0, 0, 20), new ValueMapper(8), null, null, 192);
                String string30 = context8.getString(R.string.cat_auto_orientation);
                Intrinsics.checkNotNullExpressionValue(string30, "getString(...)");
                Setting createOemItem6 = OemSettings.createOemItem("projection.orientation", string30, new StateQuery(0, MotionDetectionControl.instance, MotionDetectionControl.class, "autoReverse", "autoReverse()Z", 0, 0, 21), new ValueMapper(9), null, null, 96);
                String string31 = context8.getString(R.string.cat_light_safety);
                Intrinsics.checkNotNullExpressionValue(string31, "getString(...)");
                Header header3 = new Header("projection.light", string31);
                String string32 = context8.getString(R.string.cat_ambient_light);
                Intrinsics.checkNotNullExpressionValue(string32, "getString(...)");
                Setting createOemItem7 = OemSettings.createOemItem("projection.ambient", string32, new StateQuery(0, DisplayControl.instance, DisplayControl.class, "ambientAdapt", "ambientAdapt()Z", 0, 0, 22), new ValueMapper(10), null, null, 112);
                String string33 = context8.getString(R.string.cat_wall_color);
                Intrinsics.checkNotNullExpressionValue(string33, "getString(...)");
                // Wall colour offers only off and on. Its state comes from DiagSupplier 1, not
                // from a bound control reference.
                Setting createSetting2 = OemSettings.createSetting(context8, "projection.wallcolor", string33, OemSettings.resIdsToListItems(context8, R.string.common_off, R.string.common_on), new DiagSupplier(1), new ActionDispatcher(29), null, null, 192);
                String string34 = context8.getString(R.string.cat_iris);
                Intrinsics.checkNotNullExpressionValue(string34, "getString(...)");
                String string35 = context8.getString(R.string.cat_dynamic);
                Intrinsics.checkNotNullExpressionValue(string35, "getString(...)");
                // A "dynamic" option with value 0 is placed before the fixed apertures, so the
                // final list is dynamic followed by the five aperture values.
                List singletonList = UpdateHelper.toSingletonList(new Option(string35, 0));
                Iterable<Integer> list2 = ByteUtils.toList(new Integer[]{20, 30, 40, 55, 70});
                ArrayList arrayList2 = new ArrayList(CollectionUtils2.sizeOf(list2));
                for (Integer num2 : list2) {
                    int intValue2 = num2.intValue();
                    // Each aperture label divides the stored value by ten. Example: 20 becomes
                    // "2.0", 55 becomes "5.5" and 70 becomes "7.0", while the Option keeps the
                    // integer value.
                    float f = intValue2 / 10.0f;
                    String format2 = String.format(Locale.ROOT, "%.1f", Arrays.copyOf(new Object[]{Float.valueOf(f)}, 1));
                    String string36 = context8.getString(R.string.cat_iris_aperture, format2);
                    Intrinsics.checkNotNullExpressionValue(string36, "getString(...)");
                    arrayList2.add(new Option(string36, intValue2));
                }
                Setting createSetting3 = OemSettings.createSetting(context8, "projection.iris", string34, CollectionUtils.plus(singletonList, arrayList2), new StateQuery(0, TvControl.instance, TvControl.class, "irisLevel", "irisLevel()I", 0, 0, 23), new ValueMapper(0), null, null, 224);
                String string37 = context8.getString(R.string.cat_laser_brightness);
                Intrinsics.checkNotNullExpressionValue(string37, "getString(...)");
                // The laser brightness slider runs from 1 to 10. It writes through
                // DisplayControl.applyLumensLevel, with SettingsWriteAction kind 12 passed as a
                // further callback.
                Setting withCallbacks = OemSettings.withCallbacks(new SliderSetting("projection.laser", string37, null, 1, 10, 0, new SystemQueryTask(24), new SettingsCommand(1, DisplayControl.instance, DisplayControl.class, "applyLumensLevel", "applyLumensLevel(I)V", 0, 0, 5), new SettingsWriteAction(context8, 12), 156));
                String string38 = context8.getString(R.string.cat_color_temperature);
                Intrinsics.checkNotNullExpressionValue(string38, "getString(...)");
                // The colour temperature Choice takes its options from FilteredListTask over the
                // shared presets, with SystemQueryTask 25 and 26 and ValueMapper 1 as its other
                // callbacks.
                Choice createSetting4 = OemSettings.decorate(context8, new Choice("projection.temperature", string38, null, new SystemQueryTask(25), new FilteredListTask(0, listItems3), new SystemQueryTask(26), new ValueMapper(1), 12));
                String string39 = context8.getString(R.string.cat_color_temperature_read_only);
                Intrinsics.checkNotNullExpressionValue(string39, "getString(...)");
                // The read-only companion Info uses CategorySupplier kind 2 over the same presets,
                // with SystemQueryTask 28 as its first supplier.
                Info info = new Info("projection.temperature.ai", string39, new SystemQueryTask(28), new CategorySupplier(listItems3, context8, 2), 4);
                String string40 = context8.getString(R.string.cat_adjust_color_temperature);
                Intrinsics.checkNotNullExpressionValue(string40, "getString(...)");
                Action createOemScreen6 = OemSettings.createOemScreen("projection.temperature.screen", string40, "Settings://com.xgimi.settings/light");
                String string41 = context8.getString(R.string.cat_eye_protection);
                Intrinsics.checkNotNullExpressionValue(string41, "getString(...)");
                // Eye protection is shown as on/off text produced by a kind 11 loader, not as a
                // toggle.
                Info info2 = new Info("projection.eye", string41, null, new SettingsLoader(context8, 11), 12);
                String string42 = context8.getString(R.string.cat_eye_protection_settings);
                Intrinsics.checkNotNullExpressionValue(string42, "getString(...)");
                Action createOemScreen7 = OemSettings.createOemScreen("projection.eye.screen", string42, "Settings://com.xgimi.settings.general/eye_protection");
                String string43 = context8.getString(R.string.cat_3d_mode);
                Intrinsics.checkNotNullExpressionValue(string43, "getString(...)");
                // The 3D Choice takes its options from a kind 12 loader, which keeps only formats
                // the display reports as supported. It writes through
                // DisplayControl.applyStereoFormat.
                Choice decorate = OemSettings.decorate(context8, new Choice("projection.3d", string43, SupportLevel.UNTESTED, new SystemQueryTask(29), new SettingsLoader(context8, 12), new DiagSupplier(0), new SettingsCommand(1, DisplayControl.instance, DisplayControl.class, "applyStereoFormat", "applyStereoFormat(I)V", 0, 0, 6), 4));
                String string44 = context8.getString(R.string.cat_original_3d);
                Intrinsics.checkNotNullExpressionValue(string44, "getString(...)");
                Action createOemScreen8 = OemSettings.createOemScreen("projection.3d.screen", string44, "Settings://com.xgimi.settings.picture/3d_setting");
                String string45 = context8.getString(R.string.cat_device_temperature);
                Intrinsics.checkNotNullExpressionValue(string45, "getString(...)");
                // Device temperature text comes from a kind 13 loader and is absent when the
                // sensor cannot be read.
                Info info3 = new Info("projection.device.temperature", string45, null, new SettingsLoader(context8, 13), 12);
                String string46 = context8.getString(R.string.cat_light_brightness);
                Intrinsics.checkNotNullExpressionValue(string46, "getString(...)");
                // The array order is the on-screen order of the projection group. The last entry,
                // a light screen link, is created inline.
                return new OptionGroup("projection", string14, ByteUtils.toList(new Setting[]{header, action, action2, createOemItem, createOemItem2, createOemItem3, createOemItem4, createOemItem5, createOemScreen, createOemScreen2, createOemScreen3, createOemScreen4, createOemScreen5, header2, createSetting, createOemItem6, header3, createOemItem7, createSetting2, createSetting3, withCallbacks, createSetting4, info, createOemScreen6, info2, createOemScreen7, decorate, createOemScreen8, info3, OemSettings.createOemScreen("projection.light.screen", string46, "Settings://com.xgimi.settings/light")}), new DiagSupplier(7));
            // Builds the sound group. listItems4 holds the audio output labels with values 0 to 4,
            // 6 and 7; value 5 has no label. It is shared by the output Choice and the
            // automatic-output Info.
            case 9:
                LinkedHashMap linkedHashMap2 = OemSettings.labelResIds;
                ArrayList listItems4 = OemSettings.toListItems(this.context, new Pair[]{new Pair(0, Integer.valueOf(R.string.cat_projector_speakers)), new Pair(1, Integer.valueOf(R.string.cat_optical)), new Pair(2, Integer.valueOf(R.string.cat_arc_earc)), new Pair(3, Integer.valueOf(R.string.common_bluetooth)), new Pair(4, Integer.valueOf(R.string.cat_headphones)), new Pair(6, Integer.valueOf(R.string.cat_usb_audio)), new Pair(7, Integer.valueOf(R.string.cat_external_speaker))});
                Context context9 = this.context;
                String string47 = context9.getString(R.string.settings_sound);
                Intrinsics.checkNotNullExpressionValue(string47, "getString(...)");
                String string48 = context9.getString(R.string.cat_sound_mode);
                Intrinsics.checkNotNullExpressionValue(string48, "getString(...)");
                LinkedHashMap linkedHashMap3 = OemSettings.labelResIds;
                // Sound mode options are taken from every entry of OemSettings.labelResIds, in
                // that map's insertion order, with the key as the value and the resource string as
                // the label.
                ArrayList arrayList3 = new ArrayList(linkedHashMap3.size());
                for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap3.entrySet()) {
                    int intValue3 = ((Number) entry.getKey()).intValue();
                    String string49 = context9.getString(((Number) entry.getValue()).intValue());
                    Intrinsics.checkNotNullExpressionValue(string49, "getString(...)");
                    arrayList3.add(new Option(string49, intValue3));
                }
                // The array order is the on-screen order. The final key-tone toggle reads through
                // a kind 5 loader, so a null from that reader reaches the toggle when the setting
                // is missing.
                List list3 = ByteUtils.toList(new Setting[]{OemSettings.createSetting(context9, "sound.mode", string48, arrayList3, new ActionTask(0, AudioManagerClient.INSTANCE, AudioManagerClient.class, "soundEffect", "soundEffect()I", 0, 0, 0), new ActionDispatcher(5), null, null, 224), OemSettings.createOemItem("sound.dts", context9.getString(R.string.cat_dts_compression), new SystemQueryTask(17), new ActionDispatcher(7), null, null, 112), OemSettings.createOemItem("sound.leveling", context9.getString(R.string.cat_volume_leveling), new ActionTask(0, AudioManagerClient.INSTANCE, AudioManagerClient.class, "volumeLeveling", "volumeLeveling()Z", 0, 0, 1), new SettingsCommand(1, AudioManagerClient.INSTANCE, AudioManagerClient.class, "applyVolumeLeveling", "applyVolumeLeveling(Z)V", 0, 0, 9), null, null, 96), OemSettings.createSetting(context9, "sound.dialogue", context9.getString(R.string.cat_dialogue_enhancement), OemSettings.resIdsToListItems(context9, R.string.common_off, R.string.cat_low, R.string.cat_medium, R.string.cat_high), new ActionTask(0, AudioManagerClient.INSTANCE, AudioManagerClient.class, "dialogueEnhance", "dialogueEnhance()I", 0, 0, 2), new ActionDispatcher(8), null, null, 224), OemSettings.createSetting(context9, "sound.switch", context9.getString(R.string.cat_audio_switching), OemSettings.resIdsToListItems(context9, R.string.cat_automatic, R.string.cat_manual), new StateQuery(0, AudioManagerClient.INSTANCE, AudioManagerClient.class, "switchMode", "switchMode()I", 0, 0, 28), new ActionDispatcher(9), null, null, 224), OemSettings.createOemItem("sound.earc", context9.getString(R.string.cat_earc), new StateQuery(0, TvControl.instance, TvControl.class, "earc", "earc()Z", 0, 0, 29), new ActionDispatcher(10), null, null, 112), OemSettings.decorate(context9, new Choice("sound.output", context9.getString(R.string.quick_audio_output), SupportLevel.UNTESTED, new SystemQueryTask(18), new CategorySupplier(listItems4, context9, 1), new SystemQueryTask(19), new ActionDispatcher(11), 4)), new Info("sound.output.auto", context9.getString(R.string.cat_audio_output_automatic), new SystemQueryTask(13), new CategorySupplier(listItems4, context9, 0), 4), OemSettings.createSetting(context9, "sound.format", context9.getString(R.string.cat_digital_audio_format), OemSettings.resIdsToListItems(context9, R.string.cat_pcm, R.string.cat_passthrough, R.string.cat_automatic), new SystemQueryTask(14), new SettingsCommand(1, AudioControl.instance, AudioControl.class, "setFormat", "setFormat(I)V", 0, 0, 8), context9.getString(R.string.cat_digital_audio_detail), null, 160), OemSettings.withCallbacks(new SliderSetting("sound.bluetoothdelay", context9.getString(R.string.cat_bluetooth_delay), new SystemQueryTask(15), 0, 200, 10, new SystemQueryTask(16), new ActionDispatcher(6), new SettingsWriteAction(context9, 10), 4)), OemSettings.createOemScreen("sound.output.screen", context9.getString(R.string.cat_choose_audio_output), "Settings://com.xgimi.settings.sound/soundOutput"), OemSettings.createOemScreen("sound.effects.screen", context9.getString(R.string.cat_sound_effects), "Settings://com.xgimi.settings.sound/soundEffects"), new ToggleSetting("sound.keys", context9.getString(R.string.cat_key_tones), null, new SettingsLoader(context9, 5), new SettingsWriteAction(context9, 11), 28)});
                return new OptionGroup("sound", string47, list3, new DiagSupplier(7));
            // Options for aspect ratio, following the same pattern as kind 7: the fixed list, plus
            // one appended Option when the device reports a value that is not in it.
            case 10:
                LinkedHashMap linkedHashMap4 = OemSettings.labelResIds;
                Context context10 = this.context;
                ArrayList listItems5 = OemSettings.toListItems(context10, new Pair[]{new Pair(3, Integer.valueOf(R.string.cat_automatic)), new Pair(1, Integer.valueOf(R.string.cat_ratio_16_9)), new Pair(2, Integer.valueOf(R.string.cat_ratio_4_3)), new Pair(5, Integer.valueOf(R.string.cat_original))});
                Integer num4;
                try {
                    if (XgimiServiceManager.instance.awaitProxy(0L) == null) {
                        throw new IllegalStateException("XGIMI service unavailable");
                    }
                    num4 = AspectControl.getAspectRatio();
                } catch (Throwable unused4) {
                    num4 = null;
                }
                if (num4 != null) {
                    if (!listItems5.isEmpty()) {
                        Iterator it4 = listItems5.iterator();
                        while (true) {
                            if (!it4.hasNext()) {
                                break;
                            }
                            if (((Option) it4.next()).value == num4.intValue()) {
                                return listItems5;
                            }
                        }
                    }
                    int intValue4 = num4.intValue();
                    // Values 6 and 8 get their own ratio labels, and any other unknown value gets
                    // the "other" label formatted with the number. Example: a current value of 8
                    // appends the 16:10 label with value 8.
                    return CollectionUtils.plusElement(listItems5, new Option(intValue4 != 6 ? intValue4 != 8 ? context10.getString(R.string.cat_other_value, num4) : context10.getString(R.string.cat_ratio_16_10) : context10.getString(R.string.cat_ratio_21_9), num4.intValue()));
                }
                return listItems5;
            // Returns "on" or "off" text for the eye protection Info. It returns null when the
            // display manager codes are not available or when any call throws.
            case 11:
                LinkedHashMap linkedHashMap5 = OemSettings.labelResIds;
                try {
                    AidlProxy displayManager = DisplayControl.getDisplayManager();
                    DisplayManagerCodes displayManagerCodes = DisplayControl.codes;
                    String str = null;
                    if (displayManagerCodes != null) {
                        // The boolean result of SetupUtilsKt.setAndVerify for the
                        // getHumanDetectOnOff code picks the on or off string. The codes instance
                        // is only checked for null before this call.
                        if (SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.getHumanDetectOnOff)) {
                            str = this.context.getString(R.string.common_on);
                            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
                        } else {
                            str = this.context.getString(R.string.common_off);
                            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
                        }
                    }
                    return str;
                } catch (Throwable unused5) {
                    return null;
                }
            case 12:
                LinkedHashMap linkedHashMap6 = OemSettings.labelResIds;
                // Off has value 1 and is never filtered out. The other three formats are probed
                // one at a time below, so the result keeps the order of this list.
                ArrayList listItems6 = OemSettings.toListItems(this.context, new Pair[]{new Pair(1, Integer.valueOf(R.string.common_off)), new Pair(2, Integer.valueOf(R.string.cat_side_by_side)), new Pair(3, Integer.valueOf(R.string.cat_top_bottom)), new Pair(4, Integer.valueOf(R.string.cat_frame_packing))});
                ArrayList arrayList4 = new ArrayList();
                for (Object obj : listItems6) {
                    Option option = (Option) obj;
                    // Value 1 (off) is always kept. Every other format is kept only when
                    // DisplayControl.is3DFormatSupported returns exactly TRUE, so null, false or an
                    // exception drops it.
                    if (option.value != 1) {
                        Boolean supported = null;
                        try {
                            supported = DisplayControl.is3DFormatSupported(option.value);
                        } catch (Throwable unused6) {
                        }
                        if (!Intrinsics.areEqual(supported, Boolean.TRUE)) {
                            continue;
                        }
                    }
                    arrayList4.add(obj);
                }
                return arrayList4;
            // Returns formatted device temperature text. It returns null when the temperature
            // service is missing, when the read gives null or when anything throws.
            case 13:
                Context context11 = this.context;
                LinkedHashMap linkedHashMap7 = OemSettings.labelResIds;
                String str2 = null;
                try {
                    TemperatureCodes temperatureCodes = Defaults.defaultCode;
                    // The temperature service is looked up by its name string, and a null lookup
                    // result skips the read entirely.
                    AidlProxy service = ServiceManagerLookup.getService("ITemperatureManager");
                    Number num3 = null;
                    if (service != null) {
                        Defaults.defaultCode.getClass();
                        num3 = SetupUtilsKt.readInt(service, TemperatureCodes.getSystemTemperature);
                    }
                    if (num3 != null) {
                        // The integer read from the service is passed into the
                        // cat_temperature_value format string.
                        str2 = context11.getString(R.string.cat_temperature_value, Integer.valueOf(num3.intValue()));
                    }
                } catch (Throwable unused7) {
                }
                return str2;
            // The entitlement check runs when invoke() is called on this kind. It returns Unit,
            // with the result delivered through LicenseManager.
            case 14:
                return checkEntitlement();
            // Returns the raw screensaver settings wrapped in DreamValues, without interpreting
            // them. Both values can be null.
            case 15:
                Context context12 = this.context;
                String string50 = Settings.Secure.getString(context12.getContentResolver(), "screensaver_components");
                String string51 = Settings.Secure.getString(context12.getContentResolver(), "screensaver_enabled");
                return string51 == null ? new DreamValues(string50, null) : new DreamValues(string50, string51);
            case 16:
                return new TileStateResolver(this.context);
            // Returns the package's long version code. The same GET_SIGNING_CERTIFICATES flag as
            // in checkEntitlement is passed, although only the version code is used.
            case 17:
                try {
                    Context context14 = this.context;
                    Intrinsics.checkNotNullParameter(context14, "context");
                    PackageInfo packageInfo = context14.getPackageManager().getPackageInfo(context14.getPackageName(), 134217728);
                    Intrinsics.checkNotNullExpressionValue(packageInfo, "getPackageInfo(...)");
                    return packageInfo.getLongVersionCode();
                } catch (Throwable th) {
                    // Any failure, including the checked NameNotFoundException, is rethrown
                    // unchanged through sneakyThrow, so invoke() does not need a throws clause.
                    // The throw keyword is never reached; it lets the compiler accept the branch.
                    throw sneakyThrow(th);
                }
            // Returns true when the "auto_time_zone" global setting is non-zero. A missing setting
            // defaults to 0 and so gives false.
            case 18:
                Context context15 = this.context;
                Intrinsics.checkNotNullParameter(context15, "context");
                return Settings.Global.getInt(context15.getContentResolver(), "auto_time_zone", 0) != 0;
            case 19:
                return DateFormat.is24HourFormat(this.context);
            // Returns the result of refreshNotice(false) on a SetupStore built with kind 2. The
            // checkNotNull call before it fails early if the context field is null.
            case 20:
                Context context16 = this.context;
                Intrinsics.checkNotNull(context16);
                return new SetupStore(context16, 2).refreshNotice(false);
            // Kinds outside 0..20 reconcile install sessions left over in StoreInstallManager. An
            // Exception is logged and then dropped, and the result is always Unit.
            default:
                try {
                    StoreInstallManager.INSTANCE.cleanupStaleSessions(this.context);
                } catch (Exception e2) {
                    Log.w("Updates", "Could not reconcile an install session", e2);
                } finally {
                    // Posted in finally, so the main-thread follow-up runs whether the cleanup
                    // succeeded, threw an Exception that was logged or threw an Error that still
                    // propagates.
                    BackgroundRunner.mainHandler.post(new DispatchTask(1));
                }
                return Unit.INSTANCE;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown
        // unchanged. The declared RuntimeException return type is never produced; it only lets
        // callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
