/*
 * Runs one setup-screen action on SetupActivity, chosen by the integer code given at construction.
 * Several codes chain together. Code 2 shows a dialog whose confirm button runs code 11, which
 * runs code 14 under a progress dialog to call setAdbEnabled. Code 6 leads to code 13 the same
 * way, and code 16 runs code 12 under a progress dialog. Other codes move the setup state forward
 * or back, launch another activity, or show the time zone chooser. invoke returns Unit.INSTANCE
 * except for code 12, which returns the wrapped home-role result.
 */
package app.setup2;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.content.SharedPreferences;

import app.settings.ActionTask2;
import app.settings.DispatchTask2;
import app.settings.HomeSupport;
import app.settings.SimpleActions;

import app.setup.SetupUtilsKt;

import app.callbacks.BaseDialogActivity;

import app.zones.ZoneChoice;

import io.quavero.app.R;
import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.locale.AppLanguageActivity;
import io.quavero.app.locale.CindersLanguageActivity;
import io.quavero.app.setup.SetupActivity;
import io.quavero.app.store.StoreActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import app.util.CollectionUtils;

public final class SetupActions implements callbacks.Action {
    /**
     * Selects the branch in invoke. Any value not matched by a case, such as 18, launches the
     * store activity.
     */
    public final int action;
    public final SetupActivity activity;

    public SetupActions(SetupActivity setupActivity, int i) {
        this.action = i;
        this.activity = setupActivity;
    }

    @Override
    public final Object invoke() {
        SetupActivity setupActivity = this.activity;
        Object result = Unit.INSTANCE;
        switch (this.action) {
            case 0:
                setupActivity.saveAndLaunch(CleanupActivity.class, SetupAction.CLEANUP_OPENED);
                break;
            case 1:
                // Passes the previous setup state to saveAndReturn. Codes 7, 10 and 17 do the same
                // with the next state.
                setupActivity.saveAndReturn(setupActivity.state.state.previous());
                break;
            // Only shows the warning dialog. ADB is turned on only if the user picks the turn-on
            // button, which runs code 11; cancel runs SimpleActions code 21.
            case 2: {
                Pair[] buttons = new Pair[2];
                String string = setupActivity.getString(R.string.setup_adb_now);
                String string2 = setupActivity.getString(R.string.setup_adb_warning);
                String string3 = setupActivity.getString(R.string.setup_turn_on);
                SetupActions turnOnAction = new SetupActions(setupActivity, 11);
                buttons[0] = new Pair(string3, turnOnAction);
                String cancel = setupActivity.getString(R.string.common_cancel);
                SimpleActions dismissAction = new SimpleActions(21);
                buttons[1] = new Pair(cancel, dismissAction);
                BaseDialogActivity.showMessage(setupActivity, string, string2, ArraysKt.asList(buttons), 0, 8);
                break;
            }
            case 3:
                setupActivity.readLocale();
                break;
            case 4:
                setupActivity.startActivity(new Intent(setupActivity, CindersLanguageActivity.class));
                break;
            // Runs SetupStep code 2 behind the language-restoring progress dialog, passing
            // SetupCallback code 1. SetupStep code 2 saves progress and restores the original
            // locale.
            case 5: {
                SetupState setup = setupActivity.state.state;
                String string4 = setupActivity.getString(R.string.setup_language_restoring);
                BaseDialogActivity.runWithProgress(setupActivity, string4, new SetupStep(setupActivity, setup, 2), false, new SetupCallback(setupActivity, 1), 12);
                break;
            }
            // Confirmation only: the confirm button runs code 13, which performs the language
            // switch.
            case 6: {
                Pair[] buttons = new Pair[2];
                String string5 = setupActivity.getString(R.string.setup_english_system);
                String string6 = setupActivity.getString(R.string.setup_system_warning);
                String string7 = setupActivity.getString(R.string.common_confirm);
                SetupActions confirmAction = new SetupActions(setupActivity, 13);
                buttons[0] = new Pair(string7, confirmAction);
                String string8 = setupActivity.getString(R.string.common_cancel);
                SimpleActions dismissAction = new SimpleActions(21);
                buttons[1] = new Pair(string8, dismissAction);
                BaseDialogActivity.showMessage(setupActivity, string5, string6, ArraysKt.asList(buttons), 0, 8);
                break;
            }
            case 7:
                setupActivity.saveAndReturn(setupActivity.state.state.next());
                break;
            case 8:
                setupActivity.saveAndLaunch(AppLanguageActivity.class, SetupAction.APP_LANGUAGES_OPENED);
                break;
            case 9: {
                List zones = setupActivity.state.zones;
                // With no zones, nothing is shown. Each zone becomes a button that dispatches
                // DispatchTask2 code 17 with that zone, and a cancel button is appended last.
                if (!zones.isEmpty()) {
                    String string9 = setupActivity.getString(R.string.setup_time_zone);
                    ArrayList arrayList = new ArrayList<>(CollectionUtils.sizeOrDefault(zones));
                    for (ZoneChoice zoneChoice : (List<ZoneChoice>) zones) {
                        String label = zoneChoice.label;
                        DispatchTask2 selectAction = new DispatchTask2((Object) setupActivity, (Object) zoneChoice, 17);
                        arrayList.add(new Pair(label, selectAction));
                    }
                    String cancel = setupActivity.getString(R.string.common_cancel);
                    SimpleActions dismissAction = new SimpleActions(21);
                    ArrayList listWithItem = CollectionUtils.plus(arrayList, new Pair(cancel, dismissAction));
                    // Finds the position of the stored zone id so it can be preselected. For
                    // example, zones A, B, C with current B gives 1; no match gives -1, which is
                    // shown as 0, the first zone.
                    Iterator iterator = zones.iterator();
                    int i = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            i = -1;
                            break;
                        }
                        if (Intrinsics.areEqual(((ZoneChoice) iterator.next()).id, setupActivity.state.zone)) {
                            break;
                        }
                        i++;
                    }
                    BaseDialogActivity.showMessage(setupActivity, string9, null, listWithItem, i < 0 ? 0 : i, 2);
                }
                break;
            }
            case 10:
                setupActivity.saveAndReturn(setupActivity.state.state.next());
                break;
            case 11: {
                String string10 = setupActivity.getString(R.string.setup_adb_starting);
                BaseDialogActivity.runWithProgress(setupActivity, string10, new SetupActions(setupActivity, 14), false, new SetupCallback(setupActivity, 4), 12);
                break;
            }
            case 12: {
                boolean zIsHomeRoleHeld = HomeSupport.isHomeRoleHeld(setupActivity);
                SharedPreferences preferences = setupActivity.getApplicationContext().getSharedPreferences("setup", 0);
                // Marks the home switch as pending and records whether this app already held the
                // home role before asking for it.
                SharedPreferences.Editor editorPutBoolean = preferences.edit().putBoolean("home_pending", true).putBoolean("home_was_ours", zIsHomeRoleHeld);
                Object found = null;
                String savedStep = preferences.getString("step", null);
                preferences.getBoolean("finished", false);
                preferences.getBoolean("dismissed", false);
                // Rewrites the saved step. A stored name that matches a SetupStep2 entry is kept,
                // while a missing or unknown name becomes WELCOME.
                Iterator iterator = SetupStep2.entries.iterator();
                while (iterator.hasNext()) {
                    Object candidate = iterator.next();
                    if (Intrinsics.areEqual(((SetupStep2) candidate).name(), savedStep)) {
                        found = candidate;
                        break;
                    }
                }
                SetupStep2 setupStep2 = (SetupStep2) found;
                // commit writes synchronously, so the pending flags are stored before the home
                // role request starts. A failed write throws with a localized message, and the
                // request is never made.
                if (!editorPutBoolean.putString("step", (setupStep2 == null ? SetupStep2.WELCOME : setupStep2).name()).commit()) {
                    String string11 = setupActivity.getString(R.string.setup_home_save_failed);
                    throw new IllegalStateException(string11.toString());
                }
                Object homeResult;
                // An exception from requestHomeRole is caught and returned as the result instead
                // of propagating. Every other case returns Unit.INSTANCE.
                try {
                    homeResult = HomeSupport.requestHomeRole(setupActivity);
                } catch (Exception e) {
                    homeResult = new Failure(e);
                }
                result = new ResultHolder(homeResult);
                break;
            }
            case 13: {
                SetupState setup2 = setupActivity.state.state;
                String string13 = setupActivity.getString(R.string.setup_language_switching);
                // Runs ActionTask2 code 8 with the current state behind the language-switching
                // progress dialog, passing SetupCallback code 6.
                BaseDialogActivity.runWithProgress(setupActivity, string13, new ActionTask2(setupActivity, setup2, setupActivity, 8), false, new SetupCallback(setupActivity, 6), 12);
                break;
            }
            case 14:
                // Runs inside the progress dialog started by code 11. A false return throws
                // IllegalStateException with the localized failure text, so the failure reaches
                // the progress runner instead of passing silently.
                if (!SetupUtilsKt.setAdbEnabled(setupActivity, true)) {
                    String string14 = setupActivity.getString(R.string.setup_adb_failure);
                    throw new IllegalStateException(string14.toString());
                }
                break;
            case 15:
                setupActivity.saveSetup();
                break;
            case 16: {
                String string15 = setupActivity.getString(R.string.setup_home_preparing);
                // Wraps code 12 in the home-preparing progress dialog, passing SetupCallback code
                // 2.
                BaseDialogActivity.runWithProgress(setupActivity, string15, new SetupActions(setupActivity, 12), false, new SetupCallback(setupActivity, 2), 12);
                break;
            }
            case 17:
                setupActivity.saveAndReturn(setupActivity.state.state.next());
                break;
            default:
                setupActivity.saveAndLaunch(StoreActivity.class, SetupAction.APPS_OPENED);
                break;
        }
        return result;
    }
}
