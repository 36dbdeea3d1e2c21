/*
 * Shows the app's own language picker: a follow-system row, then one row per LocaleHelper.choices
 * entry, with the stored language badged as selected. Every row's key is "language:" plus its
 * code, and choosing a row dispatches that code together with this activity.
 */
package io.quavero.app.locale;

import android.os.Bundle;

import app.callbacks.BaseDialogActivity;
import app.callbacks.TvAction;
import app.common.LanguageChoice;
import app.common.LocaleHelper;
import kotlin.Pair;
import app.regex.UpdateHelper;
import app.settings.DispatchTask2;
import app.util.CollectionUtils;
import app.lists.CollectionUtils2;

import io.quavero.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CindersLanguageActivity extends BaseDialogActivity {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        String currentTag = LocaleHelper.storedLanguage(this);
        String selected = getString(R.string.language_selected);
        List languageOptions = UpdateHelper.toSingletonList(new Pair("", getString(R.string.language_follow_system)));
        Iterable<LanguageChoice> choices = LocaleHelper.choices;
        // The (code, display name) pairs let the follow-system row and the choices share one
        // row-building loop.
        ArrayList<Pair> choiceOptions = new ArrayList<>(CollectionUtils2.initialCapacity(choices));
        for (LanguageChoice choice : choices) {
            String tag = choice.tag;
            String autonym = choice.autonym;
            choiceOptions.add(new Pair(tag, autonym));
        }
        List languageOptions2 = CollectionUtils.plus(languageOptions, choiceOptions);
        // Initial focus goes to the stored language's row only when no focus key has been set yet,
        // so an existing focus is kept.
        if (focusKey == null) {
            focusKey = "language:".concat(currentTag);
        }
        String string = getString(R.string.language_cinders_title);
        String string2 = getString(R.string.language_eyebrow);
        List<String> detail = UpdateHelper.toSingletonList(getString(R.string.language_cinders_detail));
        ArrayList<TvAction> rows = new ArrayList<>(CollectionUtils2.initialCapacity(languageOptions2));
        for (Object option : languageOptions2) {
            Pair holder = (Pair) option;
            final String code = (String) holder.getFirst();
            String label = (String) holder.getSecond();
            // The follow-system option has an empty code, so its key is the bare "language:"
            // prefix.
            String key = "language:" + code;
            // Only the stored language shows the "selected" badge
            String badge = Objects.equals(code, currentTag) ? selected : "";
            rows.add(new TvAction(key, label, badge, new DispatchTask2((Object) this, code, 6)));
        }
        BaseDialogActivity.buildContent(this, string, string2, detail, rows, false, null, null, 112);
    }
}
