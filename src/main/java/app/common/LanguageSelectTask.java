/*
 * Action bound to one app whose kind picks a language step: kinds 0 to 2 apply English (US),
 * Simplified Chinese or no tag to that app alone, and any other kind opens a dialog offering those
 * three choices plus cancel. Each dialog button holds a fresh LanguageSelectTask for the same app,
 * so choosing one runs the matching apply kind.
 */
package app.common;

import app.callbacks.BaseDialogActivity;
import app.settings.DiagSupplier;

import io.quavero.app.R;
import io.quavero.app.locale.AppLanguageActivity;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import app.regex.UpdateHelper;
import kotlin.Unit;

public final class LanguageSelectTask implements callbacks.Action {
    public final int kind;
    public final AppLanguageActivity activity;
    public final LanguageApp app;

    public LanguageSelectTask(AppLanguageActivity appLanguageActivity, LanguageApp languageApp, int kind) {
        this.kind = kind;
        this.activity = appLanguageActivity;
        this.app = languageApp;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        AppLanguageActivity appLanguageActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        LanguageApp it = this.app;
        switch (kind) {
            case 0: {
                appLanguageActivity.applyToPackages("en-US", UpdateHelper.toSingletonList(it));
                return unit;
            }
            case 1: {
                appLanguageActivity.applyToPackages("zh-CN", UpdateHelper.toSingletonList(it));
                return unit;
            }
            case 2: {
                // A null tag is what the follow-system button sends in place of a language tag.
                appLanguageActivity.applyToPackages(null, UpdateHelper.toSingletonList(it));
                return unit;
            }
            default: {
                // When ensureHelperConnected returns false, no dialog appears and the task still
                // returns Unit.
                if (appLanguageActivity.ensureHelperConnected()) {
                    String title = it.label;
                    // Button order here is the order passed to showMessage: English, Chinese,
                    // follow system, then cancel.
                    Pair[] dialogButtons = new Pair[4];
                    dialogButtons[0] = new Pair(appLanguageActivity.getString(R.string.setup_language_english), new LanguageSelectTask(appLanguageActivity, it, 0));
                    dialogButtons[1] = new Pair(appLanguageActivity.getString(R.string.setup_language_chinese_simplified), new LanguageSelectTask(appLanguageActivity, it, 1));
                    dialogButtons[2] = new Pair(appLanguageActivity.getString(R.string.language_follow_system), new LanguageSelectTask(appLanguageActivity, it, 2));
                    dialogButtons[3] = new Pair(appLanguageActivity.getString(R.string.common_cancel), new DiagSupplier(11));
                    BaseDialogActivity.showMessage(appLanguageActivity, title, null, ArraysKt.asList(dialogButtons), 0, 10);
                }
                return unit;
            }
        }
    }
}
