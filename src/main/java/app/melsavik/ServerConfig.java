package app.melsavik;

import app.callbacks.TaskDispatcher;
import app.core.ResultHolder;
import app.quicktile.QuickPanelView;
import app.quicktile.TileState;
import app.settings2.SliderSetting;
import app.setup.SetupUtilsKt;

import callbacks.Mapper;

import io.quavero.app.look.WallpaperUploadActivity;
import io.quavero.app.profiles.ProfilesActivity;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

/**
 * One Mapper for several results; kind selects the body. Kind 0 hands an upload's end status,
 * delivered on the upload thread, to the upload screen on the main thread. Kind 1 shows the slots
 * reloaded after a profile was saved. Kind 2 is a quick-panel slider step: the re-read value moves
 * by one step in direction, kept within the slider's range, and is written. Kind 3 receives the
 * quick panel's tile list (or its timeout); while token still matches the panel's generation it
 * stores the tiles, rebuilds the overview and arms the next refresh.
 */
public final class ServerConfig implements Mapper {
    public final int kind;
    public final Object target;
    public final int token;
    public final SliderSetting slider;

    public ServerConfig(Object target, int token, int kind) {
        this.kind = kind;
        this.target = target;
        this.token = token;
        this.slider = null;
    }

    public ServerConfig(int direction, SliderSetting slider) {
        this.kind = 2;
        this.target = null;
        this.token = direction;
        this.slider = slider;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                TaskDispatcher.mainHandler.post(new UpdateTask((WallpaperUploadActivity) target, token, (UploadStatus) arg, 0));
                return Unit.INSTANCE;
            case 1:
                ((ProfilesActivity) target).applyLoadedProfiles((Pair) arg);
                return Unit.INSTANCE;
            case 2: {
                TileState state = (TileState) arg;
                int value = ((Number) state.value).intValue() + token * slider.step;
                slider.set.invoke(SetupUtilsKt.clamp(value, slider.min, slider.max));
                return Unit.INSTANCE;
            }
            default: {
                QuickPanelView view = (QuickPanelView) target;
                Object value = ((ResultHolder) arg).value;
                if (token == view.generation && view.isAttachedToWindow()) {
                    // A failed or late load keeps the tiles shown so far.
                    if (ResultHolder.exceptionOrNull(value) == null) {
                        view.items = (List) value;
                        view.rebuildRows();
                    }
                    view.scheduleAutoHide();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
