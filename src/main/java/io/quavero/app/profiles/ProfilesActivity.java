/*
 * Lists four saved profile slots, plus an undo entry when one exists, each as a TV action.
 * onResume runs ProfilesActivityTask(this, 0) behind a progress dialog. applyLoadedProfiles takes
 * a Pair shaped like the result of loadProfileSlots, stores both halves and redraws the list
 * through refreshSlotList. Before any load, profileState is null and every slot shows a loading
 * line, and saving, restoring and applying each run through runWithProgress with a progress
 * message.
 */
package io.quavero.app.profiles;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;

import app.callbacks.BaseDialogActivity;
import app.callbacks.TvAction;
import app.common.ProfileBackgroundTask;
import io.quavero.app.R;
import app.melsavik.ServerConfig;
import app.license.LicenseManager;
import profiles.ModeLabelFunction;
import app.profiles.ProfileCallback;
import app.profiles.ProfileResultConsumer;
import app.profiles.ProfileSlotDialog;
import app.profiles.ProfileSlotTask;
import app.profiles.ProfileSlots;
import app.profiles.ProfilesActivityTask;
import app.profiles.SavedProfile;
import app.profiles.ProfileSlotsKt;
import app.settings2.Choice;
import app.setup.SetupStore;
import kotlin.Pair;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import kotlin.collections.ArraysKt;
import app.util.CollectionUtils;
import kotlin.collections.MapsKt;
import app.regex.UpdateHelper;

public final class ProfilesActivity extends BaseDialogActivity {
    /**
     * Maps 1-based slot numbers to the mode summary built in loadProfileSlots. It is empty until
     * the first load, so lookups return null.
     */
    public Map savedProfiles = MapsKt.emptyMap();
    /**
     * Null until profiles are loaded. refreshSlotList uses it to choose between loading text and
     * real entries.
     */
    public ProfileSlots profileState;

    // Flag bit 1 drops the given profile, bit 2 applies instead of restoring.
    public static void restoreOrApplyProfile(ProfilesActivity activity, int flags, SavedProfile profile) {
        SavedProfile profile2;
        // For example, flags 0 restores the given profile, 2 applies it, and 3 applies with a null
        // profile.
        boolean restore = (flags & 2) == 0;
        if ((flags & 1) != 0) {
            profile2 = null;
        } else {
            profile2 = profile;
        }
        // Restoring always proceeds. Applying proceeds only when LicenseManager.isLocked() returns
        // true; otherwise the activation screen opens and no task runs.
        if (restore || LicenseManager.isLocked()) {
            String string = activity.getString(restore ? R.string.setup_profile_restoring : R.string.setup_profile_applying);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            BaseDialogActivity.runWithProgress(activity, string, new ProfileBackgroundTask(restore, activity, profile2, activity), true, new ProfileCallback(activity, restore, 0), 8);
            return;
        }
        LicenseManager.openActivation(activity);
    }

    public final void applyLoadedProfiles(Pair arg) {
        this.profileState = (ProfileSlots) arg.getFirst();
        this.savedProfiles = (Map) arg.getSecond();
        refreshSlotList();
    }

    public final Pair loadProfileSlots() {
        SetupStore setupStore = new SetupStore(this, 1);
        // Slots are numbered 1 to 4 and stored under the keys slot1 to slot4, next to a separate
        // undo profile.
        ranges.IntProgression slotRange = new ranges.IntRange(1, 4, 1);
        List slots = new ArrayList(CollectionUtils.sizeOrDefault(slotRange));
        for (int i : slotRange) {
            slots.add(setupStore.loadProfile("slot" + i));
        }
        ProfileSlots profileSlots = new ProfileSlots(slots, setupStore.loadProfile("undo"));
        List profileList = new ArrayList();
        int index = 0;
        for (Object item : slots) {
            // Empty slots add no entry, so the map has keys only for filled slots. If only slots 1
            // and 3 are saved, the keys are 1 and 3.
            int slotNumber = index + 1;
            Pair entry = null;
            SavedProfile profile = (SavedProfile) item;
            if (profile != null) {
                Map values = profile.values;
                ProfileSlotsKt.ensureWorkerThread();
                // Only the Choice items among the restorable settings are passed on to label the
                // modes. This list is rebuilt for each filled slot.
                ArrayList settings = ProfileSlotsKt.getRestorableItems(this);
                ArrayList choices = new ArrayList();
                int size = settings.size();
                int position = 0;
                while (position < size) {
                    Object setting = settings.get(position);
                    position++;
                    if (setting instanceof Choice) {
                        choices.add(setting);
                    }
                }
                Pair[] modes = new Pair[2];
                modes[0] = new Pair("picture.mode", Integer.valueOf(R.string.settings_picture));
                modes[1] = new Pair("sound.mode", Integer.valueOf(R.string.settings_sound));
                // Joins this profile's picture-mode and sound-mode labels with a spaced middle
                // dot, so two labels A and B become "A · B".
                String summary = CollectionUtils.joinToString(ArraysKt.asList(modes), " \u00b7 ", null, null, new ModeLabelFunction(values, this, choices, 0), 30);
                entry = new Pair(Integer.valueOf(slotNumber), summary);
            }
            if (entry != null) {
                profileList.add(entry);
            }
            index = slotNumber;
        }
        // The (slot, summary) pairs become the map in the second half, which applyLoadedProfiles
        // stores in savedProfiles.
        return new Pair(profileSlots, MapsKt.toMap(profileList));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the list right away with loading placeholders. onResume then reloads it every
        // time the screen returns.
        refreshSlotList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        String string = getString(R.string.setup_profile_reading);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        BaseDialogActivity.runWithProgress(this, string, new ProfilesActivityTask(this, 0), false, new ProfileResultConsumer(this, 1), 12);
    }

    public final void refreshSlotList() {
        String string = getString(R.string.picture_profiles);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = getString(R.string.settings_brand_section, getString(R.string.settings_picture));
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        List info = ArraysKt.asList(new String[]{getString(R.string.setup_profile_includes), getString(R.string.setup_profile_excludes), getString(R.string.setup_profile_snapshot_warning)});
        List entries = UpdateHelper.createBuffer();
        for (int slot : new ranges.IntRange(1, 4, 1)) {
            SavedProfile saved = null;
            ProfileSlots slotState = this.profileState;
            if (slotState != null) {
                // Slots are 1-based and the list is 0-based.
                saved = (SavedProfile) slotState.slots.get(slot - 1);
            }
            String summary;
            if (this.profileState == null) {
                summary = getString(R.string.setup_loading);
            } else if (saved != null) {
                // Formats the date in medium style and the time in short style, using the first
                // configured locale.
                String savedAt = DateFormat.getDateTimeInstance(2, 3, getResources().getConfiguration().getLocales().get(0)).format(new Date(saved.savedAt));
                // The boxed slot number matches the Integer keys from loadProfileSlots. A missing
                // summary shows as an empty string.
                String owner = (String) this.savedProfiles.get(slot);
                if (owner == null) {
                    owner = "";
                }
                summary = getString(R.string.setup_profile_saved_detail, savedAt, owner);
            } else {
                summary = getString(R.string.setup_empty);
            }
            Intrinsics.checkNotNull(summary);
            String key = "slot" + slot;
            String string3 = getString(R.string.setup_profile_slot, Integer.valueOf(slot));
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            entries.add(new TvAction(key, string3, summary, new ProfileSlotDialog(this, slot, saved)));
        }
        ProfileSlots arg = this.profileState;
        // The undo entry appears only after a load has found an undo profile.
        if ((arg != null ? arg.undo : null) != null) {
            String string4 = getString(R.string.setup_profile_undo);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            String string5 = getString(R.string.setup_profile_undo_warning);
            Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
            entries.add(new TvAction("undo", string4, string5, new ProfilesActivityTask(this, 1)));
        }
        BaseDialogActivity.buildContent(this, string, string2, info, UpdateHelper.finishBuffer(entries), false, null, null, 112);
    }

    public final void saveSlot(int slot) {
        String string = getString(R.string.setup_profile_saving);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // The slot number goes to both the save task and its completion callback.
        BaseDialogActivity.runWithProgress(this, string, new ProfileSlotTask(this, slot, 2), true, new ServerConfig(this, slot, 1), 8);
    }
}
