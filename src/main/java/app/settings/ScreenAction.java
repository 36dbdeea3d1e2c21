package app.settings;

import android.content.Context;

import app.setup.SetupUtilsKt;
import callbacks.Mapper;
import kotlin.Unit;

/**
 * Opens one vendor settings screen. Kind 0 sends the screen's Settings:// address to the vendor
 * settings service for the context it is run with.
 */
public final class ScreenAction implements Mapper {
    public final String uri;
    public final int kind;

    public ScreenAction(String uri, int kind) {
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        Context context = (Context) input;
        SetupUtilsKt.sendSettingsIntent(context, this.uri);
        return Unit.INSTANCE;
    }
}
