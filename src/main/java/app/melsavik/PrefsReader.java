/*
 * Action whose result depends on the kind fixed at construction; LookSettings uses such a reader
 * to fetch the saved screensaver copy.
 */
package app.melsavik;

import android.content.SharedPreferences;

import callbacks.Action;

/** Kind 0 reads the saved screensaver values, other kinds read the stored look. */
public final class PrefsReader implements Action {
    public final int kind;
    public final SharedPreferences prefs;

    public PrefsReader(SharedPreferences prefs, int i) {
        this.kind = i;
        this.prefs = prefs;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                SharedPreferences sharedPreferences = prefs;
                // The saved flag decides whether a copy exists, not the strings, so a saved copy
                // with null components or enabled values still comes back as a DreamValues.
                return sharedPreferences.getBoolean("saved", false)
                        ? new DreamValues(
                        sharedPreferences.getString("screensaver_components", null),
                        sharedPreferences.getString("screensaver_enabled", null))
                        : null;
            default:
                // Null when no look has been stored.
                return prefs.getString("look", null);
        }
    }
}
