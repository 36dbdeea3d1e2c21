/*
 * Dialog screen that reports whether QuickPanelService is enabled as an accessibility service and
 * offers two actions. showMenu runs again on every onResume, so the toggle reflects changes made
 * in system settings. It reads the Secure setting enabled_accessibility_services, splits it on ':'
 * and compares each entry with this app's service component. The result chooses the toggle's title
 * and its on/off label, and it is passed to SettingsJob. openAccessibilitySettings opens the
 * system accessibility screen and falls back to a message when that activity cannot be started.
 */
package io.quavero.app.quick;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import app.setup.SetupUtilsKt;

import io.quavero.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import app.quicktile.ActionJob;
import app.quicktile.SettingsJob;

import app.regex.StringUtils;

import app.callbacks.BaseDialogActivity;
import app.callbacks.TvAction;

import app.util.ByteUtils;

public final class QuickPanelSettings extends BaseDialogActivity {
    /** Read by ActionJob and SettingsJob; it carries no meaning. */
    public static final int defaultValue = 0;
    public final void openAccessibilitySettings() {
        try {
            // Any exception from startActivity is caught, for example ActivityNotFoundException on
            // devices without that settings screen.
            startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        } catch (Exception e) {
            String string = getString(R.string.cat_quick_accessibility_unavailable);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            String string2 = getString(R.string.cat_connect_helper_retry);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            showMessageOrDefer(string, string2);
        }
    }

    public final void showMenu() {
        String flattenToString = new ComponentName(this, QuickPanelService.class).flattenToString();
        Intrinsics.checkNotNullExpressionValue(flattenToString, "flattenToString(...)");
        // Settings.Secure.getString returns null when the setting has never been written; the
        // split below treats that as an empty string, which leaves enabled false.
        String enabledServices = Settings.Secure.getString(getContentResolver(), "enabled_accessibility_services");
        boolean enabled = false;
        // Example: "p.a/.S1:p.b/.S2" yields two entries, each checked against this service.
        List strings = StringUtils.split(enabledServices == null ? "" : enabledServices, new char[]{':'}, 0, 6);
        if (!strings.isEmpty()) {
            Iterator it = strings.iterator();
            while (it.hasNext()) {
                // Both sides go through the same normalizeComponent before comparing; the first
                // match ends the loop.
                if (Intrinsics.areEqual(SetupUtilsKt.normalizeComponent((String) it.next()), SetupUtilsKt.normalizeComponent(flattenToString))) {
                    enabled = true;
                    break;
                }
            }
        }
        String title = getString(R.string.quick_key_label);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        String subtitle = getString(R.string.quick_panel_label);
        Intrinsics.checkNotNullExpressionValue(subtitle, "getString(...)");
        List notes = ByteUtils.listOf(new String[]{getString(R.string.cat_quick_menu_hold),
                getString(R.string.cat_quick_menu_passthrough), getString(R.string.cat_quick_menu_privacy)});
        String toggleTitle = getString(enabled ? R.string.cat_quick_disable_menu : R.string.cat_quick_enable_menu);
        Intrinsics.checkNotNullExpressionValue(toggleTitle, "getString(...)");
        int stateLabelRes = enabled ? R.string.common_on : R.string.common_off;
        // Two actions in fixed order: the toggle first, then the entry that opens accessibility
        // settings.
        TvAction[] tvActionArr = new TvAction[2];
        String stateLabel = getString(stateLabelRes);
        Intrinsics.checkNotNullExpressionValue(stateLabel, "getString(...)");
        // Receives the enabled state as read above, so the job acts on the state shown in the
        // menu.
        SettingsJob toggleJob = new SettingsJob(this, enabled, 0);
        tvActionArr[0] = new TvAction("toggle", toggleTitle, stateLabel, toggleJob);
        String openTitle = getString(R.string.cat_quick_open_accessibility);
        Intrinsics.checkNotNullExpressionValue(openTitle, "getString(...)");
        String openSubtitle = getString(R.string.cat_quick_manage_shortcut);
        Intrinsics.checkNotNullExpressionValue(openSubtitle, "getString(...)");
        ActionJob openJob = new ActionJob(2, this);
        tvActionArr[1] = new TvAction("android", openTitle, openSubtitle, openJob);
        BaseDialogActivity.buildContent(this, title, subtitle, notes, ByteUtils.listOf(tvActionArr), false, null, null, 112);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilt on each resume rather than once in onCreate, so returning from the system
        // settings shows the new on/off state.
        showMenu();
    }
}
