package settings;

import app.quicktile.TileState;
import app.settings2.Setting;
import app.settings2.ToggleSetting;

import callbacks.Mapper;

/**
 * The quick panel's change for a switch tile (kind 4, the only one built): given the state read
 * again just before the change, the switch is written to the opposite of its current value.
 */
public final class ToggleAction implements Mapper {
    public final Setting setting;
    public final int kind;

    public ToggleAction(Setting setting, int kind) {
        this.setting = setting;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object state) {
        boolean current = (Boolean) ((TileState) state).value;
        return ((ToggleSetting) setting).set.invoke(!current);
    }
}
