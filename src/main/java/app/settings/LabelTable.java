/*
 * Holds one fixed list of 31 pairs, each matching a piece of text to a string resource id, built
 * once in a static initializer. The class is abstract and has no instance members, so callers only
 * read the static labels field.
 */
package app.settings;

import kotlin.Pair;
import app.util.ByteUtils;

import io.quavero.app.R;

import java.util.List;

/**
 * 固定的中文词条表，每条绑定一个具名 string 资源。
 */
public abstract class LabelTable {

    /**
     * This holds Pair entries, each pairing a fixed text with a string resource id, in the
     * order written below.
     */
    public static final List labels;

    static {
        // The list is built once when the class initializes, so the first access to labels pays
        // the cost. The raw List type means readers must cast each element to Pair; each second
        // value is an int resource id autoboxed to Integer. Blank lines below only group the
        // source: the list itself is flat. No two entries share a text or a resource id, so a
        // lookup by either side matches at most one pair.
        labels = ByteUtils.listOf(new Pair[] {
            new Pair("\u786e\u5b9a", R.string.glossary_meaning_confirm),
            new Pair("\u53d6\u6d88", R.string.common_cancel),
            new Pair("\u8fd4\u56de", R.string.common_back),

            new Pair("\u8bbe\u7f6e", R.string.home_settings),
            new Pair("\u7f51\u7edc", R.string.home_network),
            new Pair("\u65e0\u7ebf\u7f51\u7edc", R.string.common_wifi),
            new Pair("\u84dd\u7259", R.string.common_bluetooth),

            new Pair("\u5e94\u7528", R.string.home_apps),
            new Pair("\u5b89\u88c5", R.string.common_install),
            new Pair("\u5378\u8f7d", R.string.common_uninstall),
            new Pair("\u6253\u5f00", R.string.common_open),
            new Pair("\u5141\u8bb8", R.string.common_allow),
            new Pair("\u62d2\u7edd", R.string.common_deny),

            new Pair("\u4e0b\u4e00\u6b65", R.string.common_next),
            new Pair("\u5b8c\u6210", R.string.common_done),

            new Pair("\u66f4\u65b0", R.string.common_update),
            new Pair("\u7cfb\u7edf\u5347\u7ea7", R.string.settings_system_update),
            new Pair("\u91cd\u542f", R.string.common_restart),
            new Pair("\u5173\u673a", R.string.common_power_off),

            new Pair("\u4fe1\u53f7\u6e90", R.string.quick_input),
            new Pair("\u56fe\u50cf", R.string.settings_picture),
            new Pair("\u58f0\u97f3", R.string.settings_sound),
            new Pair("\u6295\u5f71", R.string.settings_projection),

            new Pair("\u68af\u5f62\u6821\u6b63", R.string.projection_keystone),
            new Pair("\u5bf9\u7126", R.string.quick_focus),

            new Pair("\u8bed\u8a00", R.string.setup_language),
            new Pair("\u65f6\u95f4", R.string.setup_time),
            new Pair("\u5b58\u50a8", R.string.settings_storage),

            new Pair("\u5173\u4e8e", R.string.settings_about),
            new Pair("\u5f00\u53d1\u8005\u9009\u9879", R.string.settings_developer_options),
            new Pair("\u6062\u590d\u51fa\u5382\u8bbe\u7f6e", R.string.glossary_meaning_factory_reset),
        });
    }
}
