/*
 * Formats a slider value into display text, then posts a row update carrying that text, the row
 * holder, position, activity and setting to TaskDispatcher.mainHandler. The update therefore runs
 * on that handler's thread rather than the caller's.
 */
package app.callbacks;

import app.quicktile.UiUpdateRunnable;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import kotlin.Unit;
import callbacks.Action;
import io.quavero.app.ui.SettingsActivity;

public final class PostedSettingsTask implements Action {
    public final Setting setting;
    public final int value;
    public final SettingRowHolder frame;
    public final int position;
    public final SettingsActivity activity;

    public PostedSettingsTask(Setting setting, int i11, SettingRowHolder pageFrame, int i12, SettingsActivity activity) {
        this.setting = setting;
        this.value = i11;
        this.frame = pageFrame;
        this.position = i12;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Setting setting = this.setting;
        int i11 = this.value;
        String str = null;
        // If the setting is not a SliderSetting or its formatter throws, the text stays null. The
        // update is posted either way.
        try {
            str = (String) ((SliderSetting) setting).format.invoke(i11);
        } catch (Throwable unused) {
        }
        TaskDispatcher.mainHandler.post(new UiUpdateRunnable(this.frame, this.position, this.activity, str, setting));
        return Unit.INSTANCE;
    }
}
