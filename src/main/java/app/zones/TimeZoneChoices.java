/*
 * Builds the list of time zones offered in setup: a fixed set of zone IDs plus the caller's query.
 * Each ID becomes a ZoneChoice holding its current offset in seconds and a localized label made
 * from a city name and a signed offset. The finished list is returned in a new sorted order.
 */
package app.zones;

import android.content.Context;
import android.icu.text.TimeZoneNames;

import app.settings.SortComparator;

import app.common.AppLanguageComparator;

import io.quavero.app.R;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import app.util.CollectionUtils;
import kotlin.text.StringsKt;

public final class TimeZoneChoices {
    /**
     * Known region IDs that ZoneId.of can resolve, ordered roughly west to east.
     */
    public static final List<String> ZONE_IDS = CollectionUtils.listOf(new String[]{"Pacific/Honolulu", "America/Anchorage", "America/Vancouver", "America/Los_Angeles", "America/Denver", "America/Phoenix", "America/Chicago", "America/Mexico_City", "America/Toronto", "America/New_York", "America/Bogota", "America/Lima", "America/Halifax", "America/St_Johns", "America/Sao_Paulo", "America/Argentina/Buenos_Aires", "Etc/UTC", "Europe/London", "Europe/Paris", "Europe/Berlin", "Europe/Rome", "Africa/Lagos", "Africa/Cairo", "Africa/Johannesburg", "Africa/Nairobi", "Europe/Athens", "Europe/Istanbul", "Europe/Moscow", "Asia/Dubai", "Asia/Karachi", "Asia/Kolkata", "Asia/Dhaka", "Asia/Bangkok", "Asia/Jakarta", "Asia/Shanghai", "Asia/Hong_Kong", "Asia/Singapore", "Asia/Tokyo", "Asia/Seoul", "Australia/Perth", "Australia/Adelaide", "Australia/Sydney", "Antarctica/Casey", "Pacific/Auckland", "Pacific/Fiji"});

    public static List zoneChoices(Context context, String query) {
        ZoneOffset offset;
        String offsetText;
        // One instant is read once and shared by every zone, so all offsets, daylight saving
        // included, belong to the same moment.
        Instant now = Instant.now();
        // City names follow the first locale in the device configuration.
        TimeZoneNames names = TimeZoneNames.getInstance(context.getResources().getConfiguration().getLocales().get(0));
        // The query is added last and then deduplicated, so a query already in the list yields one
        // entry. It must be a valid zone ID, otherwise ZoneId.of below throws.
        Iterable zoneIds = CollectionsKt.distinct(CollectionUtils.plus(ZONE_IDS, query));
        ArrayList choices = new ArrayList<>(CollectionUtils.sizeOrDefault(zoneIds));
        for (Object item : zoneIds) {
            String id = (String) item;
            ZoneOffset zoneOffset = ZoneId.of(id).getRules().getOffset(now);
            // ZoneOffset.getId returns "Z" for a zero offset, so UTC-like zones get an explicit
            // "+00:00" to match the form of the others.
            if (zoneOffset.getTotalSeconds() == 0) {
                offsetText = "+00:00";
            } else {
                offset = zoneOffset;
                // getId gives forms such as "+05:30" or "-03:00"; the latter becomes "−03:00".
                String rawOffset = offset.getId();
                // Negative offsets are shown with the typographic minus sign
                offsetText = rawOffset.replace('-', '\u2212');
            }
            String exemplar = names.getExemplarLocationName(id);
            // Without a localized name, the text after the last slash is used with underscores as
            // spaces: "America/Argentina/Buenos_Aires" gives "Buenos Aires", and an ID with no
            // slash is used whole.
            if (exemplar == null) {
                exemplar = StringsKt.substringAfterLast(id, '/', id).replace('_', ' ');
            }
            String string = context.getString(R.string.setup_zone_label, exemplar, offsetText);
            ZoneChoice zoneChoice = new ZoneChoice(zoneOffset.getTotalSeconds(), id, string);
            choices.add(zoneChoice);
        }
        // sortedWith returns a new list and leaves the built list unsorted.
        return CollectionsKt.sortedWith(choices, new AppLanguageComparator(new AppLanguageComparator(new SortComparator(5), 3), 4));
    }
}
