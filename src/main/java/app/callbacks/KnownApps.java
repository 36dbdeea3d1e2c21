/*
 * Builds a fixed lookup of eleven package names, each paired with the string resource id used as
 * its display label. The table is assembled once in the static initializer from Pair entries by
 * HelpArrayBuilder.fromPairs.
 */
package app.callbacks;

import kotlin.Pair;
import app.util.HelpArrayBuilder;
import io.quavero.app.R;

public abstract class KnownApps {
    /**
     * Typed as Object, so readers must cast it to whatever fromPairs returns before looking up a
     * package.
     */
    public static final Object apps;

    static {
        Pair[] pairs = new Pair[11];
        pairs[0] = new Pair("com.xgimi.filemanager", R.string.apps_label_files);
        pairs[1] = new Pair("com.xgimi.newappmarket", R.string.apps_label_store);
        pairs[2] = new Pair("com.xgimi.manager", R.string.apps_label_manager);
        pairs[3] = new Pair("com.xgimi.upgrade", R.string.settings_system_update);
        pairs[4] = new Pair("com.xgimi.user", R.string.apps_label_account);
        pairs[5] = new Pair("com.xgimi.wirelessscreen", R.string.apps_label_mirroring);
        pairs[6] = new Pair("com.xgimi.vcontrol", R.string.apps_label_phone_cast);
        pairs[7] = new Pair("com.xgimi.instruction30", R.string.apps_label_guide);
        pairs[8] = new Pair("com.xgimi.doubanfm", R.string.apps_label_douban);
        pairs[9] = new Pair("com.xgimi.atmosphere", R.string.apps_label_screensaver);
        pairs[10] = new Pair("com.android.newsettings", R.string.apps_label_oem_settings);
        // Runs once at class initialisation; later changes to the pairs array would not affect the
        // built table.
        apps = HelpArrayBuilder.fromPairs(pairs);
    }
}
