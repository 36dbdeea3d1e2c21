/*
 * Drives a step-by-step setup wizard shown as a dialog-style screen, with all progress kept in the
 * `state` field. `showStep` rebuilds the text lines and the `TvAction` list for the current step
 * and hands them to `buildContent`. The save and read methods each run their work through
 * `runWithProgress` under a progress message and pass the outcome to a callback object. `onCreate`
 * draws the first step, `onResume` reads the device locale each time the screen comes back, and
 * the back key either steps backwards or saves on the first step.
 */
package io.quavero.app.setup;

import android.os.Build;
import android.os.Bundle;

import app.settings.DispatchCallback;
import app.settings.DispatchTask2;
import app.settings.CurrentSelection;
import app.settings.ProjectorBrand;

import app.setup.SetupUtilsKt;

import callbacks.Action;

import io.quavero.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Objects;

import privileged.ConnectionState;
import privileged.Status;

import app.profiles.UiCallback;

import app.setup2.SetupAction;
import app.setup2.SetupActions;
import app.setup2.SetupCallback;
import app.setup2.SetupDetails;
import app.setup2.SetupState;
import app.setup2.SetupStep2;
import app.setup2.SetupStep;


import app.callbacks.BaseDialogActivity;
import app.callbacks.TvAction;


import app.control.DeviceInfo;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import app.regex.UpdateHelper;

public final class SetupActivity extends BaseDialogActivity
{
    public static final int FIRST_INDEX = 0;
    public static final int defaultValue = 0;

    /**
     * Starts on WELCOME with both flags false, two empty lists and every other detail null. Until
     * the details are filled, `showStep` falls back to "checking" or unknown texts.
     */
    public SetupDetails state = new SetupDetails(new SetupState(SetupStep2.WELCOME, false, false), EmptyList.INSTANCE, null, null, null, null, null, EmptyList.INSTANCE, null, null);


    /**
     * Only the first configured locale, the primary one, is read. The `setup_reading` message
     * shows while the `DispatchTask2` runs, and `SetupCallback` receives the result.
     */
    public final void readLocale()
    {
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        String message = getString(R.string.setup_reading);

        runWithProgress(this, message, new DispatchTask2((Object) this, (Object) locale, 19), false, new SetupCallback(this, 7), 12);
    }


    /**
     * Saves the result of `SetupState.copy$default` rather than the live `state.state`. It is
     * reached from `onBackPressed` when the wizard is on its first step.
     */
    public final void saveSetup()
    {
        SetupState saved = SetupState.copy$default(this.state.state, null, 3);
        String message = getString(R.string.setup_saving);

        runWithProgress(this, message, new SetupStep(this, saved, 4), false, new SetupCallback(this, 5), 12);
    }


    /**
     * Persists the given state instead of the current one. `DispatchCallback` gets both `target`
     * and this activity, so the follow-up after the save knows which state was written;
     * `onBackPressed` passes the previous step here.
     */
    public final void saveAndReturn(SetupState target)
    {
        String message = getString(R.string.setup_saving);

        runWithProgress(this, message, new SetupStep(this, target, 0), false, new DispatchCallback(target, this, 8), 12);
    }


    /**
     * The activity class and follow-up action are not started here. They go to the `UiCallback`
     * given to `runWithProgress`, so they are handled only as that call's completion.
     */
    public final void saveAndLaunch(Class activityClass, SetupAction followUp)
    {
        SetupState current = this.state.state;
        String message = getString(R.string.setup_saving);

        runWithProgress(this, message, new SetupStep(this, current, 3), false, new UiCallback(this, activityClass, followUp, 3), 12);
    }


    /**
     * Adds an action with an empty detail line, for entries that need no description.
     */
    public static void addItem(ArrayList items, String id, String title, Action action)
    {
        items.add(new TvAction(id, title, "", action));
    }


    /**
     * Branches on the step ordinal from 0 to 7 to fill `lines` and `actions`, then adds the shared
     * Next and Back entries, picks the title and step counter, and renders everything in one
     * `buildContent` call.
     */
    public final void showStep()
    {
        SetupStep2 step = this.state.state.step;
        ArrayList lines = new ArrayList<>();
        ArrayList actions = new ArrayList<>();

        int stepIndex = step.ordinal();
        if (stepIndex == 0)
        {
            lines.add(getString(R.string.setup_welcome_detail));
            DeviceInfo device = this.state.device;
            String model;
            // Falls back to `Build.MODEL` when no device info is known or it has no display name.
            if (device == null || (model = device.getDisplayName()) == null)
            {
                model = Build.MODEL;
            }
            String firmware = Build.VERSION.INCREMENTAL;
            String release = Build.VERSION.RELEASE;
            lines.add(getString(R.string.setup_projector_info, model, firmware, release));
            device = this.state.device;
            if (device != null)
            {
                int compatibility;
                // Three outcomes, checked only when device info exists: a tested build on exactly
                // this firmware string, a tested build on any other firmware, or an untested
                // build.
                if (device.isTestedBuild() && Objects.equals(firmware, "v1.1.66"))
                {
                    compatibility = R.string.setup_compat_tested;
                }
                else if (device.isTestedBuild())
                {
                    compatibility = R.string.setup_compat_match;
                }
                else
                {
                    compatibility = R.string.setup_compat_untested;
                }

                String compatibilityText = getString(compatibility);
                lines.add(compatibilityText);
            }

            lines.add(getString(R.string.setup_projector_controls));
            String exitTitle = getString(R.string.setup_exit);
            String exitDetail = getString(R.string.setup_exit_detail);
            // The first step's own action is Exit; Next is inserted ahead of it further down.
            actions.add(new TvAction("exit", exitTitle, exitDetail, new SetupActions(this, 15)));
        }
        else if (stepIndex == 1)
        {
            Status helper = this.state.helper;
            String helperText;
            if (helper != null)
            {
                helperText = SetupUtilsKt.describeStatus(this, helper);
            }
            else
            {
                helperText = getString(R.string.setup_helper_checking);
            }

            lines.add(helperText);
            lines.add(getString(R.string.setup_helper_purpose));
            // A missing helper status counts as not connected, so the ADB instructions and action
            // also appear while the status is still unknown.
            if ((this.state.helper != null ? this.state.helper.state : null) != ConnectionState.CONNECTED)
            {
                String adbLabel = getString(R.string.setup_adb_now);
                String checkLabel = getString(R.string.setup_check_again);
                lines.add(getString(R.string.setup_helper_instructions, adbLabel, checkLabel));
                String adbTitle = getString(R.string.setup_adb_now);
                String adbDetail = getString(R.string.setup_adb_trusted);
                actions.add(new TvAction("adb_now", adbTitle, adbDetail, new SetupActions(this, 2)));
            }

            String checkTitle = getString(R.string.setup_check_again);
            // Check again is offered whether or not the helper is connected.
            addItem(actions, "check", checkTitle, new SetupActions(this, 3));
        }
        else if (stepIndex == 2)
        {
            String cindersTitle = getString(R.string.language_cinders_title);
            String cindersDetail = getString(R.string.language_cinders_detail);
            actions.add(new TvAction("cinders_language", cindersTitle, cindersDetail, new SetupActions(this, 4)));
            String language = this.state.language;
            if (language == null)
            {
                language = getString(R.string.setup_checking);
            }

            lines.add(getString(R.string.setup_current_language, language));
            lines.add(getString(R.string.setup_xgimi_language));
            String originalLanguage = this.state.originalLanguage;
            // Restore is offered only when an original language was recorded; otherwise the
            // switch-to-English option takes its place. Keep is always added after either.
            if (originalLanguage != null)
            {
                String restoreTitle = getString(R.string.setup_restore_language);
                actions.add(new TvAction("restore_language", restoreTitle, originalLanguage, new SetupActions(this, 5)));
            }
            else
            {
                String englishTitle = getString(R.string.setup_english_system);
                addItem(actions, "english", englishTitle, new SetupActions(this, 6));
            }

            String keepTitle = getString(R.string.setup_keep_language);
            addItem(actions, "keep_language", keepTitle, new SetupActions(this, 7));
            // Per-app language settings exist only from API 33, so this entry is hidden on older
            // systems.
            if (Build.VERSION.SDK_INT >= 33)
            {
                String appsTitle = getString(R.string.setup_apps_to_english);
                String appsDetail = getString(R.string.setup_apps_language_detail);
                actions.add(new TvAction("app_languages", appsTitle, appsDetail, new SetupActions(this, 8)));
            }
        }
        else if (stepIndex == 3)
        {
            String zone = this.state.zone;
            if (zone == null)
            {
                zone = getString(R.string.setup_checking);
            }

            int automaticLabel;
            Boolean automatic = this.state.automatic;
            // `automatic` is tri-state. `Objects.equals` handles null without unboxing, so null
            // maps to the unknown label instead of throwing.
            if (Objects.equals(automatic, Boolean.TRUE))
            {
                automaticLabel = R.string.common_on;
            }
            else if (Objects.equals(automatic, Boolean.FALSE))
            {
                automaticLabel = R.string.common_off;
            }
            else
            {
                automaticLabel = R.string.setup_unknown;
            }

            lines.add(getString(R.string.setup_time_current, zone, getString(automaticLabel)));
            lines.add(getString(R.string.setup_time_warning));
            String zoneTitle = getString(R.string.setup_time_choose);
            addItem(actions, "zone", zoneTitle, new SetupActions(this, 9));
            String keepTitle = getString(R.string.setup_keep);
            addItem(actions, "keep_time", keepTitle, new SetupActions(this, 10));
        }
        else if (stepIndex == 4)
        {
            CurrentSelection home = this.state.home;
            String homeLabel;
            // A null selection or a null label both show the "checking" text.
            if (home == null || (homeLabel = home.label) == null)
            {
                homeLabel = getString(R.string.setup_checking);
            }

            lines.add(getString(R.string.setup_home_current, homeLabel));
            // These three escaped literals go into the format unchanged, so they stay the same
            // whatever resource language is active.
            lines.add(getString(R.string.setup_home_instructions, "\u8bbe\u4e3a\u9ed8\u8ba4\u5e94\u7528", "\u6253\u5f00\u65b9\u5f0f", "\u59cb\u7ec8"));
            String useTitle = getString(R.string.setup_home_use);
            addItem(actions, "home", useTitle, new SetupActions(this, 16));
            // The keep label has a separate wording when the current home selection's kind is that
            // brand; any other kind, or a null selection, uses the generic label.
            String keepTitle = getString(this.state.home != null && this.state.home.kind == ProjectorBrand.XGIMI ? R.string.setup_home_keep_xgimi : R.string.setup_home_keep);
            addItem(actions, "keep_home", keepTitle, new SetupActions(this, 17));
        }
        else if (stepIndex == 5)
        {
            lines.add(getString(R.string.setup_get_apps_detail));
            String appsTitle = getString(R.string.setup_get_apps_open);
            addItem(actions, "apps", appsTitle, new SetupActions(this, 18));
        }
        else if (stepIndex == 6)
        {
            lines.add(getString(R.string.setup_cleanup_detail));
            lines.add(getString(R.string.setup_cleanup_restart_warning));
            String cleanupTitle = getString(R.string.setup_cleanup_open);
            addItem(actions, "cleanup", cleanupTitle, new SetupActions(this, 0));
        }
        else if (stepIndex == 7)
        {
            lines.add(getString(R.string.setup_done_detail));
            Collection summary = this.state.summary;
            // An empty summary becomes a single placeholder line; otherwise every summary entry is
            // appended between the detail and undo lines.
            CollectionsKt.addAll(lines, summary.isEmpty() ? UpdateHelper.toSingletonList(getString(R.string.setup_done_empty)) : summary);
            lines.add(getString(R.string.setup_done_undo));
        }

        String nextLabel;
        // Step 1 reads Next only when the helper is connected and Skip otherwise; steps 5 and 6
        // read Skip, step 7 reads Finish, and all others read Next.
        switch (step.ordinal())
        {
            case 1:
                Status helper = this.state.helper;
                nextLabel = getString((helper != null ? helper.state : null) == ConnectionState.CONNECTED ? R.string.common_next : R.string.common_skip);
                break;

            case 7:
                nextLabel = getString(R.string.setup_finish);
                break;

            case 5:
            case 6:
                nextLabel = getString(R.string.common_skip);
                break;

            default:
                nextLabel = getString(R.string.common_next);
        }

        // `DispatchTask2` receives the step value captured when the screen was built, not one read
        // later from `state`.
        TvAction nextAction = new TvAction("next", nextLabel, "", new DispatchTask2(step, this, 16));
        // On WELCOME and DONE, Next is inserted at index 0 so it comes first. On every other step
        // it follows that step's own actions.
        if (step != SetupStep2.WELCOME && step != SetupStep2.DONE)
        {
            actions.add(nextAction);
        }
        else
        {
            actions.add(0, nextAction);
        }

        // The first step gets no Back entry; the back key there saves instead (see
        // `onBackPressed`).
        if (step != SetupStep2.WELCOME)
        {
            String backTitle = getString(R.string.common_back);
            addItem(actions, "back", backTitle, new SetupActions(this, 1));
        }

        // Ordinals 0 to 6 have their own titles; any other ordinal falls to `setup_ready`.
        String title;
        int titleIndex = step.ordinal();
        if (titleIndex == 0)
        {
            title = getString(R.string.setup_welcome);
        }
        else if (titleIndex == 1)
        {
            title = getString(R.string.setup_helper_title);
        }
        else if (titleIndex == 2)
        {
            title = getString(R.string.setup_language);
        }
        else if (titleIndex == 3)
        {
            title = getString(R.string.setup_time);
        }
        else if (titleIndex == 4)
        {
            title = getString(R.string.setup_home_button);
        }
        else if (titleIndex == 5)
        {
            title = getString(R.string.home_get_apps);
        }
        else if (titleIndex == 6)
        {
            title = getString(R.string.setup_cleanup_title);
        }
        else
        {
            title = getString(R.string.setup_ready);
        }

        // The counter is 1-based against the number of enum entries. For example, ordinal 2 shows
        // as step 3 of `entries.size()`.
        String stepText = getString(R.string.setup_step, step.ordinal() + 1, SetupStep2.entries.size());
        buildContent(this, title, stepText, lines, actions, false, null, null, 112);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The shared `cached` flag is set before the first step is drawn.
        SetupUtilsKt.cached = true;
        showStep();
    }


    @Override
    public final void onResume()
    {
        super.onResume();
        // `readLocale` runs on every resume, including the first one right after `onCreate` has
        // drawn the initial state.
        readLocale();
    }


    @Override
    public final void onBackPressed()
    {
        // While `busy` is set, back presses are ignored, so a second save cannot start on top of a
        // running one.
        if (!this.busy)
        {
            SetupState current = this.state.state;
            // On the first step the whole state is saved; otherwise the previous step's state is
            // saved and returned to.
            if (current.step == SetupStep2.WELCOME)
            {
                saveSetup();
            }
            else
            {
                saveAndReturn(current.previous());
            }
        }
    }
}
