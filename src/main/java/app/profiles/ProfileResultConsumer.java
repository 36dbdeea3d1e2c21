/*
 * Mapper that casts its argument to Pair, passes it to applyLoadedProfiles on the held
 * ProfilesActivity and returns Unit; ProfileSlotTask uses kind 0 to receive the result of a
 * background deletion.
 */
package app.profiles;

import io.quavero.app.profiles.ProfilesActivity;

import callbacks.Mapper;
import kotlin.Pair;
import kotlin.Unit;

public final class ProfileResultConsumer implements Mapper {
    public final int kind;
    public final ProfilesActivity activity;

    public ProfileResultConsumer(ProfilesActivity profilesActivity, int kind) {
        this.kind = kind;
        this.activity = profilesActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both branches do the same work, so any kind value behaves like 0.
        switch (this.kind) {
            case 0:
                this.activity.applyLoadedProfiles((Pair) obj);
                return Unit.INSTANCE;
            default:
                this.activity.applyLoadedProfiles((Pair) obj);
                return Unit.INSTANCE;
        }
    }
}
