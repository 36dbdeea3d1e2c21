package app.settings;

import app.control.ServiceConnector;
import app.settings2.Action;
import app.settings2.Choice;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import app.settings2.ToggleSetting;
import callbacks.Mapper;

/**
 * The writer OemSettings.withCallbacks puts on a vendor setting. It refuses unless the owner user
 * runs it and the vendor service is there, then hands the value to the setting's own writer:
 * kind 0 a Choice's set, 1 a ToggleSetting's set, 2 a SliderSetting's set, 3 an Action's run.
 */
public final class SpecMapper implements Mapper {
    public final Setting setting;
    public final int kind;

    public SpecMapper(Setting setting, int kind) {
        this.setting = setting;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        ServiceConnector.requireOwnerAndService();
        switch (this.kind) {
            case 0:
                return ((Choice) this.setting).set.invoke(value);
            case 1:
                return ((ToggleSetting) this.setting).set.invoke(value);
            case 2:
                return ((SliderSetting) this.setting).set.invoke(value);
            default:
                return ((Action) this.setting).run.invoke(value);
        }
    }
}
