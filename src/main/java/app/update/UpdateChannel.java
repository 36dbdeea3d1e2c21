package app.update;

import io.quavero.app.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The update channels. The id is stored under "channel" in the "updates" preferences and sent as
 * the channel parameter of the update request; the label names the channel on the updates screen.
 */
public enum UpdateChannel {
    STABLE("stable", R.string.update_channel_stable),
    BETA("beta", R.string.update_channel_beta);

    /** In ordinal order, so a channel's ordinal is its index in the picker. */
    public static final EnumEntries<UpdateChannel> channels = EnumEntriesKt.enumEntries(values());

    public final String id;
    public final int labelRes;

    UpdateChannel(String id, int labelRes) {
        this.id = id;
        this.labelRes = labelRes;
    }
}
