/*
 * Runs one step of slot maintenance for a ProfilesActivity, picked by kind: 0 removes a slot's
 * stored entries, 1 saves the slot through the activity, 2 captures current settings and stores
 * them, and any other kind starts kind 0 under a progress dialog. Kinds 0 and 2 return
 * loadProfileSlots so the caller gets the fresh slot list.
 */
package app.profiles;

import android.content.SharedPreferences;

import app.callbacks.BaseDialogActivity;
import app.setup.SetupStore;
import io.quavero.app.R;
import io.quavero.app.profiles.ProfilesActivity;

import callbacks.Action;
import kotlin.Unit;

import java.util.Map;

public final class ProfileSlotTask implements Action {
    public final int kind;
    public final ProfilesActivity activity;
    public final int slot;

    public ProfileSlotTask(ProfilesActivity profilesActivity, int slot, int kind) {
        this.kind = kind;
        this.activity = profilesActivity;
        this.slot = slot;
    }

    @Override
    public final Object invoke() {
        SharedPreferences slotPreferences;
        final ProfilesActivity activity = this.activity;
        final int slot = this.slot;
        switch (this.kind) {
            case 0: {
                slotPreferences = activity.getSharedPreferences("profiles", 0);
                // Only slots 1 to 4 are accepted; 0 or 5 throws.
                if (1 > slot || slot >= 5) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Slot 2, for example, removes slot2, slot2.at and slot2.summary in one commit.
                final String key = "slot" + slot;
                // commit writes synchronously and returns false on failure, which becomes an
                // exception with a localized message.
                if (!slotPreferences.edit().remove(key).remove(key + ".at").remove(key + ".summary").commit()) {
                    throw new IllegalStateException(activity.getString(R.string.setup_profile_delete_failed).toString());
                }
                return activity.loadProfileSlots();
            }
            case 1:
                activity.saveSlot(slot);
                return Unit.INSTANCE;
            case 2: {
                SetupStore setupStore = new SetupStore(activity, 1);
                // Capturing must run on a worker thread. The slot range is checked after capture
                // and before anything is stored.
                Map map = ProfileSlotsKt.captureProfileValues(activity);
                String key = "slot" + slot;
                if (1 > slot || slot >= 5) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                setupStore.saveProfile(key, map);
                return activity.loadProfileSlots();
            }
            default: {
                String string = activity.getString(R.string.setup_profile_deleting);
                // The kind 0 task runs under the progress dialog, and the Pair it returns goes to
                // ProfileResultConsumer, which applies it to the activity.
                BaseDialogActivity.runWithProgress(activity, string, new ProfileSlotTask(activity, slot, 0), false,
                        new ProfileResultConsumer(activity, 0), 12);
                return Unit.INSTANCE;
            }
        }
    }
}
