/*
 * Lists the seventeen quick tiles the app can offer, in a fixed order, as QuickTileSpec values.
 * Most tiles use the one-argument constructor and so map to their own id. sound.output, focus and
 * wifi each map to two catalog ids, while input and the three app. tiles map to none.
 */
package app.quicktile;

import app.util.ByteUtils;
import kotlin.collections.EmptyList;

import java.util.List;

public abstract class QuickTileCatalog {
    public static final List allTiles = ByteUtils.listOf(new QuickTileSpec("picture.mode"), new QuickTileSpec("projection.laser"), new QuickTileSpec("projection.iris"), new QuickTileSpec("picture.memc"), new QuickTileSpec("projection.3d"), new QuickTileSpec("picture.aspect"), new QuickTileSpec("sound.mode"), new QuickTileSpec("sound.output", ByteUtils.listOf("sound.output", "sound.output.auto")), new QuickTileSpec("input", EmptyList.INSTANCE), new QuickTileSpec("focus", ByteUtils.listOf("projection.autofocus", "projection.manualfocus")), new QuickTileSpec("projection.keystone"), new QuickTileSpec("projection.zoom"), new QuickTileSpec("wifi", ByteUtils.listOf("network.screen", "network.wifi")), new QuickTileSpec("bluetooth.screen"), new QuickTileSpec("app.settings", EmptyList.INSTANCE), new QuickTileSpec("app.original", EmptyList.INSTANCE), new QuickTileSpec("app.remote", EmptyList.INSTANCE));
}
