/*
 * Single-argument callback whose kind selects the job. Kinds 0 and 1 store a loaded snapshot on
 * the activity and redraw its language list, and the default turns a language tag into a display
 * label.
 */
package app.common;

import io.quavero.app.R;
import io.quavero.app.locale.AppLanguageActivity;

import java.util.Locale;
import kotlin.Unit;

public final class LanguageLabelMapper implements callbacks.Mapper {
    public final int kind;
    public final AppLanguageActivity activity;

    public LanguageLabelMapper(AppLanguageActivity appLanguageActivity, int kind) {
        this.kind = kind;
        this.activity = appLanguageActivity;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        AppLanguageActivity appLanguageActivity = this.activity;
        switch (kind) {
            case 0: {
                AppLanguageResult it = (AppLanguageResult) value;
                appLanguageActivity.helperState = it.snapshot;
                appLanguageActivity.showLanguageList();
                String title = appLanguageActivity.getString(R.string.setup_apps_results);
                // Only kind 0 reports a summary, shown under the results title after the list is
                // redrawn.
                appLanguageActivity.showMessageOrDefer(title, it.summary);
                return unit;
            }
            case 1: {
                AppLanguageSnapshot it = (AppLanguageSnapshot) value;
                appLanguageActivity.helperState = it;
                appLanguageActivity.showLanguageList();
                return unit;
            }
            default: {
                String tag = (String) value;
                // The name is rendered in the first locale of the current configuration, so
                // "en-US" on an English device becomes "English (United States) (en-US)".
                return Locale.forLanguageTag(tag)
                        .getDisplayName(appLanguageActivity.getResources().getConfiguration().getLocales().get(0)) + " (" + tag + ")";
            }
        }
    }
}
