/*
 * Implements a Mapper with two behaviours, and the constructor used fixes which one runs. Kind 0
 * unwraps a ResultHolder and turns a Failure into null. It then forwards the tile state to the
 * stored Mapper only when the QuickPanelView still matches the revision number this object was
 * built with. Kind 1 appends six quick tiles to the given list through
 * HomeActivity.createQuickTile. Each tile's text comes from QuickSettings when a value is present
 * and from a default string otherwise.
 */
package app.quicktile;

import android.view.KeyEvent;

import app.callbacks.QuickSettings;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Unit;
import callbacks.Mapper;

import io.quavero.app.R;
import io.quavero.app.ui.HomeActivity;

import java.util.List;

public final class HomeKind implements Mapper {
    /**
     * Both owners, Activity and View, implement KeyEvent.Callback, so a single field can hold
     * either one; invoke casts it back according to kind.
     */
    public final KeyEvent.Callback owner;
    /**
     * Holds the Mapper that receives the state for kind 0, or the QuickSettings for kind 1, which
     * may be null.
     */
    public final Object payload;
    /**
     * For kind 0 this is the revision that must still match. For kind 1 it is passed unchanged to
     * every createQuickTile call.
     */
    public final int index;
    public final int kind;

    // Fills the home screen's quick tile list (kind 1).
    public HomeKind(HomeActivity homeActivity, QuickSettings quickSettings, int i) {
        this.kind = 1;
        this.owner = homeActivity;
        this.payload = quickSettings;
        this.index = i;
    }

    // Delivers a loaded tile state to the panel if it is still current (kind 0).
    public HomeKind(QuickPanelView quickPanelView, int i, Mapper mapper) {
        this.kind = 0;
        this.owner = quickPanelView;
        this.index = i;
        this.payload = mapper;
    }

    /**
     * The argument is a ResultHolder for kind 0 and the list to fill for kind 1; both kinds return
     * Unit.
     */
    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Object obj2 = this.payload;
        KeyEvent.Callback callback = this.owner;
        switch (i) {
            case 0:
                QuickPanelView quickPanelView = (QuickPanelView) callback;
                Mapper mapper = (Mapper) obj2;
                Object value = ((ResultHolder) obj).value;
                // A Failure value becomes null here, so a failed load is dropped without calling
                // the mapper.
                TileState tileState = (TileState) (value instanceof Failure ? null : value);
                // Example: if this callback was built with index 3 and the panel's revision has
                // since moved to 4, the stale state is ignored. A detached or unready panel, or a
                // null currentKey, also skips delivery.
                if (quickPanelView.isAttachedToWindow() && quickPanelView.isReady() && this.index == quickPanelView.revision && quickPanelView.currentKey != null && tileState != null) {
                    mapper.invoke(tileState);
                }
                return unit;
            default:
                HomeActivity homeActivity = (HomeActivity) callback;
                QuickSettings quickSettings = (QuickSettings) obj2;
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "$this$fill");
                String string = homeActivity.getString(R.string.picture_mode_title);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // Each tile is built the same way: a title string, a subtitle taken from
                // QuickSettings or a fallback, an action text, then a createQuickTile call with a
                // category, a tile id and an icon.
                String str = quickSettings != null ? quickSettings.picture : null;
                if (str == null) {
                    str = homeActivity.getString(R.string.apps_picture_presets);
                    Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
                }
                String string2 = homeActivity.getString(R.string.apps_picture_open);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                int i3 = this.index;
                list.add(HomeActivity.createQuickTile(homeActivity, i3, "picture", "picture.mode", R.drawable.ic_picture, string, str, string2, null));
                String string3 = homeActivity.getString(R.string.picture_brightness);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                // The laser level is formatted as an int through apps_laser_level. A missing
                // level, or missing settings, falls back to apps_laser_light.
                Number number = quickSettings != null ? quickSettings.laser : null;
                String string4 = number != null ? homeActivity.getString(R.string.apps_laser_level, Integer.valueOf(number.intValue())) : null;
                if (string4 == null) {
                    string4 = homeActivity.getString(R.string.apps_laser_light);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                }
                String string5 = homeActivity.getString(R.string.apps_laser_open);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                list.add(HomeActivity.createQuickTile(homeActivity, i3, "projection", "projection.laser", R.drawable.ic_light, string3, string4, string5, null));
                String string6 = homeActivity.getString(R.string.apps_iris);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                String str2 = quickSettings != null ? quickSettings.iris : null;
                if (str2 == null) {
                    str2 = homeActivity.getString(R.string.apps_iris_aperture);
                    Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
                }
                String string7 = homeActivity.getString(R.string.apps_iris_open);
                Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                list.add(HomeActivity.createQuickTile(homeActivity, i3, "projection", "projection.iris", R.drawable.ic_iris, string6, str2, string7, null));
                // For audio, the sound setting is combined with the open text through
                // apps_pair_dot when one is set. The subtitle is always apps_audio_arc. This is
                // the only tile that passes a last argument, sound.output.auto, instead of null.
                String string8 = homeActivity.getString(R.string.apps_audio_open);
                String str3 = quickSettings != null ? quickSettings.sound : null;
                if (str3 != null) {
                    String string9 = homeActivity.getString(R.string.apps_pair_dot, str3, string8);
                    string8 = string9 == null ? string8 : string9;
                }
                Intrinsics.checkNotNull(string8);
                String string10 = homeActivity.getString(R.string.quick_audio_output);
                Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                String string11 = homeActivity.getString(R.string.apps_audio_arc);
                Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
                list.add(HomeActivity.createQuickTile(homeActivity, i3, "sound", "sound.output", R.drawable.ic_sound, string10, string11, string8, "sound.output.auto"));
                // The 3D and focus tiles use fixed strings only and do not read QuickSettings.
                String string12 = homeActivity.getString(R.string.apps_3d);
                Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
                String string13 = homeActivity.getString(R.string.apps_playback);
                Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
                String string14 = homeActivity.getString(R.string.apps_3d_open);
                Intrinsics.checkNotNullExpressionValue(string14, "getString(...)");
                list.add(HomeActivity.createQuickTile(homeActivity, i3, "projection", "projection.3d", R.drawable.ic_3d, string12, string13, string14, null));
                String string15 = homeActivity.getString(R.string.quick_focus);
                Intrinsics.checkNotNullExpressionValue(string15, "getString(...)");
                String string16 = homeActivity.getString(R.string.apps_focus_lens);
                Intrinsics.checkNotNullExpressionValue(string16, "getString(...)");
                String string17 = homeActivity.getString(R.string.apps_focus_open);
                Intrinsics.checkNotNullExpressionValue(string17, "getString(...)");
                list.add(HomeActivity.createQuickTile(homeActivity, i3, "projection", "projection.autofocus", R.drawable.ic_focus, string15, string16, string17, null));
                return unit;
        }
    }
}
