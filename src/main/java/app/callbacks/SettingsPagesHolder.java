/*
 * Accepts an action and two mappers but keeps none of them.
 */
package app.callbacks;

import callbacks.Action;
import callbacks.Mapper;

public final class SettingsPagesHolder {
    public SettingsPagesHolder(Action action, Mapper mapper, Mapper mapper2) {
    }
}
