/*
 * Builds the dialogs for one profile slot of a ProfilesActivity. Kind 0 shows the slot menu, whose
 * Save row is a new kind 1 instance for the same slot and profile. Kind 1 then saves at once into
 * an empty slot, or asks before overwriting a filled one. The profile field is null for an empty
 * slot, and that null decides which rows appear and which path is taken.
 */
package app.profiles;

import app.callbacks.BaseDialogActivity;
import app.regex.UpdateHelper;
import app.settings.DiagSupplier;
import app.settings.DispatchTask2;
import io.quavero.app.R;
import io.quavero.app.profiles.ProfilesActivity;

import callbacks.Action;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.builders.ListBuilder;
import app.util.ByteUtils;

public final class ProfileSlotDialog implements Action {
    public final int kind;
    public final ProfilesActivity activity;
    public final int slot;
    public final SavedProfile profile;

    /**
     * The argument order alone picks the kind: activity first gives the slot menu (kind 0).
     */
    public ProfileSlotDialog(ProfilesActivity profilesActivity, int slot, SavedProfile savedProfile) {
        this.kind = 0;
        this.activity = profilesActivity;
        this.slot = slot;
        this.profile = savedProfile;
    }

    /**
     * Profile first gives the save step (kind 1).
     */
    public ProfileSlotDialog(SavedProfile savedProfile, ProfilesActivity profilesActivity, int slot) {
        this.kind = 1;
        this.profile = savedProfile;
        this.activity = profilesActivity;
        this.slot = slot;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        int slot = this.slot;
        SavedProfile savedProfile = this.profile;
        ProfilesActivity profilesActivity = this.activity;
        switch (kind) {
            case 0:
                // The menu is shown only while profileState is set; otherwise the call does
                // nothing.
                if (profilesActivity.profileState != null) {
                    String title = profilesActivity.getString(R.string.setup_profile_slot, Integer.valueOf(slot));
                    // Rows keep insertion order: Apply, Save here, Delete, Cancel. Apply and
                    // Delete are added only for a filled slot.
                    ListBuilder rows = UpdateHelper.createBuffer();
                    if (savedProfile != null) {
                        rows.add(new Pair(profilesActivity.getString(R.string.setup_apply), new DispatchTask2((Object) profilesActivity, (Object) savedProfile, 9)));
                    }
                    rows.add(new Pair(profilesActivity.getString(R.string.setup_profile_save_here), new ProfileSlotDialog(savedProfile, profilesActivity, slot)));
                    if (savedProfile != null) {
                        // Delete goes through ProfileSlotTask kind 3, which runs the removal under
                        // a progress dialog.
                        rows.add(new Pair(profilesActivity.getString(R.string.setup_delete), new ProfileSlotTask(profilesActivity, slot, 3)));
                    }
                    rows.add(new Pair(profilesActivity.getString(R.string.common_cancel), new DiagSupplier(16)));
                    BaseDialogActivity.showMessage(profilesActivity, title, null, UpdateHelper.finishBuffer(rows), 0, 10);
                }
                break;
            default:
                // An empty slot has nothing to overwrite, so saveSlot runs without confirmation.
                if (savedProfile == null) {
                    profilesActivity.saveSlot(slot);
                    break;
                } else {
                    String string = profilesActivity.getString(R.string.setup_profile_overwrite_title, Integer.valueOf(slot));
                    String string2 = profilesActivity.getString(R.string.setup_profile_overwrite_warning);
                    // Overwrite maps to ProfileSlotTask kind 1, which calls the same saveSlot;
                    // Cancel uses DiagSupplier(16) as in the menu.
                    BaseDialogActivity.showMessage(profilesActivity, string, string2, ByteUtils.toList(new Pair[]{new Pair(profilesActivity.getString(R.string.setup_overwrite), new ProfileSlotTask(profilesActivity, slot, 1)), new Pair(profilesActivity.getString(R.string.common_cancel), new DiagSupplier(16))}), 0, 8);
                    break;
                }
        }
        return unit;
    }
}
