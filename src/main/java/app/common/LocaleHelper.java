/*
 * Holds the app's language list and resolves the chosen app language. From API 33 the language
 * comes from the system LocaleManager. Below that it is read from a shared preferences file and
 * accepted only if its tag is in the list, and wrapContext then builds a context configured for
 * that language. ActivityTracker fills the activities set.
 */
package app.common;

import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import kotlin.jvm.internal.Intrinsics;
import app.util.ByteUtils;
import app.util.CollectionUtils;
import app.lists.CollectionUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class LocaleHelper {
    /**
     * Weak keys let collected activities drop out without an explicit removal.
     */
    public static final Set activities = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Below API 33 a stored tag must equal one of these tags exactly to be accepted, so "pt-BR" is
     * accepted but "pt" is not.
     */
    public static final List choices = ByteUtils.asList(new LanguageChoice[]{new LanguageChoice("en", "English"), new LanguageChoice("ru", "Русский"), new LanguageChoice("uk", "Українська"), new LanguageChoice("de", "Deutsch"), new LanguageChoice("fr", "Français"), new LanguageChoice("es", "Español"), new LanguageChoice("pt-BR", "Português (Brasil)"), new LanguageChoice("it", "Italiano"), new LanguageChoice("pl", "Polski"), new LanguageChoice("tr", "Türkçe")});
    public static final Set tags;

    // Empty means no app language is set.
    public static String storedLanguage(Context context) {
        String tag = null;
        if (Build.VERSION.SDK_INT >= 33) {
            // Only the first application locale is used; an empty locale list gives null from
            // get(0), which leads to the empty result.
            Locale locale = context.getSystemService(LocaleManager.class).getApplicationLocales().get(0);
            if (locale != null) {
                tag = locale.toLanguageTag();
            }
            if (tag != null) {
                return tag;
            }
        } else {
            String stored = context.getSharedPreferences("cinders_language", 0).getString("tag", "");
            if (stored == null) {
                stored = "";
            }
            // A stored tag that is not in the language list is ignored, which falls back to having
            // no app language.
            if (tags.contains(stored)) {
                tag = stored;
            }
            if (tag != null) {
                return tag;
            }
        }
        return "";
    }

    // Below API 33, applies the stored language to a context.
    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT < 33) {
            String tag = storedLanguage(context);
            // An empty tag leaves the context unchanged, so the system language applies.
            if (tag.length() != 0) {
                LocaleList localeList = LocaleList.forLanguageTags(tag);
                Configuration configuration = new Configuration();
                configuration.setLocales(localeList);
                Context createConfigurationContext = context.createConfigurationContext(configuration);
                Intrinsics.checkNotNullExpressionValue(createConfigurationContext, "createConfigurationContext(...)");
                return createConfigurationContext;
            }
        }
        return context;
    }

    static {
        // Runs once when the class loads, after choices is built, and collects the tags into the
        // set that storedLanguage checks.
        List tagList = new ArrayList(CollectionUtils2.collectionSize(choices));
        for (Object choice : choices) {
            tagList.add(((LanguageChoice) choice).tag);
        }
        tags = CollectionUtils.toSet(tagList);
    }
}
