/*
 * Mapper that writes to the given preferences synchronously with commit and returns Unit on
 * success. A rejected commit becomes an IllegalStateException that carries a localized message.
 */
package app.melsavik;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import callbacks.Mapper;
import io.quavero.app.R;

/** Kind 0 stores (or clears) the saved screensaver values, other kinds store the look. */
public final class PrefsWriter implements Mapper {
    public final int kind;

    public final SharedPreferences prefs;
    public final Context context;

    public PrefsWriter(SharedPreferences prefs, Context context, int i) {
        this.kind = i;
        this.prefs = prefs;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                DreamValues values = (DreamValues) obj;
                // clear() removes every key in this preferences file, not only the three written
                // below, so any other key kept in the same file is lost too.
                SharedPreferences.Editor editor = prefs.edit().clear();

                // With null, only the clear runs, which removes the saved copy together with its
                // flag.
                if (values != null) {
                    String components = values.components;
                    String enabled = values.enabled;
                    editor.putBoolean("saved", true)
                            .putString("screensaver_components", components)
                            .putString("screensaver_enabled", enabled);
                }

                // Because commit reports failure here, a failed save in LookSettings.apply throws
                // before any system screensaver value is changed.
                if (!editor.commit()) {
                    String text = this.context.getString(R.string.cat_setting_rejected);
                    Intrinsics.checkNotNullExpressionValue(text, "getString(...)");

                    throw new IllegalStateException(text);
                }

                return Unit.INSTANCE;
            default:
                String look = (String) obj;

                // Only the look key is written; other keys are kept.
                if (!prefs.edit().putString("look", look).commit()) {
                    String text = this.context.getString(R.string.cat_setting_rejected);
                    Intrinsics.checkNotNullExpressionValue(text, "getString(...)");

                    throw new IllegalStateException(text);
                }

                return Unit.INSTANCE;
        }
    }
}
