/*
 * Action over a list of apps whose kind 0 opens the apply dialog for English (US) on a filtered
 * copy of the list, while other kinds offer to reset the whole list with a null tag.
 */
package app.common;

import io.quavero.app.R;
import io.quavero.app.locale.AppLanguageActivity;

import java.util.ArrayList;
import java.util.List;
import app.regex.StringHelper;
import kotlin.Unit;


public final class SetupAppsTask implements callbacks.Action {
    public final int kind;
    public final AppLanguageActivity activity;
    public final List apps;

    public SetupAppsTask(AppLanguageActivity appLanguageActivity, List list, int kind) {
        this.kind = kind;
        this.activity = appLanguageActivity;
        this.apps = list;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        List list = this.apps;
        AppLanguageActivity appLanguageActivity = this.activity;
        switch (kind) {
            case 0: {
                String title = appLanguageActivity.getString(R.string.setup_apps_set_english);
                // Filtering builds a new list, so the stored list is left unchanged; if every app
                // is filtered out, the dialog still receives the empty list.
                ArrayList list2 = new ArrayList<>();
                for (Object element : list) {
                    LanguageApp app = (LanguageApp) element;
                    String pkg = app.pkg;
                    // System apps and the vendor's own apps keep their language.
                    if (!app.system && !StringHelper.startsWith(pkg, "com.xgimi.")) {
                        list2.add(element);
                    }
                }
                appLanguageActivity.showApplyDialog(title, list2, "en-US");
                return unit;
            }
            default: {
                String title = appLanguageActivity.getString(R.string.setup_apps_reset_title);
                // There is no filter here: each app in the list, system apps included, goes to the
                // reset dialog.
                appLanguageActivity.showApplyDialog(title, list, null);
                return unit;
            }
        }
    }
}
