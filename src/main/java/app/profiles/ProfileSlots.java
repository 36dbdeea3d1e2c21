package app.profiles;

import java.util.List;

/**
 * The four saved slots in slot order (null for an empty slot) and the snapshot kept for undo.
 */
public final class ProfileSlots {
    public final List slots;
    public final SavedProfile undo;

    public ProfileSlots(List slots, SavedProfile undo) {
        this.slots = slots;
        this.undo = undo;
    }
}
