/*
 * Action for a ProfilesActivity: kind 0 reloads the profile slots and returns that result, and any
 * other kind calls restoreOrApplyProfile with 1 and a null argument, then returns Unit.
 */
package app.profiles;

import io.quavero.app.profiles.ProfilesActivity;

import callbacks.Action;
import kotlin.Unit;

public final class ProfilesActivityTask implements Action {
    public final int kind;
    public final ProfilesActivity activity;

    public ProfilesActivityTask(ProfilesActivity profilesActivity, int kind) {
        this.kind = kind;
        this.activity = profilesActivity;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        // Every nonzero kind takes the same branch.
        if (kind != 0) {
            ProfilesActivity.restoreOrApplyProfile(this.activity, 1, null);
            return Unit.INSTANCE;
        }
        return this.activity.loadProfileSlots();
    }
}
