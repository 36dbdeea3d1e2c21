/*
 * A fixed, ordered list of cleanup entries, built once when the class loads. Each entry pairs a
 * package name with label and purpose string resources, an optional literal display name, an
 * optional side-effect warning resource and a tier. SetupStore checks a package name against this
 * list before it stores or clears any per-package keys. It also walks the list in order, so the
 * maps it builds follow this order.
 */
package app.setup;

import io.quavero.app.R;

import java.util.List;

import app.util.ByteUtils;

// The packages the cleanup tool may change, each with its labels and tier.
public abstract class CleanupCatalog {
    /**
     * The entries run MINIMAL first, then RECOMMENDED, then ADVANCED. Every package name appears
     * once, so a lookup by name matches at most one entry. A missing side-effect warning is null,
     * which is why the present ones are boxed with Integer.valueOf.
     */
    public static final List<CleanupPackage> packages = ByteUtils.asList(new CleanupPackage[]{
            new CleanupPackage("com.xgimi.adservice", R.string.setup_package_ads, null, R.string.setup_package_ads_detail, null, ItemDetail.MINIMAL),
            new CleanupPackage("com.xgimi.bugreportsender", R.string.setup_package_bugs, null, R.string.setup_package_bugs_detail, null, ItemDetail.MINIMAL),
            new CleanupPackage("com.xgimi.datareporter", R.string.setup_package_logs, null, R.string.setup_package_logs_detail, null, ItemDetail.RECOMMENDED),
            new CleanupPackage("com.xgimi.doubanfm", R.string.setup_package_music, null, R.string.setup_package_music_detail, Integer.valueOf(R.string.setup_package_music_side), ItemDetail.RECOMMENDED),
            new CleanupPackage("com.xgimi.instruction30", R.string.setup_package_tips, "\u73a9\u673a\u653b\u7565", R.string.setup_package_tips_detail, null, ItemDetail.RECOMMENDED),
            new CleanupPackage("com.xgimi.karaokesdk", R.string.setup_package_karaoke, null, R.string.setup_package_karaoke_detail, Integer.valueOf(R.string.setup_package_karaoke_side), ItemDetail.RECOMMENDED),
            new CleanupPackage("com.xgimi.duertts", R.string.setup_package_voice, "\u6781\u7c73\u8bed\u97f3", R.string.setup_package_voice_detail, Integer.valueOf(R.string.setup_package_voice_side), ItemDetail.ADVANCED),
            new CleanupPackage("com.xgimi.stream.video", R.string.setup_package_media, "\u5a92\u8d44\u64ad\u653e\u5668", R.string.setup_package_media_detail, Integer.valueOf(R.string.setup_package_media_side), ItemDetail.ADVANCED),
            new CleanupPackage("com.xgimi.newappmarket", R.string.setup_package_market, "\u5e94\u7528\u4e2d\u5fc3", R.string.setup_package_market_detail, Integer.valueOf(R.string.setup_package_market_side), ItemDetail.ADVANCED),
            new CleanupPackage("com.xgimi.msgcenter", R.string.setup_package_messages, "\u6d88\u606f\u4e2d\u5fc3", R.string.setup_package_messages_detail, null, ItemDetail.ADVANCED),
            new CleanupPackage("com.xgimi.skinmanager", R.string.setup_package_themes, null, R.string.setup_package_themes_detail, null, ItemDetail.ADVANCED),
    });
}
