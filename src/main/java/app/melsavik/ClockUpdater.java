/*
 * Formats with the view's first configured locale when its language matches one of the app's
 * languages, and with English otherwise. It picks a 12- or 24-hour pattern from the system setting
 * read through the stored context, and stops once the view's running flag is cleared.
 */
package app.melsavik;

import android.content.ContextWrapper;
import android.text.format.DateFormat;

import kotlin.jvm.internal.Intrinsics;
import app.common.LanguageChoice;
import app.common.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Updates the screensaver's time and date, then reschedules itself for the next minute. */
public final class ClockUpdater implements Runnable {
    public final ScreensaverView view;
    public final ContextWrapper context;

    public ClockUpdater(ScreensaverView view, ContextWrapper context) {
        this.view = view;
        this.context = context;
    }
    public final void run() {
        ScreensaverView box = view;
        // Returning without reposting ends the minute loop after stop().
        if (!box.running) {
            return;
        }
        long nowMillis = System.currentTimeMillis();
        Date now = new Date(nowMillis);
        Locale locale = box.getResources().getConfiguration().getLocales().get(0);
        List languages = LocaleHelper.choices;
        // Only the app's own languages are used for formatting; anything else falls back to English.
        boolean supported = false;
        for (Object choice : languages) {
            // Only the language part is compared, so a pt-PT locale counts as supported through
            // the pt-BR entry.
            if (Intrinsics.areEqual(Locale.forLanguageTag(((LanguageChoice) choice).tag).getLanguage(), locale.getLanguage())) {
                supported = true;
                break;
            }
        }
        if (!supported) {
            locale = null;
        }
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        // Skeletons let the platform choose the locale's own order and separators for hours and
        // minutes.
        String skeleton = DateFormat.is24HourFormat(context) ? "Hm" : "hm";
        box.timeText.setText(new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, skeleton), locale).format(now));
        box.dateText.setText(new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "EEEEMMMMd"), locale).format(now));
        // The delay reaches the next whole minute. At 12,345 ms past a minute, floorMod gives
        // 12,345, so the task is posted again 47,655 ms later.
        box.postDelayed(this, 60000 - Math.floorMod(nowMillis, 60000L));
    }
}
