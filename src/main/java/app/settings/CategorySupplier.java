/*
 * Answers one settings question each time invoke runs, picked by a kind fixed at construction. It
 * may give a display label for a current device value, a filtered list of options, or a list of
 * time zone options. The two-argument constructor always selects the time zone branch, and the
 * three-argument one takes the kind directly. In the first three branches entries holds the Option
 * values that current readings are matched against. In the time zone branch it is instead passed
 * to UpdateHelper.indexOrAdd, whose result becomes each option's value.
 */
package app.settings;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import app.util.CollectionUtils;
import app.util.CollectionUtils;
import app.control.AudioManagerClient;
import app.control.DisplayControl;
import app.regex.UpdateHelper;
import app.settings2.Option;
import app.zones.TimeZoneChoices;
import app.zones.ZoneChoice;
import callbacks.Action;

import io.quavero.app.R;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs one of four lookups picked by kind. Kinds 0 and 1 work on the audio output, kind 2 on the
 * color temperature (lumens mode), and any other kind builds time zone options.
 */
public final class CategorySupplier implements Action {
    /**
     * Fixed per instance: 0 and 1 pick the audio branches, 2 the display branch, and anything else
     * the time zone branch.
     */
    public final int kind;
    public final Context context;
    public final ArrayList entries;

    /**
     * Always sets kind 3, which reaches the default time zone branch.
     */
    public CategorySupplier(Context context, ArrayList entries) {
        this.kind = 3;
        this.context = context;
        this.entries = entries;
    }

    @Override
    public final Object invoke() {
        ArrayList entries;
        Context context = this.context;
        switch (this.kind) {
            // Returns the label of the entry whose value equals the current output, else a
            // formatted number. Any failure returns null rather than throwing.
            case 0:
                Option option;
                LinkedHashMap value = StateHolder.cache;
                try {
                    // Takes the first entry whose value equals the output, so among duplicate
                    // values the earliest wins.
                    int audioVolume = AudioManagerClient.audioOutput();
                    Iterator iterator = this.entries.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            option = (Option) iterator.next();
                            if (option.value == audioVolume) {
                                break;
                            }
                        } else {
                            option = null;
                            break;
                        }
                    }
                    if (option != null) {
                        String label = option.label;
                        if (label != null) {
                            return label;
                        }
                    }
                    // Reached when no entry matches or the matching entry has a null label.
                    // Example: an output of 5 with no entry for 5 gives cat_output_value formatted
                    // with 5.
                    String string = context.getString(R.string.cat_output_value, Integer.valueOf(audioVolume));
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    return string;
                } catch (Throwable th) {
                    return null;
                }
            // Keeps only the entries for which isAudioDeviceConnected returned TRUE. A throw or a null
            // result drops that entry. The current output is then added at the end if it isn't
            // already in the list. Example: entries 0,1,2, accepted 0,2, output 1 gives 0,2,1.
            case 1:
                LinkedHashMap value2 = StateHolder.cache;
                entries = this.entries;
                ArrayList arrayList = new ArrayList();
                for (Object option2 : entries) {
                    Option option3 = (Option) option2;
                    Boolean bool2 = null;
                    try {
                        bool2 = AudioManagerClient.isAudioDeviceConnected(option3.value);
                    } catch (Throwable th2) {
                    }
                    // Comparing with Boolean.TRUE treats FALSE the same as null, so both leave the
                    // entry out.
                    if (Intrinsics.areEqual(bool2, Boolean.TRUE)) {
                        arrayList.add(option2);
                    }
                }
                Integer volume = null;
                try {
                    volume = AudioManagerClient.audioOutput();
                } catch (Throwable th3) {
                }
                // If the output can't be read, the filtered list is returned without adding
                // anything.
                if (volume == null) {
                    return arrayList;
                }
                // If the current output is already among the accepted entries, the filtered list
                // is returned unchanged.
                if (!arrayList.isEmpty()) {
                    Iterator iterator2 = arrayList.iterator();
                    while (iterator2.hasNext()) {
                        if (((Option) iterator2.next()).value == volume.intValue()) {
                            return arrayList;
                        }
                    }
                }
                // Searches the unfiltered entries so a rejected entry can still be shown under its
                // own label for the current output.
                Object match = null;
                Iterator iterator3 = entries.iterator();
                while (iterator3.hasNext()) {
                    Object next = iterator3.next();
                    if (((Option) next).value == volume.intValue()) {
                        match = next;
                        break;
                    }
                }
                Option option4 = (Option) match;
                // No entry anywhere has this value, so a new Option is built with the formatted
                // number as its label.
                if (option4 == null) {
                    int intValue = volume.intValue();
                    String string2 = context.getString(R.string.cat_output_value, volume);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    option4 = new Option(string2, intValue);
                }
                return CollectionUtils.plus(arrayList, option4);
            // Same lookup as kind 0 but for the color temperature, with its own fallback string.
            case 2:
                LinkedHashMap value3 = StateHolder.cache;
                try {
                    int contrastLevel = DisplayControl.lumensMode();
                    Iterator iterator4 = this.entries.iterator();
                    while (true) {
                        if (iterator4.hasNext()) {
                            option = (Option) iterator4.next();
                            if (option.value == contrastLevel) {
                                break;
                            }
                        } else {
                            option = null;
                            break;
                        }
                    }
                    if (option != null) {
                        String label3 = option.label;
                        if (label3 != null) {
                            return label3;
                        }
                    }
                    // Uses cat_custom_value rather than cat_output_value for the fallback text.
                    String string3 = context.getString(R.string.cat_custom_value, Integer.valueOf(contrastLevel));
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                    return string3;
                } catch (Throwable th5) {
                    return null;
                }
            default:
                List list = TimeZoneChoices.ZONE_IDS;
                // The system default zone id is passed to zoneChoices along with the context.
                String id = ZoneId.systemDefault().getId();
                Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                Iterable<ZoneChoice> iterableZoneChoices = TimeZoneChoices.zoneChoices(context, id);
                entries = this.entries;
                // The size from sizeOrDefault only sets the starting capacity of the result list.
                ArrayList arrayList2 = new ArrayList(CollectionUtils.sizeOrDefault(iterableZoneChoices));
                for (ZoneChoice item : iterableZoneChoices) {
                    // The index found for the zone id in entries becomes the option's value, and
                    // the choice's label is used as given.
                    int indexOrAdd = UpdateHelper.indexOrAdd(entries, item.id);
                    String label = item.label;
                    arrayList2.add(new Option(label, indexOrAdd));
                }
                return arrayList2;
        }
    }

    /**
     * The argument order differs from the other constructor: entries first, then context, then
     * kind.
     */
    public CategorySupplier(ArrayList arrayList, Context context, int i) {
        this.kind = i;
        this.entries = arrayList;
        this.context = context;
    }
}
