package host;

import android.content.res.Resources;
import android.os.LocaleList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the system's part of a language change (not the app's code): where a device's
 * activity manager applies a new system language, Robolectric drops it; this applies the locales to
 * the system configuration, which LocaleManager.getSystemLocales() reads back.
 */
@Implements(className = "com.android.internal.app.LocalePicker", isInAndroidSdk = false)
public class SystemLocales {

    @Implementation
    protected static void updateLocales(LocaleList locales) {
        Resources.getSystem().getConfiguration().setLocales(locales);
    }
}
