package app.settings;

import android.app.role.RoleManager;
import android.os.UserHandle;
import android.provider.Settings;

import app.util.IndexUtils;
import app.control.AidlProxy;
import app.control.DisplayControl;
import app.control.ProjectorFocusCodes;
import app.control.ProjectorFocusControl;
import app.control.ServiceManagerLookup;
import app.installer.AppStoreHelper;
import app.settings.sections.SettingsSectionLoader;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import privileged.OwnerOnlyException;
import privileged.PrivilegedShell;
import privileged.ShellController;

import io.quavero.app.R;

// Support queries for the settings home: item gates, option warnings, the
// home-launcher role and its alias component, privileged grants, per-item
// delays and status lines.
public abstract class HomeSupport {

    // Default support level.
    public static final app.settings2.SupportLevel defaultSupport = app.settings2.SupportLevel.UNTESTED;

    // Only projection.autofocus is gated: it is shown when the projector focus
    // service resolves the autofocus call. Every other id is always shown.
    public static final boolean isAutofocusAvailable(app.settings2.Setting item) {
        // Any failure while looking up or probing the focus service leaves available null, so the
        // row is hidden instead of the error reaching the caller.
        if (item == null) throw new NullPointerException("item");
        var cache = app.settings.StateHolder.cache;
        if (Intrinsics.areEqual(item.getId(), "projection.autofocus")) {
            Boolean available = null;
            try {
                var daemon = ProjectorFocusControl.instance;
                AidlProxy proxy = ServiceManagerLookup.getService("IProjectorFocusManager");
                Integer code;
                if (proxy != null) {
                    // A missing service or an unresolved autofocus call both end as false.
                    code = proxy.resolveMethod(ProjectorFocusCodes.autoFocus).code;
                } else {
                    code = null;
                }
                available = code != null;
            } catch (Throwable ignored) {}
            return Intrinsics.areEqual(available, Boolean.TRUE);
        }
        // Ids other than projection.autofocus never touch the focus service.
        return true;
    }

    // Build the top-level menu. The apps entry is only listed when
    // canSelfInstall allows it.
    public static final java.util.ArrayList<app.settings2.OptionItem> buildMenu(android.content.Context context) {
        if (context == null) throw new NullPointerException("context");
        var cache = app.settings.StateHolder.cache;
        var pictureLoader = new SettingsLoader(context, 4);
        var projectionLoader = new SettingsLoader(context, 8);
        var soundLoader = new SettingsLoader(context, 9);
        var inputsLoader = new SettingsLoader(context, 6);
        var networkLoader = new SettingsSectionLoader(context, 7);
        var bluetoothLoader = new SettingsSectionLoader(context, 13);
        var systemLoader = new SettingsSectionLoader(context, 1);
        var oemLoader = new SettingsLoader(context, 2);
        // filterNotNull drops the apps entry when canSelfInstall refuses, so positions after it
        // shift down by one in that case.
        return IndexUtils.filterNotNull(new app.settings2.OptionItem[] {
            new app.settings2.OptionItem("picture", context.getString(R.string.settings_picture), R.drawable.ic_picture, pictureLoader),
            new app.settings2.OptionItem("projection", context.getString(R.string.settings_projection), R.drawable.ic_projection, projectionLoader),
            new app.settings2.OptionItem("sound", context.getString(R.string.settings_sound), R.drawable.ic_sound, soundLoader),
            new app.settings2.OptionItem("inputs", context.getString(R.string.home_inputs), R.drawable.ic_inputs, inputsLoader),
            new app.settings2.OptionItem("network", context.getString(R.string.home_network), R.drawable.ic_network, networkLoader),
            new app.settings2.OptionItem("bluetooth", context.getString(R.string.common_bluetooth), R.drawable.ic_bluetooth, bluetoothLoader),
            AppStoreHelper.canSelfInstall(context) ? new app.settings2.OptionItem("apps", context.getString(R.string.home_apps), R.drawable.ic_apps, new SettingsSectionLoader(context, 17)) : null,
            new app.settings2.OptionItem("system", context.getString(R.string.settings_system), R.drawable.ic_system, systemLoader),
            new app.settings2.OptionItem("oem", context.getString(R.string.settings_original), R.drawable.ic_oem, oemLoader),
        });
    }
    // The confirmation or warning text for picking option index of a choice,
    // or null when there is none. Dream mode options get a confirmation; a few
    // other options get a warning.
    public static final String getOptionLabel(android.content.Context context, app.settings2.Choice item, int index) {
        if (item == null) throw new NullPointerException("item");
        Integer res;
        var id = item.id;
        String label;
        if (id.equals("look.dream.mode")) {
            // index must be a valid position in DreamMode.entries, or get throws; a mode whose
            // ordinal is beyond 2 throws NoWhenBranchMatchedException.
            switch (((app.melsavik.DreamMode)app.melsavik.DreamMode.entries.get(index)).ordinal()) {
                case 0: {
                    res = R.string.look_dream_confirm_cinders;
                    break;
                }
                case 1: {
                    res = R.string.help_look_dream_restore;
                    break;
                }
                case 2: {
                    res = R.string.look_dream_confirm_off;
                    break;
                }
                default: {
                    throw new NoWhenBranchMatchedException();
                }
            }
            label = context.getString((int)res);
        }
        else {
            label = null;
        }
        // Only dream mode options can produce a label here; every other id falls through to the
        // fixed warnings below.
        if (label != null) {
            return label;
        }
        var cache = app.settings.StateHolder.cache;
        // Warnings are tied to fixed option positions, so reordering these choices' options moves
        // the warning to a different option.
        if (id.equals("picture.mode") && index == 5) {
            return context.getString(R.string.cat_performance_warning);
        }
        if (id.equals("projection.wallcolor") && index == 1) {
            return context.getString(R.string.cat_wall_color_warning);
        }
        if (id.equals("inputs.gamespeed") && index == 1) {
            return context.getString(R.string.cat_game_speed_warning);
        }
        return null;
    }

    // Who handles the home button: this app when it holds the home role, else
    // the package answering ACTION_MAIN/HOME. The system resolver and the
    // firmware's framework UI count as no home selected.
    public static final CurrentSelection getHomeInfo(android.content.Context context) {
        if (context == null) throw new NullPointerException("context");
        // Holding the home role wins over whatever the resolver would pick.
        if (HomeSupport.isHomeRoleHeld(context)) {
            return new CurrentSelection(ProjectorBrand.CINDERS, context.getString(R.string.app_name));
        }
        var packageManager = context.getPackageManager();
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only a chosen default home counts; with
        // several homes and no default the platform resolver in package "android" answers, which
        // is reported as not selected.
        var info = packageManager.resolveActivity(new android.content.Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 65536);
        if (info == null) {
            return new CurrentSelection(ProjectorBrand.OTHER, context.getString(R.string.setup_home_not_selected));
        }
        var pkg = info.activityInfo.packageName;
        // The platform resolver and the vendor framework UI package both mean no real home is
        // chosen.
        if (!Intrinsics.areEqual(pkg, "android") && !Intrinsics.areEqual(pkg, "com.xgimi.xgimiframeworkui")) {
            if (Intrinsics.areEqual(pkg, context.getPackageName())) {
                return new CurrentSelection(ProjectorBrand.CINDERS, context.getString(R.string.app_name));
            }
            if (Intrinsics.areEqual(pkg, "com.xgimi.home")) {
                return new CurrentSelection(ProjectorBrand.XGIMI, context.getString(R.string.setup_xgimi_home));
            }
            var label = info.loadLabel(packageManager).toString();
            return new CurrentSelection(ProjectorBrand.OTHER, label);
        }
        return new CurrentSelection(ProjectorBrand.OTHER, context.getString(R.string.setup_home_not_selected));
    }

    // Grant WRITE_SECURE_SETTINGS to this app through the privileged helper;
    // only the owner user may do this.
    public static final void grantSecureSettings(android.content.Context context) {
        if (context == null) throw new NullPointerException("context");
        // Only the user of uid 0, the system user, passes; any other user gets OwnerOnlyException
        // before the helper is touched.
        if (!Intrinsics.areEqual(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
            var error = context.getString(R.string.review_owner_only);
            throw new OwnerOnlyException(error);
        }
        // A non-zero result means not PERMISSION_GRANTED; when already granted, the helper is
        // never contacted.
        if (context.checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS") != 0) {
            HomeSupport.ensureHelperInstalled(context);
            ShellController.INSTANCE.grantPermission(context.getPackageName(), "android.permission.WRITE_SECURE_SETTINGS");
            // Checked again because the grant call can return without the permission taking
            // effect; that case throws instead of reporting success.
            if (context.checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS") != 0) {
                var error = context.getString(R.string.cat_permission_not_active).toString();
                throw new IllegalStateException(error);
            }
        }
    }

    // Allow WRITE_SETTINGS for this app through the privileged helper;
    // only the owner user may do this.
    public static final void grantWriteSettings(android.content.Context context) {
        if (context == null) throw new NullPointerException("context");
        if (!Intrinsics.areEqual(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
            var error = context.getString(R.string.review_owner_only);
            throw new OwnerOnlyException(error);
        }
        // Nothing is done when the app can already write system settings.
        if (!Settings.System.canWrite(context)) {
            HomeSupport.ensureHelperInstalled(context);
            ShellController.INSTANCE.setAppOpMode(context.getPackageName(), "WRITE_SETTINGS", "allow");
            // Checked again because the app-op change can return without effect; that case throws.
            if (!Settings.System.canWrite(context)) {
                var error = context.getString(R.string.cat_permission_not_active).toString();
                throw new IllegalStateException(error);
            }
        }
    }

    // Whether this app holds the home-launcher role now.
    public static final boolean isHomeRoleHeld(android.content.Context context) {
        if (context == null) throw new NullPointerException("context");
        var manager = context.getSystemService(RoleManager.class);
        // A missing RoleManager counts as not held.
        return manager != null && manager.isRoleHeld("android.app.role.HOME");
    }

    // Enable the home alias and return the consent intent (null when already
    // held), failing with a human message when the role is unavailable.
    public static final android.content.Intent requestHomeRole(android.content.Context context) {
        if (context == null) throw new NullPointerException("context");
        // The alias is enabled before any check, so it stays enabled even when this throws or
        // returns null; syncHomeAlias turns it off while the role is not held.
        HomeSupport.setHomeAliasEnabled(context, true);
        var manager = context.getSystemService(RoleManager.class);
        if (manager == null) {
            var pText = context.getString(R.string.cat_home_role_unavailable);
            throw new IllegalStateException(pText.toString());
        }
        if (!manager.isRoleAvailable("android.app.role.HOME")) {
            var pText = context.getString(R.string.cat_home_role_unavailable);
            throw new IllegalStateException(pText.toString());
        }
        if (manager.isRoleHeld("android.app.role.HOME")) {
            return null;
        }
        return manager.createRequestRoleIntent("android.app.role.HOME");
    }

    // Disable the home alias when it is enabled but the home role is not held.
    public static final void syncHomeAlias(android.content.Context context) {
        if (context == null) throw new NullPointerException("context");
        var manager = context.getPackageManager();
        var comp = new android.content.ComponentName(context.getPackageName(), "" + context.getPackageName() + ".HomeAlias");
        // 1 is COMPONENT_ENABLED_STATE_ENABLED; a component left at its manifest default state (0)
        // is not changed here.
        var enabled = manager.getComponentEnabledSetting(comp) == 1;
        if (enabled) {
            if (!HomeSupport.isHomeRoleHeld(context)) {
                HomeSupport.setHomeAliasEnabled(context, false);
            }
        }
    }

    // Per-item delay in milliseconds; only the iris and laser rows have one.
    public static final long getItemDelayMs(app.settings2.Setting item) {
        if (item == null) throw new NullPointerException("item");
        var cache = app.settings.StateHolder.cache;
        var id = item.getId();
        // Only these two ids get a delay; every other item returns 0.
        if (Intrinsics.areEqual(id, "projection.iris")) return 1200L;
        if (Intrinsics.areEqual(id, "projection.laser")) return 1600L;
        return 0L;
    }

    // Verify the privileged helper is connected.
    public static final void ensureHelperInstalled(android.content.Context context) {
        // init runs on every call; an unconnected helper throws with a message meant for the user.
        PrivilegedShell.INSTANCE.init(context);
        if (!PrivilegedShell.INSTANCE.isConnected()) {
            var pText = context.getString(R.string.cat_helper_needed);
            throw new IllegalStateException(pText.toString());
        }
    }

    /**
     * Enables or disables this app's HomeAlias component. 1 and 2 are
     * COMPONENT_ENABLED_STATE_ENABLED and DISABLED; flag 1 is DONT_KILL_APP, so the app keeps
     * running. The component name must match the one built in syncHomeAlias.
     */
    public static final void setHomeAliasEnabled(android.content.Context context, boolean enable) {
        var state = enable ? 1 : 2;
        context.getPackageManager().setComponentEnabledSetting(new android.content.ComponentName(context.getPackageName(), "" + context.getPackageName() + ".HomeAlias"), state, 1);
    }


    // The status line under an item: a note when the laser row is read-only,
    // an action's own summary when it has one, else the item's summary.
    public static final String getItemSummary(android.content.Context context, app.settings2.Setting item, app.settings2.SupportLevel effectiveSupport) {
        if (context == null) throw new NullPointerException("context");
        if (item == null) throw new NullPointerException("item");
        if (effectiveSupport == null) throw new NullPointerException("effectiveSupport");
        var cache = app.settings.StateHolder.cache;
        if (Intrinsics.areEqual(item.getId(), "projection.laser")) {
            // Only a laser row already narrowed to READ_ONLY by getEffectiveSupport gets the
            // fixed-iris note.
            if (effectiveSupport == app.settings2.SupportLevel.READ_ONLY) return context.getString(R.string.cat_laser_requires_fixed_iris);
        }
        if (item instanceof app.settings2.Action) {
            var value = ((app.settings2.Action)item).summaryValue;
            // The test is on the supplier, not its result: a supplier returning null gives a null
            // summary without falling back to getSummary, and a non-String result throws
            // ClassCastException.
            if (value != null) return (String) value.invoke();
        }
        return item.getSummary();
    }

    // The support actually applied to a row. Only the laser row is narrowed:
    // read-only when the iris does not fix the light level, unavailable when it cannot be
    // read. Read-only and unavailable rows keep their support as is.
    public static final app.settings2.SupportLevel getEffectiveSupport(app.settings2.Setting item) {
        if (item == null) throw new NullPointerException("item");
        var cache = app.settings.StateHolder.cache;
        // Rows already READ_ONLY or UNAVAILABLE are returned unchanged, so the fixed-iris read is
        // skipped for them.
        if (!(item.getSupport() == app.settings2.SupportLevel.READ_ONLY) && !(item.getSupport() == app.settings2.SupportLevel.UNAVAILABLE)) {
            if (Intrinsics.areEqual(item.getId(), "projection.laser")) {
                Boolean keystoneGate = null;
                try {
                    var control = DisplayControl.instance;
                    keystoneGate = DisplayControl.isIrisFixed();
                } catch (Throwable ignored) {}
                if (keystoneGate != null) {
                    if (keystoneGate) return item.getSupport();
                    return app.settings2.SupportLevel.READ_ONLY;
                }
                return app.settings2.SupportLevel.UNAVAILABLE;
            } else return item.getSupport();
        } else {
            return item.getSupport();
        }
    }

}
