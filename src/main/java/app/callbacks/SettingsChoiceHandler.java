/*
 * Handles a loaded result for the settings screen in one of two modes fixed at construction. Mode
 * 0 receives an option page and, if the navigation token still matches, pushes it onto the
 * activity's page stack and repopulates the list. Any other mode receives the options and the
 * selected value, then builds a scrollable single-choice dialog. Its rows confirm through
 * DialogConfirmListener and take key input through DpadKeyListener. Both modes drop the result
 * when the generation captured at construction no longer matches the activity.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.lists.CollectionUtils2;
import app.util.IndexUtils;
import app.quicktile.DpadKeyListener;
import app.settings2.Choice;
import app.settings2.Option;
import app.settings2.OptionGroup;
import kotlin.Pair;
import kotlin.Unit;
import callbacks.Mapper;
import io.quavero.app.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public final class SettingsChoiceHandler implements Mapper {
    public final int mode;
    public final int generation;
    public final SettingsActivity activity;
    public final Object first;
    public final Object second;

    /**
     * Argument order differs from field order: the first int is the generation and the last is the
     * mode. first and second change type by mode: title and subtitle strings in mode 0, the Choice
     * and its row holder otherwise.
     */
    public SettingsChoiceHandler(int i11, SettingsActivity activity, Object obj, Object obj2, int i12) {
        this.mode = i12;
        this.generation = i11;
        this.activity = activity;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                String title = (String) this.first;
                String subtitle = (String) this.second;
                OptionGroup page = (OptionGroup) obj;
                int i = SettingsActivity.$stable;
                SettingsActivity settingsActivity = this.activity;
                // Ignore pages that arrive after the user navigated elsewhere.
                if (this.generation == settingsActivity.navToken) {
                    settingsActivity.navStack.add(new PageFrame(page, title, subtitle));
                    // Runs after the push, so the list is rebuilt with the new frame already on
                    // the stack.
                    settingsActivity.populateList(null, settingsActivity.awaitingSelection);
                }
                return Unit.INSTANCE;
            }
            default: {
                Choice setting = (Choice) this.first;
                SettingRowHolder frame = (SettingRowHolder) this.second;
                Pair pair = (Pair) obj;
                int i = SettingsActivity.$stable;
                List choices = (List) pair.getFirst();
                Integer selected = (Integer) pair.getSecond();
                SettingsActivity settingsActivity = this.activity;
                // This path checks activity.generation, not navToken as mode 0 does. It also
                // returns without a dialog when the option list is empty, which ensures at least
                // one row exists for the focus request at the end.
                if (this.generation == settingsActivity.generation && !choices.isEmpty()) {
                    Pair dialogParts = settingsActivity.createDialog(setting.title, frame);
                    Dialog dialog = (Dialog) dialogParts.getFirst();
                    ViewGroup content = (LinearLayout) dialogParts.getSecond();
                    ScrollView scrollView = new ScrollView(settingsActivity);
                    scrollView.setFocusable(false);
                    LinearLayout layout = new LinearLayout(settingsActivity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    scrollView.addView(layout);
                    int selectedIndex = -1;
                    LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -2);
                    // Each row takes about 58dp; the list is capped at 380dp.
                    int height = choices.size() * 58;
                    // For 3 choices the list is 174dp. For 7 it would be 406dp and is capped at
                    // 380dp, so longer lists scroll.
                    int cappedHeight = height > 380 ? 380 : height;
                    scrollParams.height = UiHelper.dpToPx(settingsActivity, cappedHeight);
                    content.addView(scrollView, scrollParams);
                    ArrayList rows = new ArrayList<>(CollectionUtils2.sizeOrDefault(choices));
                    for (Option choice : (List<Option>) choices) {
                        int value = choice.value;
                        // The selected value gets one marker glyph and every other value another.
                        // With a null selection, every row gets the unselected marker.
                        View row = settingsActivity.createButton((selected == null || value != selected.intValue() ? "\u25cb" : "\u25c9") + "    " + choice.label);
                        int rowHeight = UiHelper.dpToPx(settingsActivity, 54);
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, rowHeight);
                        rowParams.bottomMargin = UiHelper.dpToPx(settingsActivity, 4);
                        layout.addView(row, rowParams);
                        row.setOnClickListener(new DialogConfirmListener(dialog, settingsActivity, frame, setting, choice));
                        rows.add(row);
                    }
                    int size = rows.size();
                    int index = 0;
                    int position = 0;
                    while (position < size) {
                        Object row = rows.get(position);
                        position++;
                        int next = index + 1;
                        // index starts at 0 and only increments, so it can be negative only after
                        // int overflow.
                        if (index < 0) {
                            IndexUtils.throwIndexOverflow();
                            throw null;
                        }
                        ((TextView) row).setOnKeyListener(new DpadKeyListener(rows, index, 3));
                        index = next;
                    }
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // The width is set to 520dp with wrap-content height after the dialog is
                        // shown. A dialog without a window keeps its default size.
                        window.setLayout(UiHelper.dpToPx(settingsActivity, 520), -2);
                    }
                    int current = 0;
                    for (Option choice : (List<Option>) choices) {
                        int value = choice.value;
                        if (selected != null && value == selected.intValue()) {
                            selectedIndex = current;
                            break;
                        }
                        current++;
                    }
                    ((TextView) rows.get(selectedIndex < 0 ? 0 : selectedIndex)).requestFocus();
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            }
        }
    }
}
