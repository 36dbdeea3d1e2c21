/*
 * Sits between the system screensaver values and a saved copy of them. state reads the current
 * values and writer sets them, while reader and dispatcher read and store the saved copy. The
 * first change saves the values in place before writing, and restore writes that copy back and
 * clears it. A failed write is rolled back to the values read before the change.
 */
package app.melsavik;

import app.regex.UpdateHelper;
import app.settings.SettingsLoader;
import app.settings.SettingsWriteAction;

/**
 * Points the system screensaver setting at Cinders or away from it, saving the previous values so they can be restored.
 */
public final class LookSettings {
    public final SettingsLoader state;
    public final SettingsWriteAction writer;
    public final PrefsReader reader;
    public final PrefsWriter dispatcher;

    public LookSettings(
            SettingsLoader state,
            SettingsWriteAction writer,
            PrefsReader reader,
            PrefsWriter dispatcher
    ) {
        this.state = state;
        this.writer = writer;
        this.reader = reader;
        this.dispatcher = dispatcher;
    }

    /**
     * Writes the saved values back if they differ from the current ones, then forgets them.
     */
    public final void restore() {
        DreamValues original = (DreamValues) reader.invoke();

        if (original == null) {
            return;
        }

        DreamValues current = (DreamValues) state.invoke();

        // Uses DreamValues equality; equal values skip the write, but the saved copy is still
        // cleared.
        if (!current.equals(original)) {
            try {
                this.writer.invoke(original);
            } catch (Exception e1) {
                // Tries to put the values from before the write back; a failure here is attached
                // to the first error, which is then rethrown.
                try {
                    this.writer.invoke(current);
                } catch (Exception e2) {
                    UpdateHelper.addSuppressedSafely(e1, e2);
                }
                throw e1;
            }
        }

        // Passing null clears the saved copy, so a later apply saves fresh values again.
        dispatcher.invoke(null);
    }

    /** Does nothing when the wanted values are already in place. */
    public final void apply(DreamMode mode, String components) {
        if (mode == DreamMode.ORIGINAL) {
            restore();
            return;
        }

        DreamValues current = (DreamValues) state.invoke();
        DreamValues updated;
        if (mode == DreamMode.CINDERS) {
            updated = new DreamValues(components, "1");
        } else {
            String currentComponents = current.components;
            // Any mode other than ORIGINAL and CINDERS keeps the current components and only turns
            // the screensaver off.
            updated = new DreamValues(currentComponents, "0");
        }

        if (updated.equals(current)) {
            return;
        }

        // Saving only when no copy exists keeps the values from before the first change, even
        // after several applies in a row.
        if (reader.invoke() == null) {

            dispatcher.invoke(current);

        }

        try {
            this.writer.invoke(updated);
        } catch (Exception e1) {
            try {
                this.writer.invoke(current);
            } catch (Exception e2) {
                UpdateHelper.addSuppressedSafely(e1, e2);
            }

            throw e1;
        }
    }
}
