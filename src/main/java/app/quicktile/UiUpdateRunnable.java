/*
 * Finishes one of two background operations on the UI side, chosen by which constructor built it.
 * The panel form clears the panel's busy flag. If the panel is still attached and ready, it then
 * schedules a delayed follow-up, resets the panel, or schedules auto-hide, depending on the mapper
 * and on whether the token still matches the panel's revision, and afterwards shows a long toast
 * for any failure held in the result. The settings form sets a row's title only while the row's
 * generation equals the token and the activity is not destroyed, and shows a message instead when
 * the label is null.
 */
package app.quicktile;

import android.widget.Toast;

import app.callbacks.SettingRowHolder;
import app.callbacks.TaskDispatcher;
import app.control.ErrorCodeException;
import privileged.OwnerOnlyException;
import app.settings.DispatchTask2;
import app.settings2.Setting;
import app.settings2.SliderSetting;

import io.quavero.app.R;
import io.quavero.app.ui.SettingsActivity;

import kotlin.jvm.functions.Function1;
import app.core.ResultHolder;

public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final Object extra;
    public final Object owner;
    public final Object target;
    /**
     * This is the revision or generation value captured when the work started; a different value
     * at run time means the result is stale.
     */
    public final int token;
    public final Object value;

    public UiUpdateRunnable(SettingRowHolder rowHolder, int token, SettingsActivity activity, String label, Setting choiceSetting) {
        this.kind = 1;
        this.owner = rowHolder;
        this.token = token;
        this.target = activity;
        this.value = label;
        this.extra = choiceSetting;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object extraValue = this.extra;
        Object resultValue = this.value;
        Object targetValue = this.target;
        int token = this.token;
        Object ownerValue = this.owner;
        switch (kind) {
            case 0:
                QuickPanelView panel = (QuickPanelView) ownerValue;
                Function1 mapper = (Function1) targetValue;
                TileState entry = (TileState) extraValue;
                // busy is cleared before the attachment check, so it is reset even when the panel
                // is gone.
                panel.busy = false;
                if (panel.isAttachedToWindow() && panel.isReady()) {
                    if (mapper != null && token == panel.revision && panel.currentKey != null) {
                        // A follow-up is scheduled after 5000 ms with the mapper, but only when
                        // the token is current and a key is set.
                        TaskDispatcher.postDelayed(5000L, new DispatchTask2(panel, entry, 13), new HomeKind(panel, token, (callbacks.Mapper) mapper));
                    } else if (token == panel.revision && panel.currentKey != null) {
                        panel.resetAndRefresh();
                    } else {
                        // A stale token or a missing key only schedules auto-hide.
                        panel.scheduleAutoHide();
                    }
                    // Failures are reported whichever of the three branches above ran.
                    Throwable cause = ResultHolder.exceptionOrNull(resultValue);
                    if (cause != null) {
                        String message;
                        // An ErrorCodeException carries a string resource id, an
                        // OwnerOnlyException shows its own message, and any other failure gets a
                        // generic message naming the tile.
                        if (cause instanceof ErrorCodeException) {
                            message = panel.getContext().getString(((ErrorCodeException) cause).code);
                        } else if (cause instanceof OwnerOnlyException) {
                            message = cause.getMessage();
                        } else {
                            message = panel.getContext().getString(R.string.apps_change_failed, entry.item.getTitle());
                        }
                        Toast.makeText(panel.getContext(), message, 1).show();
                        return;
                    }
                    return;
                }
                return;
            default:
                SettingRowHolder rowHolder = (SettingRowHolder) ownerValue;
                SettingsActivity activity = (SettingsActivity) targetValue;
                String label = (String) resultValue;
                Setting setting = (Setting) extraValue;
                // A row generation that differs from the token, or a destroyed activity, drops the
                // result without touching the row.
                if (rowHolder.generation == token && !activity.isDestroyed()) {
                    if (label != null) {
                        rowHolder.titleView.setText(label);
                        return;
                    } else {
                        // A null label shows a message titled with the setting's title, and this
                        // cast assumes the setting is a SliderSetting.
                        activity.showMessage(((SliderSetting) setting).title, null);
                        return;
                    }
                }
                return;
        }
    }

    /**
     * This builds the kind 0 panel form; the mapper is stored in target and the result in value.
     */
    public UiUpdateRunnable(QuickPanelView quickPanelView, Function1 mapper, int token, Object result, TileState tileState) {
        this.kind = 0;
        this.owner = quickPanelView;
        this.target = mapper;
        this.token = token;
        this.value = result;
        this.extra = tileState;
    }
}
