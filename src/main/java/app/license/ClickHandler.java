/*
 * One click listener class serves seven kinds of view. The kind selects the branch and fixes the
 * runtime types of target and arg, which are cast without checks, so a mismatched constructor call
 * fails with ClassCastException on the first click. The activation, report and dialog-action
 * branches drop the click while their owner's busy flag is set. The store and home branches open
 * an item. The settings branch routes a row by its setting type to toggling, choice tasks,
 * sub-pages or actions.
 */
package app.license;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.callbacks.BaseDialogActivity;
import app.callbacks.ItemSpec;
import app.callbacks.PageFrame;
import app.callbacks.SettingRowHolder;
import app.callbacks.SettingsCallback;
import app.callbacks.SettingsChoiceHandler;
import app.callbacks.Snapshot;
import app.callbacks.TvAction;
import app.diagnostics.CrashReports;
import app.quicktile.ActionJob;
import app.quicktile.SettingsJob;
import app.settings.ActionTask2;
import app.settings2.Setting;
import app.settings2.ToggleSetting;
import app.installer.AppRowHolder;
import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.reporting.ReportActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Branch selector: 0 activation, 1 report, 2 store item, 3 home item, 4 settings row, 5
     * support dialog, and any other value a dialog action.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * Argument order is target, arg, kind, and target and arg must have the types that the kind's
     * branch casts them to.
     */
    public ClickHandler(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ActivationActivity activationActivity = (ActivationActivity) this.target;
                Function0 action = (Function0) this.arg;
                // controlsLocked is set while deactivation runs (see DeactivateClickListener), so
                // clicks during that time do nothing.
                if (!activationActivity.controlsLocked) {
                    action.invoke();
                    return;
                }
                return;
            }
            case 1: {
                ReportActivity reportActivity = (ReportActivity) this.target;
                Function0 action2 = (Function0) this.arg;
                if (!reportActivity.sending) {
                    action2.invoke();
                    return;
                }
                return;
            }
            case 2: {
                StoreActivity storeActivity = (StoreActivity) this.target;
                AppRowHolder storeItem = (AppRowHolder) this.arg;
                storeActivity.openItem(storeItem);
                return;
            }
            case 3: {
                Context context = (HomeActivity) this.target;
                ItemSpec itemSpec = (ItemSpec) this.arg;
                try {
                    // Any Throwable from opening becomes a short toast naming the item's title, so
                    // a failed launch does not propagate out of the click.
                    itemSpec.open.invoke();
                } catch (Throwable th) {
                    String string = context.getString(R.string.apps_open_failed, itemSpec.title);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    Toast.makeText(context, string, 0).show();
                }
                return;
            }
            case 4: {
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                SettingRowHolder settingRowHolder = (SettingRowHolder) this.arg;
                // Locked rows send the user to activation instead of acting. Unlocked rows must
                // also be selectable, or the click is ignored.
                if (SettingsActivity.isLocked(settingRowHolder)) {
                    LicenseManager.openActivation(settingsActivity);
                } else if (SettingsActivity.isSelectable(settingRowHolder)) {
                    Setting setting = settingRowHolder.setting;
                    if (setting instanceof ToggleSetting) {
                        Object obj = settingRowHolder.info.value;
                        // A toggle whose current value is not a Boolean is left untouched.
                        Boolean bool = obj instanceof Boolean ? (Boolean) obj : null;
                        if (bool != null) {
                            boolean booleanValue = bool.booleanValue();
                            // The row is flipped optimistically: the snapshot and label are
                            // rebuilt and the row is rebound before the job is dispatched. The
                            // label follows the old value, so true becomes false with the
                            // common_off text.
                            boolean z = !booleanValue;
                            Snapshot snapshot = settingRowHolder.info;
                            Boolean valueOf = Boolean.valueOf(z);
                            String string2 = settingsActivity.getString(booleanValue ? R.string.common_off : R.string.common_on);
                            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                            settingRowHolder.info = Snapshot.copy(snapshot, valueOf, string2, null, null, 53);
                            settingsActivity.bindRow(settingRowHolder);
                            settingsActivity.dispatchAction(settingRowHolder, new SettingsJob(setting, z, 2));
                        }
                    } else if (setting instanceof app.settings2.Choice) {
                        app.settings2.Choice choice = (app.settings2.Choice) setting;
                        // The activity's current generation is passed to SettingsChoiceHandler
                        // together with the choice and the row.
                        int requestCode = settingsActivity.generation;
                        settingsActivity.runTask(choice.title, new ActionJob(8, choice), SettingsActivity.isSpecialKey(choice), new SettingsChoiceHandler(requestCode, settingsActivity, choice, settingRowHolder, 1));
                    } else if (setting instanceof app.settings2.PageSetting) {
                        // The page id is written as focusId on the top frame of navStack before
                        // the sub-page opens; CollectionsKt.last throws NoSuchElementException if
                        // navStack is empty.
                        PageFrame frame = (PageFrame) CollectionsKt.last(settingsActivity.navStack);
                        app.settings2.PageSetting pageSetting = (app.settings2.PageSetting) setting;
                        frame.focusId = pageSetting.id;
                        int requestCode2 = settingsActivity.generation;
                        settingsActivity.runTask(pageSetting.title, pageSetting.page, false, new SettingsCallback(requestCode2, settingsActivity));
                    } else if (setting instanceof app.settings2.Action) {
                        app.settings2.Action action3 = (app.settings2.Action) setting;
                        String str4 = action3.confirm;
                        // A non-null confirm text shows a confirmation dialog whose task runs the
                        // action; without confirm text the action runs at once.
                        if (str4 != null) {
                            settingsActivity.showConfirm(settingRowHolder, action3.title, str4, new ActionTask2(settingsActivity, settingRowHolder, setting, 13));
                        } else {
                            settingsActivity.runAction(settingRowHolder, action3);
                        }
                    }
                }
                return;
            }
            case 5: {
                Dialog dialog = (Dialog) this.target;
                SettingsActivity settingsActivity2 = (SettingsActivity) this.arg;
                // The dialog is dismissed first, then the support report opens from the settings
                // activity.
                dialog.dismiss();
                CrashReports.openSupportReport(settingsActivity2, 6);
                return;
            }
            default: {
                BaseDialogActivity baseDialogActivity = (BaseDialogActivity) this.target;
                TvAction tvAction = (TvAction) this.arg;
                // While busy, the click is ignored. Exceptions (not Errors) from the action are
                // shown as a message titled with the action's title, falling back to the
                // exception's simple class name when it has no message.
                if (!baseDialogActivity.busy) {
                    try {
                        tvAction.action.invoke();
                    } catch (Exception e) {
                        String title = tvAction.title;
                        String message = e.getMessage();
                        baseDialogActivity.showMessageOrDefer(title, message == null ? e.getClass().getSimpleName() : message);
                    }
                }
                return;
            }
        }
    }
}
