package host;

import android.app.Activity;
import android.app.Application;
import android.app.ResourcesManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocaleManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the system's part of a per-app language (not the app's code): where a device's
 * LocaleManager applies an app's locales, Robolectric only stores them; this also gives the app's
 * process configuration the new locales (the system's own for an empty list, "follow system") and,
 * as the system's configuration change does, recreates the app's live activities.
 */
@Implements(value = android.app.LocaleManager.class, minSdk = 33)
public class AppLocales extends ShadowLocaleManager {

    @Implementation
    @Override
    protected void setApplicationLocales(String packageName, LocaleList locales, boolean fromDelegate) {
        super.setApplicationLocales(packageName, locales, fromDelegate);
        Application app = RuntimeEnvironment.getApplication();
        if (!packageName.equals(app.getPackageName())) return;
        // The app's process takes the locales (the system's own for "follow system"); the system keeps its own.
        LocaleList system = Resources.getSystem().getConfiguration().getLocales();
        Configuration config = new Configuration(ResourcesManager.getInstance().getConfiguration());
        config.setLocales(locales.isEmpty() ? system : locales);
        config.seq = 0; // a change without a sequence number always applies
        ResourcesManager.getInstance().applyConfigurationToResources(config, null);
        Resources.getSystem().getConfiguration().setLocales(system);
        // The change reaches the app's process after the call returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Activity activity : liveActivities()) {
                if (activity.isFinishing() || activity.isDestroyed()) continue;
                ActivityController<?> controller = ReflectionHelpers.getField(Shadow.extract(activity), "controller");
                controller.recreate();
            }
        });
    }

    /** The activities that the app's process holds, as its ActivityThread records them. */
    private static List<Activity> liveActivities() {
        List<Activity> activities = new ArrayList<>();
        Map<?, ?> records = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mActivities");
        for (Object record : records.values()) activities.add(ReflectionHelpers.getField(record, "activity"));
        return activities;
    }
}
