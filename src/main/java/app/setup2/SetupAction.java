package app.setup2;

import app.enums.EnumValueList;

import io.quavero.app.R;

/**
 * What setup has done or opened, saved as "action.<key>" in the "setup" preferences and listed
 * on the done step with its label. TIME's label takes the new and the previous zone.
 */
public enum SetupAction {
    LANGUAGE("language", R.string.setup_history_language),
    APP_LANGUAGES("app_languages", R.string.setup_history_app_languages),
    TIME("time", R.string.setup_history_time),
    HOME("home", R.string.setup_history_home),
    CLEANUP_OPENED("cleanup_opened", R.string.setup_history_cleanup_opened),
    APP_LANGUAGES_OPENED("app_languages_opened", R.string.setup_history_app_languages_opened),
    APPS_OPENED("apps_opened", R.string.setup_history_apps_opened);

    public static final kotlin.enums.EnumEntries<SetupAction> entries = new EnumValueList(values());

    public final String key;
    public final int labelRes;

    SetupAction(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }
}
