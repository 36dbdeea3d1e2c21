/*
 * Handles D-pad and confirm keys for two screens, chosen by kind: kind 0 moves focus through the
 * CleanupActivity option rows, and any other kind drives the SettingsActivity rows. On the
 * settings screen, holding confirm on a row that has help builds and shows a help dialog. Up and
 * down skip rows that are not visible. Left and right cycle a Choice or step a SliderSetting, or
 * call returnToRail when the row can't be changed. Slider steps update the row's pendingValue,
 * generation and progress bar at once, hand the value to an IO task, and replace the row's delayed
 * main-thread TaskRunnable. The press-tracking fields on SettingsActivity must persist across the
 * repeat events of one press.
 */
package app.setup;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.quavero.app.R;
import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.ui.SettingsActivity;

import app.common.BaseActivity;
import app.settings.Help;
import app.settings.TaskRunnable;
import app.settings2.Choice;
import app.settings2.Option;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import app.callbacks.DismissClickListener;
import app.callbacks.PostedSettingsTask;
import app.callbacks.SettingRowHolder;
import app.callbacks.SettingsKeyListener;
import app.callbacks.TaskDispatcher;
import app.callbacks.UiHelper;
import app.license.ClickHandler;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class ActionKeyListener implements View.OnKeyListener {
    /**
     * Kind 0 selects the cleanup branch; every other value selects the settings branch.
     */
    public final int kind;
    /**
     * Host and target are cast according to kind, so a mismatched pair throws ClassCastException
     * on the first key.
     */
    public final BaseActivity host;
    public final Object target;

    public ActionKeyListener(BaseActivity baseActivity, Object obj, int i) {
        this.kind = i;
        this.host = baseActivity;
        this.target = obj;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int i = this.kind;
        boolean handled = true;
        // Starts at -1 (up or left) and is flipped to 1 only for the down key in the settings
        // branch.
        int direction = -1;
        Object obj = this.target;
        BaseActivity baseActivity = this.host;
        switch (i) {
            case 0: {
                CleanupActivity cleanupActivity = (CleanupActivity) baseActivity;
                OptionRow optionRow = (OptionRow) obj;
                // Up/down (KEYCODE_DPAD_UP 19, DOWN 20) move focus. Left/right (21, 22) are
                // consumed with no action so focus can't leave the list sideways. Any other key
                // returns false and is left to the system.
                if (keyCode != 19 && keyCode != 20) {
                    if (keyCode != 21 && keyCode != 22) {
                        handled = false;
                    }
                } else if (keyEvent.getAction() == 0) {
                    // Only ACTION_DOWN moves focus, but the key-up of up/down still returns true.
                    // The target index is the current index ±1, clamped to [0, lastIndex]:
                    // pressing up on index 0 gives clamp(-1, 0, n-1) = 0, so focus stays on the
                    // first row. A row missing from the list has index -1, so down goes to 0.
                    ArrayList optionRows = cleanupActivity.rows;
                    ((OptionRow) optionRows.get(SetupUtilsKt.clamp(optionRows.indexOf(optionRow) + (keyCode == 20 ? 1 : direction), 0, CollectionsKt.getLastIndex(optionRows)))).row.requestFocus();
                }
                return handled;
            }
            default: {
                SettingsActivity settingsActivity = (SettingsActivity) baseActivity;
                SettingRowHolder row = (SettingRowHolder) obj;
                // Throws if the event is null, before any field of the row is read.
                Intrinsics.checkNotNull(keyEvent);
                ArrayList rows = settingsActivity.rows;
                Help help = row.help;
                Setting setting = row.setting;
                // Slider speed factor. It is 5 by default, which applies to repeat counts 5
                // through 14; it is lowered to 1 or raised to 10 further down.
                int multiplier = 5;
                // Consumes every ACTION_DOWN of DPAD_CENTER (23) or ENTER (66) on a row with help,
                // even a short press that opens nothing. The matching key-up reaches the else
                // branch and ends by returning false.
                if (help != null && (keyCode == 23 || keyCode == 66) && keyEvent.getAction() == 0) {
                    // A new press resets the long-press tracking
                    if (settingsActivity.pressedRow != row || settingsActivity.pressedKeyCode != keyCode || settingsActivity.pressedDownTime != keyEvent.getDownTime()) {
                        settingsActivity.pressedRow = row;
                        settingsActivity.pressedKeyCode = keyCode;
                        settingsActivity.pressedDownTime = keyEvent.getDownTime();
                        // Clearing the flag lets this new press open the dialog once. Repeats of
                        // the same press share its down time, so they leave the flag alone.
                        settingsActivity.keyHandled = false;
                    }
                    // Holding the confirm key opens the help dialog once
                    if (!settingsActivity.keyHandled && (keyEvent.isLongPress() || keyEvent.getRepeatCount() > 0)) {
                        // Set before the dialog is built, so later repeat events of the same press
                        // skip this block and don't stack dialogs.
                        settingsActivity.keyHandled = true;
                        if (help != null) {
                            // createDialog returns the dialog together with the LinearLayout that
                            // the views below are added to.
                            Pair pair = settingsActivity.createDialog(setting.getTitle(), row);
                            Dialog dialog = (Dialog) pair.getFirst();
                            ViewGroup content = (LinearLayout) pair.getSecond();
                            Typeface typeface = UiHelper.mediumTypeface;
                            TextView helpView = UiHelper.createTextView(settingsActivity, help.fullText, 18.0F, -3228493);
                            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                            LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams(-1, -2);
                            helpParams.bottomMargin = UiHelper.dpToPx(settingsActivity, 20);
                            content.addView(helpView, helpParams);
                            // Picks the support text from the ordinal of supportOf(row): 0
                            // verified, 1 untested, 2 read-only, 3 OEM, 4 unavailable. Any other
                            // ordinal throws NoWhenBranchMatchedException.
                            int ordinal = SettingsActivity.supportOf(row).ordinal();
                            String string;
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        if (ordinal != 3) {
                                            if (ordinal != 4) {
                                                throw new kotlin.NoWhenBranchMatchedException();
                                            }
                                            string = settingsActivity.getString(R.string.apps_support_unavailable);
                                        } else {
                                            string = settingsActivity.getString(R.string.apps_support_oem);
                                        }
                                    } else {
                                        string = settingsActivity.getString(R.string.apps_support_read_only);
                                    }
                                } else {
                                    string = settingsActivity.getString(R.string.apps_support_untested);
                                }
                            } else {
                                string = settingsActivity.getString(R.string.apps_support_verified);
                            }
                            Intrinsics.checkNotNull(string);
                            TextView supportView = UiHelper.createTextView(settingsActivity, string, 15.0F, -3228493);
                            LinearLayout.LayoutParams supportParams = new LinearLayout.LayoutParams(-1, -2);
                            supportParams.bottomMargin = UiHelper.dpToPx(settingsActivity, 24);
                            content.addView(supportView, supportParams);
                            String okText = settingsActivity.getString(R.string.apps_ok);
                            Intrinsics.checkNotNullExpressionValue(okText, "getString(...)");
                            View okButton = settingsActivity.createButton(okText);
                            int okHeight = UiHelper.dpToPx(settingsActivity, 54);
                            content.addView(okButton, new LinearLayout.LayoutParams(-1, okHeight));
                            // The OK button gets a DismissClickListener built with the dialog and
                            // kind 0.
                            okButton.setOnClickListener(new DismissClickListener(dialog, 0));
                            String feedbackText = settingsActivity.getString(R.string.apps_settings_feedback);
                            Intrinsics.checkNotNullExpressionValue(feedbackText, "getString(...)");
                            View feedbackButton = settingsActivity.createButton(feedbackText);
                            int feedbackHeight = UiHelper.dpToPx(settingsActivity, 54);
                            LinearLayout.LayoutParams feedbackParams = new LinearLayout.LayoutParams(-1, feedbackHeight);
                            feedbackParams.topMargin = UiHelper.dpToPx(settingsActivity, 8);
                            content.addView(feedbackButton, feedbackParams);
                            // Views need ids before they can be named as next-focus targets; the
                            // two links make up and down move between OK and feedback.
                            okButton.setId(View.generateViewId());
                            feedbackButton.setId(View.generateViewId());
                            okButton.setNextFocusDownId(feedbackButton.getId());
                            feedbackButton.setNextFocusUpId(okButton.getId());
                            feedbackButton.setOnClickListener(new ClickHandler(dialog, settingsActivity, 5));
                            // The dialog's own keys go to a SettingsKeyListener bound to the
                            // activity.
                            dialog.setOnKeyListener(new SettingsKeyListener(settingsActivity));
                            dialog.show();
                            // The width is set after show(); getWindow() may return null, so the
                            // 680 dp width is applied only when a window exists.
                            Window window = dialog.getWindow();
                            if (window != null) {
                                window.setLayout(UiHelper.dpToPx(settingsActivity, 680), -2);
                            }
                            // Focus starts on OK, so a confirm press on the open dialog hits OK.
                            okButton.requestFocus();
                        }
                    }
                } else {
                    // On key-up, left/right on a slider calls cancelPendingRun for the row and
                    // returns true; every other key-up falls through to return false.
                    if (keyEvent.getAction() == 1) {
                        if (setting instanceof SliderSetting && (keyCode == 21 || keyCode == 22)) {
                            settingsActivity.cancelPendingRun(row);
                            return handled;
                        }
                    } else if (keyEvent.getAction() == 0) {
                        switch (keyCode) {
                            case 19:
                            case 20: {
                                if (keyCode == 20) {
                                    direction = 1;
                                }
                                // Move to the next visible row in the pressed direction
                                int indexOf = rows.indexOf(row);
                                // Steps in the pressed direction until a row whose container is
                                // VISIBLE (0) is found. Running off either end returns true
                                // without moving focus. Example: rows A, hidden B, C and down on
                                // A: index 1 is skipped and C gets focus.
                                do {
                                    indexOf += direction;
                                    if (indexOf < 0 || indexOf >= rows.size()) {
                                        return handled;
                                    }
                                } while (((SettingRowHolder) rows.get(indexOf)).container.getVisibility() != 0);
                                ((SettingRowHolder) rows.get(indexOf)).container.requestFocus();
                                return handled;
                            }
                            case 21:
                            case 22: {
                                int delta;
                                if (keyCode == 22) {
                                    delta = 1;
                                } else {
                                    delta = -1;
                                }
                                boolean isChoice = setting instanceof Choice;
                                // Rows that are neither a Choice nor a slider only react to left,
                                // which returns to the rail. Both left and right are consumed.
                                if (!isChoice && !(setting instanceof SliderSetting)) {
                                    if (delta < 0) {
                                        settingsActivity.returnToRail();
                                    }
                                    return handled;
                                }
                                // A row that is not selectable gets the same handling as a plain
                                // row, below.
                                if (SettingsActivity.isSelectable(row)) {
                                    int repeatCount = keyEvent.getRepeatCount();
                                    if (isChoice) {
                                        List options = row.info.options;
                                        if (options.isEmpty()) {
                                            return handled;
                                        }
                                        // Stays -1 when no option's value equals the row's current
                                        // Integer value, or when that value is not an Integer.
                                        int selected = -1;
                                        int position = 0;
                                        for (Option option : (List<Option>) options) {
                                            int value = option.value;
                                            Object current = row.info.value;
                                            if (current instanceof Integer && value == ((Number) current).intValue()) {
                                                selected = position;
                                                break;
                                            }
                                            position++;
                                        }
                                        // floorMod wraps in both directions. With 3 options:
                                        // selected 2 and right gives floorMod(3,3) = 0, and
                                        // selected 0 and left gives floorMod(-1,3) = 2. With no
                                        // match (-1), right gives 0 and left gives floorMod(-2,3)
                                        // = 1.
                                        Option next = (Option) options.get(Math.floorMod(selected + delta, options.size()));
                                        settingsActivity.selectOption(row, (Choice) setting, next);
                                        return handled;
                                    }
                                    if (setting instanceof SliderSetting) {
                                        // The unsent pendingValue takes priority over the stored
                                        // value, so fast repeated presses build on the last step.
                                        // With neither an Integer nor a pending value, the key is
                                        // consumed and nothing changes.
                                        Integer pending = row.pendingValue;
                                        if (pending == null) {
                                            Object current = row.info.value;
                                            if (current instanceof Integer) {
                                                pending = (Integer) current;
                                            } else {
                                                pending = null;
                                            }
                                            if (pending == null) {
                                                return handled;
                                            }
                                        }
                                        int intValue = pending;
                                        // Holding the key speeds up the slider
                                        if (repeatCount >= 15) {
                                            // The speed tiers are repeat count below 5 → ×1, 5 to
                                            // 14 → ×5, 15 or more → ×10.
                                            multiplier = 10;
                                        } else if (repeatCount < 5) {
                                            multiplier = 1;
                                        }
                                        long current = intValue;
                                        long sign = delta;
                                        SliderSetting slider = (SliderSetting) setting;
                                        int min = slider.min;
                                        int increment = slider.step;
                                        long lower = min;
                                        // The new value is current + delta × max(step, 1) ×
                                        // multiplier, worked in long and clamped to [min, max]
                                        // before the cast. Example: value 40, step 2, repeat count
                                        // 7 (×5), right: 40 + 2×5 = 50, then clamped to 45 if max
                                        // is 45. A step below 1 counts as 1.
                                        int newValue = (int) SetupUtilsKt.clamp(sign * (increment < 1 ? 1 : increment) * multiplier + current, lower, slider.max);
                                        row.pendingValue = Integer.valueOf(newValue);
                                        // Each step bumps the row's generation, and the new number
                                        // goes to the IO task as its sequence value.
                                        int seq = ++row.generation;
                                        ProgressBar progressBar = row.progressBar;
                                        if (progressBar != null) {
                                            // The bar counts from min, so value min shows progress
                                            // 0.
                                            progressBar.setProgress(newValue - min);
                                        }
                                        TaskDispatcher.runOnIo(new PostedSettingsTask(setting, newValue, row, seq, settingsActivity));
                                        // Any earlier delayed task is removed before a new one is
                                        // posted 120 ms out. In a burst of presses only the last
                                        // posted task is left on the handler, and it is kept in
                                        // pendingTask so the next press can remove it.
                                        TaskRunnable previous = row.pendingTask;
                                        if (previous != null) {
                                            TaskDispatcher.mainHandler.removeCallbacks(previous);
                                        }
                                        TaskRunnable task = new TaskRunnable(settingsActivity, row, 16);
                                        TaskDispatcher.mainHandler.postDelayed(task, 120L);
                                        row.pendingTask = task;
                                    }
                                    return handled;
                                }
                                if (delta < 0) {
                                    settingsActivity.returnToRail();
                                }
                                return handled;
                            }
                            default:
                                break;
                        }
                    }
                    // Keys and actions not handled above are reported as unhandled.
                    handled = false;
                }
                return handled;
            }
        }
    }
}
