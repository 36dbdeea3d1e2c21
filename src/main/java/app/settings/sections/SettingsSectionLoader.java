/*
 * Answers one request per instance: depending on the integer kind fixed at construction, invoke
 * performs one side effect, computes one displayed value (a String, Boolean, Integer or null),
 * builds a list of Option choices, or assembles a whole settings section as an OptionGroup. The
 * section builders (kinds 1, 5, 7, 9, 13 and 17) fill their rows with further instances of this
 * class under other kinds, so a section's values are produced only when those nested loaders are
 * invoked. Value kinds read system settings, connectivity state, the "system_locale" and
 * "network_adb" shared preferences and the launcher look store. Some kinds call others: 23 asks
 * kind 20 for the SSID and 24 asks kind 21 for the address. Kind 12 throws if called on the main
 * thread, because it opens a socket. Both fields are final, so an instance always answers the same
 * kind.
 */
package app.settings.sections;

import kotlin.Unit;
import android.app.LocaleManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import app.settings.ActionDispatcher;
import app.settings.ActionFunction;
import app.settings.ActionHandler;
import app.settings.ActionTask;
import app.settings.CategorySupplier;
import app.settings.DiagSupplier;
import app.settings.DispatchCallback;
import app.settings.DispatchTask2;
import app.settings.FilteredListTask;
import app.settings.HomeSupport;
import app.settings.LabelTable;
import app.settings.OemSettings;
import app.settings.RefreshIntervals;
import app.settings.SettingsCommand;
import app.settings.SettingsLoader;
import app.settings.SettingsWriteAction;
import app.settings.StateQuery;
import app.settings.SystemQueryTask;
import app.settings.ThemeCheck;
import app.settings.ValueSupplier;

import app.setup.SetupUtilsKt;

import app.settings2.Action;
import app.settings2.Choice;
import app.settings2.Header;
import app.settings2.Info;
import app.settings2.OptionGroup;
import app.settings2.Option;
import app.settings2.PageSetting;
import app.settings2.SliderSetting;
import app.settings2.Setting;
import app.settings2.SupportLevel;
import app.settings2.ToggleSetting;

import app.melsavik.BackdropStyle;
import app.melsavik.BlurLevel;
import app.melsavik.DreamMode;
import app.melsavik.LookStore;

import app.control.FactoryControl;
import app.control.ServiceConnector;
import app.control.SystemControl;

import io.quavero.app.R;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.collections.ArraysKt;
import app.util.CollectionUtils;
import kotlin.text.StringsKt;
import app.regex.UpdateHelper;

/** Loads one settings value, option list or section, chosen by {@code kind}. */
public final class SettingsSectionLoader implements callbacks.Action {
    /**
     * Selects the branch taken in invoke; any value outside 0 to 28, including negatives, falls to
     * the default branch, which lists DreamMode options.
     */
    public final int kind;
    /**
     * Used for resource strings, system services and shared preferences; every nested loader built
     * by a section receives this same context.
     */
    public final Context context;

    /**
     * Nothing is computed here; all work is deferred until invoke is called, which lets sections
     * hold many loaders cheaply.
     */
    public SettingsSectionLoader(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * Returns the device-wide locale list rather than this app's own configuration: from API 33
     * through LocaleManager.getSystemLocales, before that from the system Resources configuration,
     * which is not affected by an app-level locale override.
     */
    private static LocaleList systemLocales(Context ctx) {
        if (Build.VERSION.SDK_INT >= 33) {
            return ctx.getSystemService(LocaleManager.class).getSystemLocales();
        }
        return Resources.getSystem().getConfiguration().getLocales();
    }

    // Screensaver delay in minutes, rounded up; 0 when the screensaver is off or the timeout is not finite.
    private static int screensaverMinutes(Context ctx) throws Settings.SettingNotFoundException {
        // getLong without a default throws SettingNotFoundException when screen_off_timeout is
        // absent; kind 10 turns that into null, while kind 11 rethrows it unchecked.
        long timeout = Settings.System.getLong(ctx.getContentResolver(), "screen_off_timeout");
        // Worked rounding: a timeout of 90000 ms gives (90000 + 59999) / 60000 = 2 minutes and
        // exactly 60000 gives 1; a timeout at or above Integer.MAX_VALUE counts as no finite delay
        // and gives 0.
        return Settings.Secure.getInt(ctx.getContentResolver(), "screensaver_enabled", 0) != 0
                && timeout > 0L && timeout < Integer.MAX_VALUE ? (int) ((timeout + 59999) / 60000) : 0;
    }

    /**
     * The cast to T is unchecked and erased, so a checked exception leaves the method without
     * being declared; the RuntimeException return type lets callers write throw
     * rethrowUnchecked(e) so the compiler sees that branch end, although the method never returns
     * normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Labels the active network in priority order: no capabilities means disconnected, then Wi-Fi,
     * then Ethernet, and any other transport gives the generic connected label; Wi-Fi is tested
     * first, so a network reporting both transports reads as Wi-Fi. Any exception is swallowed and
     * leaves the label null, which yields the unavailable string.
     */
    private Object connectionType() {
        Context ctx = this.context;
        String label = null;
        try {
            ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                label = ctx.getString(R.string.cat_disconnected);
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                label = ctx.getString(R.string.common_wifi);
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                label = ctx.getString(R.string.cat_ethernet);
            } else {
                label = ctx.getString(R.string.cat_connected);
            }
        } catch (Throwable th) {
        }
        if (label == null) {
            return ctx.getString(R.string.common_unavailable);
        }
        return label;
    }

    private Object wifiSsid() {
        // getConnectionInfo may return null, and the platform reports "<unknown ssid>" when it
        // will not reveal the name; both cases, and a blank SSID, give null so kind 23 can fall
        // back to its connected label.
        WifiInfo info = this.context.getApplicationContext().getSystemService(WifiManager.class).getConnectionInfo();
        String ssid = info != null ? info.getSSID() : null;
        if (ssid == null || StringsKt.isBlank(ssid) || ssid.equals("<unknown ssid>")) {
            return null;
        }
        // Android wraps the SSID in quotes
        int start = 0;
        int end = ssid.length() - 1;
        // Strips every leading and then every trailing quote, so "\"Home\"" becomes Home; an SSID
        // made only of quotes, such as two quote characters, moves start past end and yields an
        // empty string rather than null.
        while (start <= end && ssid.charAt(start) == '"') {
            start++;
        }
        while (end >= start && ssid.charAt(end) == '"') {
            end--;
        }
        return ssid.subSequence(start, end + 1).toString();
    }

    /**
     * Collects the addresses on the active network's link properties, treating missing properties
     * as an empty list, drops loopback and link-local ones (such as fe80:: or 169.254.x.x),
     * prefers the first IPv4 address and otherwise takes the first remaining one. With nothing
     * usable it returns the disconnected string; exceptions from the connectivity calls are not
     * caught here, and only kind 24 wraps them.
     */
    private Object ipAddress() {
        Context ctx = this.context;
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        LinkProperties props = cm.getLinkProperties(cm.getActiveNetwork());
        Iterable linkAddresses = props != null ? props.getLinkAddresses() : null;
        if (linkAddresses == null) {
            linkAddresses = EmptyList.INSTANCE;
        }
        ArrayList<InetAddress> addresses = new ArrayList<>(CollectionUtils.sizeOrDefault(linkAddresses));
        for (LinkAddress linkAddress : (Iterable<LinkAddress>) linkAddresses) {
            addresses.add(linkAddress.getAddress());
        }
        ArrayList<InetAddress> usable = new ArrayList<>();
        for (InetAddress address : addresses) {
            if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                usable.add(address);
            }
        }
        // prefer IPv4, else the first usable address
        InetAddress chosen = null;
        for (InetAddress address : usable) {
            if (address instanceof Inet4Address) {
                chosen = address;
                break;
            }
        }
        if (chosen == null) {
            chosen = (InetAddress) CollectionsKt.firstOrNull(usable);
        }
        if (chosen != null) {
            String hostAddress = chosen.getHostAddress();
            if (hostAddress != null) {
                return hostAddress;
            }
        }
        return ctx.getString(R.string.cat_disconnected);
    }

    /**
     * Confirms the active network uses the Wi-Fi transport before asking for a name; missing
     * capabilities or any lookup failure leave onWifi null, which is treated like not on Wi-Fi and
     * returns the disconnected string.
     */
    private Object wifiNetwork() {
        Context ctx = this.context;
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        Boolean onWifi;
        try {
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            onWifi = caps != null ? caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) : null;
        } catch (Throwable th) {
            onWifi = null;
        }
        if (!Boolean.TRUE.equals(onWifi)) {
            return ctx.getString(R.string.cat_disconnected);
        }
        Object ssid = null;
        try {
            // The SSID comes from a fresh kind 20 loader; any exception it throws is caught so a
            // hidden or unreadable name still lets the row report a connected Wi-Fi link.
            ssid = new SettingsSectionLoader(ctx, 20).invoke();
        } catch (Throwable th) {
        }
        String name = (String) ssid;
        if (name == null) {
            return ctx.getString(R.string.cat_connected);
        }
        return name;
    }

    /**
     * Builds one Option per BackdropStyle in enum order, labelled from its labelRes with its
     * ordinal as the value, which is the same number kind 27 reports as the current selection.
     */
    private Object backgroundOptions() {
        Context ctx = this.context;
        ArrayList<BackdropStyle> styles = new ArrayList<>();
        Iterator it = BackdropStyle.entries.iterator();
        while (it.hasNext()) {
            BackdropStyle style = (BackdropStyle) it.next();
            // the user wallpaper is offered only once one has been imported
            if (style == BackdropStyle.USER && !new File(ctx.getFilesDir(), "launcher_wallpaper.webp").isFile()) {
                continue;
            }
            styles.add(style);
        }
        ArrayList<Option> options = new ArrayList<>(CollectionUtils.sizeOrDefault(styles));
        for (BackdropStyle style : styles) {
            options.add(new Option(ctx.getString(style.labelRes), style.ordinal()));
        }
        return options;
    }

    /**
     * If the stored style is USER but the imported wallpaper file no longer exists, reports 0, the
     * first ordinal, instead of an option that kind 26 would have hidden.
     */
    private Object selectedBackground() {
        Context ctx = this.context;
        BackdropStyle style = LookStore.current.image;
        if (style == BackdropStyle.USER && !new File(ctx.getFilesDir(), "launcher_wallpaper.webp").isFile()) {
            style = null;
        }
        return style != null ? style.ordinal() : 0;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Side effect only: when the start-at-boot preference for network ADB is set, ADB is
            // switched on; any Exception from the check or the switch is logged as a warning and
            // not rethrown, so the branch always returns Unit.
            case 0: {
                Context ctx = this.context;
                try {
                    if (SetupUtilsKt.isAdbStartAtBoot(ctx)) {
                        SetupUtilsKt.setAdbEnabled(ctx, true);
                    }
                } catch (Exception e) {
                    Log.w("QuaveRo", "Network ADB start failed", e);
                }
                return Unit.INSTANCE;
            }
            // Builds the system section by concatenating, in this order, the fixed system actions,
            // two OEM toggles, and the language, time, home, idle, ADB, recovery and about groups;
            // the final list keeps that concatenation order.
            case 1: {
                Context ctx3 = this.context;
                String s = ctx3.getString(R.string.settings_system);
                String s2 = ctx3.getString(R.string.activation_title);
                String s3 = ctx3.getString(R.string.cat_activation_detail);
                String s4 = ctx3.getString(R.string.report_title);
                String s5 = ctx3.getString(R.string.cat_report_detail);
                String s6 = ctx3.getString(R.string.update_title);
                String s7 = ctx3.getString(R.string.update_summary);
                String s8 = ctx3.getString(R.string.quick_panel_label);
                String s9 = ctx3.getString(R.string.cat_quick_detail);
                String s10 = ctx3.getString(R.string.home_get_apps);
                String s11 = ctx3.getString(R.string.home_dev_apps);
                String s12 = ctx3.getString(R.string.cat_cleanup_title);
                String s13 = ctx3.getString(R.string.cat_cleanup_detail);
                String s14 = ctx3.getString(R.string.setup_rerun);
                String s15 = ctx3.getString(R.string.setup_rerun_detail);
                List sys = ArraysKt.asList(new Action[]{
                    new Action("system.activation", s2, s3, null, null, null, null, new ActionHandler(19), 184),
                    new Action("system.report", s4, s5, null, null, null, null, new ActionHandler(3), 184),
                    new Action("system.updates", s6, s7, null, null, null, null, new ActionHandler(6), 184),
                    new Action("system.quick_panel", s8, s9, null, null, null, null, new ActionHandler(11), 184),
                    new Action("system.apps", s10, s11, null, null, null, null, new ActionHandler(14), 184),
                    new Action("system.cleanup", s12, s13, null, null, null, null, new ActionHandler(15), 184),
                    new Action("system.setup", s14, s15, null, null, null, null, new ActionHandler(16), 184)
                });
                Setting[] settingArr = new Setting[2];
                String s17 = ctx3.getString(R.string.cat_boot_music);
                SystemControl sc3 = SystemControl.instance;
                // The boot music row reads through SystemControl.bootMusic and writes through
                // setBootMusic on the shared instance; the next row does the same with
                // FactoryControl's powerOnWithAc pair.
                settingArr[0] = OemSettings.createOemItem("system.bootmusic", s17, new ActionTask(0, sc3, SystemControl.class, "bootMusic", "bootMusic()Z", 0, 0, 3), new SettingsCommand(1, sc3, SystemControl.class, "setBootMusic", "setBootMusic(Z)V", 0, 0, 10), null, null, 112);
                String s18 = ctx3.getString(R.string.cat_power_on_ac);
                FactoryControl fc = FactoryControl.instance;
                settingArr[1] = OemSettings.createOemItem("system.ac", s18, new ActionTask(0, fc, FactoryControl.class, "powerOnWithAc", "powerOnWithAc()Z", 0, 0, 4), new SettingsCommand(1, fc, FactoryControl.class, "setPowerOnWithAc", "setPowerOnWithAc(Z)V", 0, 0, 11), null, null, 112);
                // plus appends the OEM rows after the fixed actions; each following plus appends
                // one more group to the list built so far.
                List withOem = CollectionUtils.plus(sys, ArraysKt.asList(settingArr));
                String s19 = ctx3.getString(R.string.setup_language);
                // The language rows take their suppliers from other kinds of this class: kind 18
                // gives the current system language text, kinds 2, 4 and 19 give booleans for the
                // restore, Chinese and English rows, and kind 3 gives the saved original language
                // name; the glossary page is built by kind 5.
                List lang = CollectionUtils.plus(withOem, ArraysKt.asList(new Setting[]{
                    new Header("system.language", s19),
                    new Action("system.language.cinders", ctx3.getString(R.string.language_cinders_title), ctx3.getString(R.string.language_cinders_detail), null, null, null, null, new ActionHandler(17), 184),
                    new Info("system.language.current", ctx3.getString(R.string.setup_system_language), null, new SettingsSectionLoader(ctx3, 18), 12),
                    new Action("system.language.english", ctx3.getString(R.string.setup_english_system), ctx3.getString(R.string.cat_english_system_detail), null, new SettingsSectionLoader(ctx3, 19), ctx3.getString(R.string.setup_system_warning), null, new ActionHandler(20), 200),
                    new Action("system.language.restore", ctx3.getString(R.string.setup_restore_language), null, null, new SettingsSectionLoader(ctx3, 2), null, new SettingsSectionLoader(ctx3, 3), new ActionHandler(0), 108),
                    new Action("system.language.chinese", ctx3.getString(R.string.cat_chinese_system), ctx3.getString(R.string.cat_chinese_system_detail), null, new SettingsSectionLoader(ctx3, 4), null, null, new ActionHandler(1), 232),
                    new Action("system.language.apps", ctx3.getString(R.string.setup_app_languages), ctx3.getString(R.string.setup_apps_language_detail), null, new SystemQueryTask(0), null, null, new ActionHandler(2), 168),
                    new PageSetting("system.language.glossary", ctx3.getString(R.string.glossary_title), new SettingsSectionLoader(ctx3, 5))
                }));
                // shared by the time zone row's suppliers
                ArrayList zones = new ArrayList<>();
                String s20 = ctx3.getString(R.string.setup_time);
                String s21 = ctx3.getString(R.string.setup_time_auto);
                String s22 = ctx3.getString(R.string.setup_time_zone);
                // The three time zone suppliers receive the same zones instance, so whatever one
                // of them stores there is what the others read.
                List time = CollectionUtils.plus(lang, ArraysKt.asList(new Setting[]{
                    new Header("system.time", s20),
                    new ToggleSetting("system.time.auto", s21, null, new SettingsLoader(ctx3, 18), new SettingsWriteAction(ctx3, 15), 20),
                    new Choice("system.time.zone", s22, SupportLevel.VERIFIED, null, new CategorySupplier(ctx3, zones), new FilteredListTask(2, zones), new DispatchCallback(ctx3, zones, 13), 20),
                    new ToggleSetting("system.time.24h", ctx3.getString(R.string.setup_clock_24h), null, new SettingsLoader(ctx3, 19), new SettingsWriteAction(ctx3, 16), 20)
                }));
                String s25 = ctx3.getString(R.string.cat_home_button);
                String s26 = ctx3.getString(R.string.cat_screensaver);
                String s27 = ctx3.getString(R.string.cat_screensaver_after);
                String s28 = ctx3.getString(R.string.cat_network_adb);
                String s29 = ctx3.getString(R.string.cat_network_adb);
                String s30 = ctx3.getString(R.string.setup_adb_now);
                String s31 = ctx3.getString(R.string.cat_adb_start_detail);
                String s32 = ctx3.getString(R.string.setup_adb_warning);
                String s33 = ctx3.getString(R.string.review_adb_stop);
                String s34 = SetupUtilsKt.adbStopDetail(ctx3);
                String s35 = SetupUtilsKt.adbStopDetail(ctx3);
                String s36 = ctx3.getString(R.string.setup_adb_boot_on);
                String s37 = ctx3.getString(R.string.cat_adb_boot_detail);
                String s38 = ctx3.getString(R.string.setup_adb_warning);
                String s39 = ctx3.getString(R.string.setup_adb_boot_off);
                String s40 = ctx3.getString(R.string.setup_adb_stays_on);
                String s41 = ctx3.getString(R.string.review_adb_stop_both);
                String s42 = SetupUtilsKt.adbStopDetail(ctx3);
                String s43 = SetupUtilsKt.adbStopDetail(ctx3);
                // Home rows use kind 6 for the current home app label and kind 8 for the use
                // action; the screensaver timeout choice takes its options from kind 10 and its
                // current value from kind 11; the ADB rows use kind 12 for status and kinds 14, 15
                // and 16 as their boolean suppliers.
                List system = CollectionUtils.plus(time, ArraysKt.asList(new Setting[]{
                    new Header("system.home", s25),
                    new Info("system.home.current", ctx3.getString(R.string.cat_home_current), null, new SettingsSectionLoader(ctx3, 6), 12),
                    new Action("system.home.use", ctx3.getString(R.string.cat_home_use), ctx3.getString(R.string.cat_home_use_detail), null, new SettingsSectionLoader(ctx3, 8), null, null, new ActionHandler(4), 232),
                    new Action("system.home.release", ctx3.getString(R.string.cat_home_release), null, null, null, null, null, new ActionHandler(5), 252),
                    new PageSetting("system.home.look", ctx3.getString(R.string.look_title), new SettingsSectionLoader(ctx3, 9)),
                    new Header("system.idle", s26),
                    new Choice("system.timeout", s27, null, null, new SettingsSectionLoader(ctx3, 10), new SettingsSectionLoader(ctx3, 11), new SettingsWriteAction(ctx3, 0), 28),
                    new Header("system.adb", s28),
                    new Info("system.adb.status", s29, null, new SettingsSectionLoader(ctx3, 12), 12),
                    new Action("system.adb.now", s30, s31, SupportLevel.UNTESTED, new SystemQueryTask(1), s32, null, new SettingsWriteAction(ctx3, 1), 192),
                    new Action("system.adb.stop", s33, s34, null, new SystemQueryTask(2), s35, null, new ActionHandler(7), 200),
                    new Action("system.adb.boot.on", s36, s37, SupportLevel.UNTESTED, new SettingsSectionLoader(ctx3, 14), s38, null, new SettingsWriteAction(ctx3, 2), 192),
                    new Action("system.adb.boot.off", s39, s40, null, new SettingsSectionLoader(ctx3, 15), null, null, new ActionHandler(8), 232),
                    new Action("system.adb.all.off", s41, s42, null, new SettingsSectionLoader(ctx3, 16), s43, null, new ActionHandler(9), 200),
                    new Header("system.recovery", ctx3.getString(R.string.cat_recovery)),
                    new Action("system.recovery.undo", ctx3.getString(R.string.cat_undo_title), ctx3.getString(R.string.cat_undo_detail), null, null, null, null, new ActionHandler(10), 184),
                    new Header("system.about", ctx3.getString(R.string.cat_about)),
                    new Info("system.model", ctx3.getString(R.string.cat_model), null, new SystemQueryTask(3), 12),
                    new Info("system.firmware", ctx3.getString(R.string.cat_firmware_build), null, new SystemQueryTask(4), 12),
                    new Action("system.compatibility", ctx3.getString(R.string.compat_title), ctx3.getString(R.string.cat_compat_detail), null, null, null, null, new ActionHandler(12), 184),
                    new Info("system.android", ctx3.getString(R.string.cat_android_version), null, new SystemQueryTask(5), 12),
                    OemSettings.createOemScreen("system.info.screen", ctx3.getString(R.string.cat_system_information), "Settings://com.xgimi.settings.system/systemInfo"),
                    new Action("system.original", ctx3.getString(R.string.cat_open_original), null, SupportLevel.OEM_SCREEN, null, null, null, new ActionHandler(13), 180)
                }));
                return new OptionGroup("system", s, system, new DiagSupplier(7));
            }
            // True only when an original locale list has been saved and, normalised through
            // LocaleList, it differs from the current system locales; for example saved de-DE
            // while the system is en-US gives true, and nothing saved gives false. The round trip
            // through forLanguageTags makes equivalent tag spellings compare equal.
            case 2: {
                Context ctx4 = this.context;
                String tags = ctx4.getApplicationContext().getSharedPreferences("system_locale", 0).getString("original", null);
                LocaleList localeList = tags != null ? LocaleList.forLanguageTags(tags) : null;
                String tags2 = localeList != null ? localeList.toLanguageTags() : null;
                return tags2 != null && !tags2.equals(systemLocales(ctx4).toLanguageTags());
            }
            // Returns the first saved original locale named in the app's current UI locale, e.g. a
            // saved de-DE shown under an English UI becomes German (Germany); null when no
            // original has been saved.
            case 3: {
                Context ctx5 = this.context;
                String tags3 = ctx5.getApplicationContext().getSharedPreferences("system_locale", 0).getString("original", null);
                LocaleList localeList2 = tags3 != null ? LocaleList.forLanguageTags(tags3) : null;
                Locale locale = localeList2 != null ? localeList2.get(0) : null;
                if (locale != null) {
                    Context ctx6 = this.context;
                    Locale uiLocales = ctx6.getResources().getConfiguration().getLocales().get(0);
                    return locale.getDisplayName(uiLocales);
                }
                return null;
            }
            // False whenever the current system language is Chinese; otherwise true when no
            // original is saved or the saved list equals the current locales, and false when a
            // different original is still saved, e.g. system en-US with saved de-DE.
            case 4: {
                Context ctx7 = this.context;
                Locale currentLocale = SetupUtilsKt.currentSystemLocales(ctx7).get(0);
                if (!Objects.equals(currentLocale != null ? currentLocale.getLanguage() : null, "zh")) {
                    String tags4 = ctx7.getApplicationContext().getSharedPreferences("system_locale", 0).getString("original", null);
                    LocaleList localeList3 = tags4 != null ? LocaleList.forLanguageTags(tags4) : null;
                    String tags5 = localeList3 != null ? localeList3.toLanguageTags() : null;
                    return tags5 == null || tags5.equals(SetupUtilsKt.currentSystemLocales(ctx7).toLanguageTags());
                }
                return false;
            }
            // Turns each LabelTable entry into one read-only Info row, using the pair's first
            // element as the displayed value and its second as the label string resource; row ids
            // carry the position, so the first row is system.glossary.0.
            case 5: {
                List labels = LabelTable.labels;
                Context ctx8 = this.context;
                String s = ctx8.getString(R.string.glossary_title);
                List list = new ArrayList<>(CollectionUtils.sizeOrDefault(labels));
                int l = 0;
                for (Object next : labels) {
                    // Guards the position counter against wrapping negative; throwIndexOverflow
                    // always throws, and the throw null after it only tells the compiler the
                    // branch ends.
                    if (l < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    Pair entry = (Pair) next;
                    String value = (String) entry.getFirst();
                    int labelRes = ((Number) entry.getSecond()).intValue();
                    list.add(new Info("system.glossary." + l, ctx8.getString(labelRes), null, new ValueSupplier(value, 0), 12));
                    l++;
                }
                return new OptionGroup("system.language.glossary", s, list, new DiagSupplier(7));
            }
            // Label of the current home app as HomeSupport reports it; any failure, including an
            // unreadable home entry, yields null instead of an exception.
            case 6: {
                Context ctx9 = this.context;
                String home;
                try {
                    home = HomeSupport.getHomeInfo(ctx9).label;
                } catch (Throwable th) {
                    home = null;
                }
                return home;
            }
            // Builds the network section: three Info rows backed by kinds 22 (connection type), 23
            // (Wi-Fi name) and 24 (IP address), followed by one settings screen row.
            case 7: {
                Context ctx10 = this.context;
                String s = ctx10.getString(R.string.home_network);
                String s3 = ctx10.getString(R.string.cat_connection);
                String s4 = ctx10.getString(R.string.cat_wifi_network);
                String s5 = ctx10.getString(R.string.cat_ip_address);
                Action screen;
                // When the vendor service is installed the row opens the OEM settings screen;
                // otherwise it wraps the standard Wi-Fi settings intent, which is handed both to
                // the DispatchTask2 supplier and to the ActionFunction handler.
                if (ServiceConnector.isServiceInstalled()) {
                    screen = OemSettings.createOemScreen("network.screen", ctx10.getString(R.string.cat_wifi_settings), "Settings://com.xgimi.settings.net/wifi");
                } else {
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    screen = new Action("network.screen", ctx10.getString(R.string.cat_wifi_settings), null, null, new DispatchTask2(intent, ctx10, 0), null, null, new ActionFunction(0, intent), 172);
                }
                List net = ArraysKt.asList(new Setting[]{
                    new Info("network.connection", s3, null, new SettingsSectionLoader(ctx10, 22), 12),
                    new Info("network.wifi", s4, null, new SettingsSectionLoader(ctx10, 23), 12),
                    new Info("network.address", s5, null, new SettingsSectionLoader(ctx10, 24), 12),
                    screen
                });
                return new OptionGroup("network", s, net, new DiagSupplier(7));
            }
            // True when this app does not hold the HOME role; a missing RoleManager also counts as
            // not held and gives true.
            case 8: {
                Context ctx11 = this.context;
                RoleManager mgr = (RoleManager) ctx11.getSystemService(RoleManager.class);
                return !(mgr != null && mgr.isRoleHeld("android.app.role.HOME"));
            }
            // Builds the look page: theme options from kind 25, background options and selection
            // from kinds 26 and 27, blur options from kind 28; the dim, blur and drift rows each
            // carry a StateQuery bound to ThemeCheck.photos, and the last row opens the
            // screensaver page.
            case 9: {
                Context ctx12 = this.context;
                String s = ctx12.getString(R.string.look_title);
                String s2 = ctx12.getString(R.string.look_theme);
                String s3 = ctx12.getString(R.string.look_background);
                String s4 = ctx12.getString(R.string.look_import);
                ThemeCheck themeCheck = ThemeCheck.INSTANCE;
                String s5 = ctx12.getString(R.string.look_dim);
                String s6 = ctx12.getString(R.string.look_blur);
                String s7 = ctx12.getString(R.string.look_drift);
                String s8 = ctx12.getString(R.string.look_reset);
                String s9 = ctx12.getString(R.string.cat_screensaver);
                List list = ArraysKt.asList(new Setting[]{
                    new Choice("look.theme", s2, null, null, new SettingsSectionLoader(ctx12, 25), new SystemQueryTask(9), new SettingsWriteAction(ctx12, 9), 28),
                    new Choice("look.background", s3, null, null, new SettingsSectionLoader(ctx12, 26), new SettingsSectionLoader(ctx12, 27), new SettingsWriteAction(ctx12, 3), 28),
                    new Action("look.import", s4, null, null, null, null, null, new ActionDispatcher(0), 188),
                    new SliderSetting("look.dim", s5, new StateQuery(0, themeCheck, ThemeCheck.class, "photos", "photos()Z", 0, 0, 2), 25, 80, 5, new SystemQueryTask(6), new SettingsWriteAction(ctx12, 4), new SettingsWriteAction(ctx12, 5), 12),
                    new Choice("look.blur", s6, null, new StateQuery(0, themeCheck, ThemeCheck.class, "photos", "photos()Z", 0, 0, 0), new SettingsSectionLoader(ctx12, 28), new SystemQueryTask(7), new SettingsWriteAction(ctx12, 7), 12),
                    new ToggleSetting("look.drift", s7, new StateQuery(0, themeCheck, ThemeCheck.class, "photos", "photos()Z", 0, 0, 1), new SystemQueryTask(8), new SettingsWriteAction(ctx12, 8), 12),
                    new Action("look.reset", s8, null, null, null, null, null, new ActionDispatcher(2), 252),
                    new PageSetting("look.screensaver", s9, new SettingsLoader(ctx12, 1))
                });
                return new OptionGroup("look", s, list, new DiagSupplier(7));
            }
            // Offers the preset timeout intervals plus the current system value when it is not one
            // of them, sorted ascending; for presets 0, 5, 10 and 60 and a current value of 7 the
            // options become 0, 5, 7, 10, 60. If reading the setting fails, current is null and
            // only the presets are offered.
            case 10: {
                Context ctx = this.context;
                Integer current;
                try {
                    current = screensaverMinutes(ctx);
                } catch (Throwable th) {
                    current = null;
                }
                List intervals = RefreshIntervals.intervals;
                // a custom system value is offered next to the preset intervals
                Integer extra = null;
                if (current != null && !intervals.contains(current.intValue())) {
                    extra = current;
                }
                Iterable values = CollectionsKt.sorted(CollectionUtils.plus(intervals, extra != null ? UpdateHelper.toSingletonList(extra) : EmptyList.INSTANCE));
                ArrayList options = new ArrayList<>(CollectionUtils.sizeOrDefault(values));
                for (Object value : values) {
                    int minutes = ((Number) value).intValue();
                    String label;
                    if (minutes == 0) {
                        label = ctx.getString(R.string.common_off);
                    } else if (minutes == 60) {
                        // Exactly 60 minutes is shown as one hour through the hours plural; any
                        // other value, including larger multiples of 60 such as 120, is shown
                        // through the minutes plural.
                        label = ctx.getResources().getQuantityString(R.plurals.cat_hours, 1, Integer.valueOf(1));
                    } else {
                        label = ctx.getResources().getQuantityString(R.plurals.cat_minutes, minutes, Integer.valueOf(minutes));
                    }
                    options.add(new Option(label, minutes));
                }
                return options;
            }
            // Current screensaver delay in minutes; a missing screen_off_timeout setting is
            // rethrown unchecked, so callers still receive SettingNotFoundException even though
            // invoke does not declare it.
            case 11:
                try {
                    return screensaverMinutes(context);
                } catch (Settings.SettingNotFoundException e) {
                    throw rethrowUnchecked(e);
                }
            case 12: {
                Context ctx13 = this.context;
                if (Looper.getMainLooper().isCurrentThread()) {
                    throw new IllegalStateException("Privileged helper cannot run on the main thread");
                }
                // probe the local ADB TCP port
                boolean listening = false;
                try {
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress("127.0.0.1", 5555), 500);
                    } catch (Throwable th) {
                        // On a failed connect the socket is closed with any close error attached
                        // as suppressed, then the original error is rethrown; only IOException and
                        // SecurityException are caught below, so any other Throwable propagates to
                        // the caller.
                        SetupUtilsKt.closeSuppressed(socket, th);
                        throw th;
                    }
                    socket.close();
                    listening = true;
                } catch (IOException | SecurityException e) {
                    // not listening
                }
                return ctx13.getString(listening ? Objects.equals(ServiceConnector.getSystemProperty("ro.adb.secure"), "0") ? R.string.review_adb_open : R.string.setup_adb_listening : R.string.common_off);
            }
            // Builds the Bluetooth section with a single screen row, choosing between the OEM
            // screen and the standard Bluetooth settings intent exactly as kind 7 does for Wi-Fi.
            case 13: {
                Context ctx14 = this.context;
                String s = ctx14.getString(R.string.common_bluetooth);
                Action screen;
                if (ServiceConnector.isServiceInstalled()) {
                    screen = OemSettings.createOemScreen("bluetooth.screen", ctx14.getString(R.string.cat_bluetooth_devices), "Settings://com.xgimi.settings.bluetooth");
                } else {
                    Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                    screen = new Action("bluetooth.screen", ctx14.getString(R.string.cat_bluetooth_devices), null, null, new DispatchTask2(intent, ctx14, 0), null, null, new ActionFunction(0, intent), 172);
                }
                List rows = UpdateHelper.toSingletonList(screen);
                return new OptionGroup("bluetooth", s, rows, new DiagSupplier(7));
            }
            case 14: {
                // True when start-at-boot is not set, with a missing preference read as false;
                // kind 15 returns the exact opposite from the same key.
                return !context.getApplicationContext().getSharedPreferences("network_adb", 0).getBoolean("start_at_boot", false);
            }
            case 15: {
                return context.getApplicationContext().getSharedPreferences("network_adb", 0).getBoolean("start_at_boot", false);
            }
            case 16: {
                // True only when start-at-boot is set and network ADB is currently open.
                return SetupUtilsKt.isAdbStartAtBoot(context) && SetupUtilsKt.isNetworkAdbOpen();
            }
            // Builds the apps section holding one action row for install access.
            case 17: {
                Context ctx = this.context;
                String s = ctx.getString(R.string.home_apps);
                String s2 = ctx.getString(R.string.install_access_title);
                List rows = UpdateHelper.toSingletonList(new Action("apps.install_access", s2, ctx.getString(R.string.install_access_help), null, null, null, null, new ActionHandler(18), 184));
                return new OptionGroup("apps", s, rows, new DiagSupplier(7));
            }
            // First system locale, not the saved original, named in the app's current UI locale;
            // null when the system locale list is empty.
            case 18: {
                Context ctx15 = this.context;
                Locale systemLocale = systemLocales(ctx15).get(0);
                return systemLocale != null ? systemLocale.getDisplayName(ctx15.getResources().getConfiguration().getLocales().get(0)) : null;
            }
            // True unless the first system locale's language is English; an empty locale list also
            // gives true, since null never equals "en".
            case 19: {
                Context ctx = this.context;
                Locale currentLocale = systemLocales(ctx).get(0);
                return !Objects.equals(currentLocale != null ? currentLocale.getLanguage() : null, "en");
            }
            case 20:
                return wifiSsid();
            case 21:
                return ipAddress();
            case 22:
                return connectionType();
            case 23:
                return wifiNetwork();
            // Wraps kind 21 so any exception from the connectivity lookups becomes null instead of
            // reaching the Info row; when no usable address exists, kind 21 itself already returns
            // the disconnected string.
            case 24: {
                Context ctx16 = this.context;
                Object ip;
                try {
                    ip = new SettingsSectionLoader(ctx16, 21).invoke();
                } catch (Throwable th) {
                    ip = null;
                }
                return (String) ip;
            }
            // One Option per BlurLevel entry in enum order, labelled from labelRes, with the
            // ordinal as its value.
            case 25: {
                EnumEntries entries = BlurLevel.entries;
                List list2 = new ArrayList<>(CollectionUtils.sizeOrDefault(entries));
                Iterator it = entries.iterator();
                while (it.hasNext()) {
                    BlurLevel lv = (BlurLevel) it.next();
                    list2.add(new Option(this.context.getString(lv.labelRes), lv.ordinal()));
                }
                return list2;
            }
            case 26:
                return backgroundOptions();
            case 27:
                return selectedBackground();
            // Four fixed blur labels whose option values are their positions, so off is 0, soft 1,
            // medium 2 and strong 3; reordering the array changes which value each label stores.
            case 28: {
                List levels = ArraysKt.asList(new Integer[]{
                    Integer.valueOf(R.string.common_off),
                    Integer.valueOf(R.string.look_blur_soft),
                    Integer.valueOf(R.string.look_blur_medium),
                    Integer.valueOf(R.string.look_blur_strong)
                });
                List list3 = new ArrayList<>(CollectionUtils.sizeOrDefault(levels));
                int l2 = 0;
                for (Object next2 : levels) {
                    if (l2 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    list3.add(new Option(this.context.getString(((Number) next2).intValue()), l2));
                    l2++;
                }
                return list3;
            }
            // Reached by every kind without a case above: one Option per DreamMode entry, labelled
            // from labelRes, with the ordinal as its value.
            default: {
                EnumEntries entries2 = DreamMode.entries;
                List list4 = new ArrayList<>(CollectionUtils.sizeOrDefault(entries2));
                Iterator it2 = entries2.iterator();
                while (it2.hasNext()) {
                    DreamMode mode = (DreamMode) it2.next();
                    list4.add(new Option(this.context.getString(mode.labelRes), mode.ordinal()));
                }
                return list4;
            }
        }
    }
}
