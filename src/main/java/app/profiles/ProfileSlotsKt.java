/*
 * Captures and restores device settings for saved profiles. getRestorableItems expands the
 * supported menu categories into the settings whose ids DeviceKeys allows. captureProfileValues
 * reads those into an id-to-value map, and buildRestoreResults writes a saved map back one setting
 * at a time, reporting each as applied, unchanged, skipped or failed. readCurrentValue,
 * getUnavailableMessage and validateValue are the shared checks for reading, writability and value
 * range.
 */
package app.profiles;

import android.content.Context;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;
import app.license.ActionDispatcher;
import app.license.SettingsGuard;
import app.regex.StringHelper;
import app.settings.HomeSupport;
import app.settings2.Choice;
import app.settings2.Option;
import app.settings2.OptionGroup;
import app.settings2.OptionItem;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import app.settings2.SupportLevel;
import app.settings2.ToggleSetting;
import app.setup.SetupStore;
import io.quavero.app.R;
import kotlin.Result.Failure;
import kotlin.Pair;
import app.util.ByteUtils;
import app.util.CollectionUtils;
import kotlin.collections.CollectionsKt;
import app.util.CollectionUtils;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ProfileSlotsKt {
    /**
     * Ids of the top-level menu entries whose settings can go into a profile.
     */
    public static final Set supportedCategories = ByteUtils.toSet(new String[]{"picture", "projection", "sound", "inputs"});

    /**
     * Looper.myLooper is null on a thread without a looper, so only the main thread itself fails
     * this check.
     */
    public static final void ensureWorkerThread() {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) throw new IllegalStateException("Profiles require a worker thread");
    }

    public static final ArrayList getRestorableItems(Context context) {
        ArrayList all = HomeSupport.buildMenu(context);
        ArrayList rootItems = new ArrayList<>();
        for (Object item : all) {
            if (supportedCategories.contains(((OptionItem) item).id)) rootItems.add(item);
        }
        ArrayList menuItems = new ArrayList<>();
        // Each root item's action is invoked to build its OptionGroup, and the items of all groups
        // are flattened in menu order.
        for (Object item : rootItems) CollectionUtils.addAll(menuItems, ((OptionGroup) ((OptionItem) item).action.invoke()).items);
        ArrayList settings = new ArrayList<>();
        for (Object item : menuItems) {
            Setting setting = (Setting) item;
            // Only settings listed in DeviceKeys.settingKeys survive, and order is kept; that
            // order is the order of restore.
            if (DeviceKeys.settingKeys.contains(setting.getId())) settings.add(item);
        }
        return settings;
    }

    /**
     * values maps setting ids to saved numbers. previous, when non-null, is consulted before
     * writing; null, as the undo path passes, skips that check and changes the flag given to
     * runIfAllowed. Settings with no saved value are left out of the results.
     */
    public static final ArrayList buildRestoreResults(Context context, Map values, Map previous) {
        ArrayList restorable = getRestorableItems(context);
        ArrayList saved = new ArrayList<>();
        for (Object item : restorable) {
            if (values.containsKey(((Setting) item).getId())) saved.add(item);
        }
        ArrayList results = new ArrayList<>(CollectionUtils.sizeOrDefault(saved));
        // Mode-specific picture values are only written once picture.mode is in place
        boolean pictureModeRestored = false;
        // Example: values holds picture.mode 3 and picture.brightness 50. If picture.mode comes
        // first and is Applied or Unchanged, brightness is handled normally; if picture.mode is
        // absent from values, brightness is skipped with the mode-not-saved text. A picture value
        // listed before picture.mode is also skipped, because the flag is still false then.
        for (Object item : saved) {
            Setting setting = (Setting) item;
            ProfileResult result;
            restore:
            {
                try {
                    // A saved value that is not a Number throws ClassCastException, which the
                    // catch turns into ProfileFailed.
                    int target = ((Number) MapsKt.getValue(values, setting.getId())).intValue();
                    boolean modeSaved = values.containsKey("picture.mode");
                    String message = getUnavailableMessage(context, setting);
                    String outcome = null;
                    if (message == null) {
                        String id = setting.getId();
                        // The string literals act only as a non-null marker; the shown message
                        // comes from the resource chosen by modeSaved.
                        if ((StringHelper.startsWith(id, "picture.") && !id.equals("picture.mode") && !pictureModeRestored
                                ? !modeSaved ? "Picture mode was not saved, so mode-specific values were skipped"
                                : "Picture mode was not restored, so mode-specific values were skipped" : null) != null) {
                            message = context.getString(modeSaved ? R.string.setup_profile_mode_not_restored
                                    : R.string.setup_profile_mode_not_saved);
                        } else {
                            message = null;
                        }
                        if (message == null) {
                            // A setting missing from previous gets the unreadable text. One whose
                            // previous value fails validateValue and differs from target is
                            // refused as impossible to undo.
                            if (previous != null) {
                                if (!previous.containsKey(setting.getId())) {
                                    message = context.getString(R.string.setup_profile_unreadable);
                                } else if (validateValue(context, setting, ((Number) MapsKt.getValue(previous, setting.getId())).intValue()) != null
                                        && ((Number) MapsKt.getValue(previous, setting.getId())).intValue() != target) {
                                    message = context.getString(R.string.setup_profile_cannot_undo);
                                } else {
                                    message = null;
                                }
                            } else {
                                message = null;
                            }
                        }
                    }
                    Integer current;
                    // The current value is read only when nothing has blocked the setting yet.
                    if (message == null) {
                        current = readCurrentValue(setting);
                    } else {
                        current = null;
                    }
                    if (message == null) {
                        if (current == null || current.intValue() != target) {
                            // Switching picture mode is allowed only when both current and target
                            // are in switchablePictureModes; other settings just need a valid
                            // target.
                            if (Intrinsics.areEqual(setting.getId(), "picture.mode")) {
                                if (current == null || current.intValue() != target) {
                                    Set modes = DeviceKeys.switchablePictureModes;
                                    if (!CollectionsKt.contains(modes, current) || !modes.contains(target)) {
                                        outcome = context.getString(R.string.setup_profile_cannot_undo);
                                    } else {
                                        outcome = validateValue(context, setting, target);
                                    }
                                } else {
                                    outcome = validateValue(context, setting, target);
                                }
                            } else {
                                outcome = validateValue(context, setting, target);
                            }
                        }
                        message = outcome;
                    }
                    // From here: any message gives ProfileSkipped, a differing value is written
                    // and read back, and an equal value gives ProfileUnchanged.
                    if (message != null) {
                        result = new ProfileSkipped(setting.getId(), setting.getTitle(), message);
                    } else if (current == null || current.intValue() != target) {
                        // When runIfAllowed returns false, the setting is skipped with the
                        // activate text. The break also leaves pictureModeRestored as it was.
                        if (!SettingsGuard.runIfAllowed(setting, previous == null, new ActionDispatcher(setting, target, 1))) {
                            String activate = context.getString(R.string.setup_profile_activate);
                            result = new ProfileSkipped(setting.getId(), setting.getTitle(), activate);
                            break restore;
                        }
                        // The readback comes only after the item's own delay; an interrupt here
                        // lands in the catch as a failure.
                        Thread.sleep(HomeSupport.getItemDelayMs(setting));
                        Integer after = readCurrentValue(setting);
                        if (after == null || after.intValue() != target) {
                            String shown;
                            // A null readback shows the unavailable text instead of a number in
                            // the mismatch message.
                            if (after == null || (shown = String.valueOf(after.intValue())) == null) {
                                shown = context.getString(R.string.common_unavailable);
                            }
                            String mismatch = context.getString(R.string.setup_profile_mismatch, shown,
                                    Integer.valueOf(target));
                            // The catch below turns this mismatch into ProfileFailed carrying this
                            // text.
                            throw new IllegalStateException(mismatch.toString());
                        }
                        result = new ProfileApplied(setting.getTitle());
                    } else {
                        result = new ProfileUnchanged(setting.getTitle());
                    }
                } catch (Exception e) {
                    String id = setting.getId();
                    String title = setting.getTitle();
                    String error = e.getMessage();
                    if (error == null) {
                        error = e.getClass().getSimpleName();
                    }
                    result = new ProfileFailed(id, title, error);
                }
                // Only Applied or Unchanged counts as a restored mode; Skipped or Failed blocks
                // later picture values.
                if (Intrinsics.areEqual(setting.getId(), "picture.mode")) {
                    pictureModeRestored = result instanceof ProfileApplied || result instanceof ProfileUnchanged;
                }
            }
            results.add(result);
        }
        return results;
    }

    /**
     * Restores the profile stored under undo with previous null. When no such profile exists it
     * throws with a localized message.
     */
    public static final ArrayList buildUndoResults(Context context) {
        ensureWorkerThread();
        SavedProfile undo = new SetupStore(context, 1).loadProfile("undo");
        if (undo == null) throw new IllegalStateException(context.getString(R.string.setup_profile_no_apply).toString());
        return buildRestoreResults(context, undo.values, null);
    }

    /**
     * Toggles give 1 or 0, and choices and sliders give their getter's Integer. Every other type,
     * or a null toggle state, gives null.
     */
    public static final Integer readCurrentValue(Setting setting) {
        if (setting instanceof ToggleSetting) {
            Boolean checked = (Boolean) ((ToggleSetting) setting).get.invoke();
            if (checked != null) {
                return checked.booleanValue() ? 1 : 0;
            }
        } else {
            if (setting instanceof Choice) {
                return (Integer) ((Choice) setting).get.invoke();
            }
            if (setting instanceof SliderSetting) {
                return (Integer) ((SliderSetting) setting).get.invoke();
            }
        }
        return null;
    }

    /**
     * Checks run in order, and the first failing one names the reason; null means the setting can
     * be read and written. Only SupportLevel.VERIFIED counts as writable.
     */
    public static final String getUnavailableMessage(Context context, Setting setting) {
        if (!HomeSupport.isAutofocusAvailable(setting)) return context.getString(R.string.common_unavailable);
        if (HomeSupport.getEffectiveSupport(setting) != SupportLevel.VERIFIED) return context.getString(R.string.setup_profile_not_writable);
        if (!((Boolean) setting.getVisible().invoke()).booleanValue()) return context.getString(R.string.setup_profile_not_in_mode);
        return null;
    }

    public static final Map captureProfileValues(Context context) {
        Object captured;
        ensureWorkerThread();
        ArrayList pairs = new ArrayList<>();
        Iterator it = getRestorableItems(context).iterator();
        while (it.hasNext()) {
            Setting setting = (Setting) it.next();
            try {
                // Unavailable or unreadable settings are left out rather than stored as null.
                if (getUnavailableMessage(context, setting) != null) {
                    captured = null;
                } else {
                    Integer currentValue = readCurrentValue(setting);
                    if (currentValue != null) {
                        captured = new Pair(setting.getId(), currentValue);
                    } else {
                        captured = null;
                    }
                }
            } catch (Throwable e) {
                // Any Throwable from one setting is wrapped and then dropped below, so a single
                // failing read never aborts the capture.
                captured = new Failure(e);
            }
            Pair pair = (Pair) (captured instanceof Failure ? null : captured);
            if (pair != null) pairs.add(pair);
        }
        // For a duplicate id, toMap keeps the last pair.
        return MapsKt.toMap(pairs);
    }

    /**
     * Returns null when value is acceptable, otherwise the localized reason. Example: a slider
     * with min 0 and max 100 accepts 0 through 100 and rejects 101 with the range text; a toggle
     * accepts only 0 and 1.
     */
    public static final String validateValue(Context context, Setting setting, int value) {
        boolean isChoice = setting instanceof Choice;
        int messageId = R.string.setup_profile_unknown_option;
        if (isChoice) {
            Iterable iterable = (Iterable) ((Choice) setting).options.invoke();
            boolean found = false;
            // An empty option collection leaves found false, so every value is rejected as an
            // unknown option.
            if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                Iterator it = iterable.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (((Option) it.next()).value == value) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) return context.getString(R.string.setup_profile_unknown_option);
        }
        if (setting instanceof SliderSetting) {
            SliderSetting sliderSetting = (SliderSetting) setting;
            int max = sliderSetting.max;
            int min = sliderSetting.min;
            if (value > max || min > value) {
                return context.getString(R.string.setup_profile_range, Integer.valueOf(min), Integer.valueOf(max));
            }
        }
        // Choices and sliders that passed, and settings of other types, end here with null.
        if (!(setting instanceof ToggleSetting)) return null;
        if (value < 0 || value >= 2) {
            messageId = R.string.setup_profile_invalid_switch;
        } else {
            messageId = 0;
        }
        if (messageId == 0) return null;
        return context.getString(messageId);
    }
}
