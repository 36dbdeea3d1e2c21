/*
 * Base screen for a key-driven UI that builds its content in code and shows modal choice dialogs.
 * buildContent lays out a header, a scrolling list of notes and action rows, and a progress line.
 * It records rows in viewsByKey under string keys and puts focus back on the row whose key was
 * saved across recreation. showChoices and its helpers build a dialog of a message and choice
 * buttons, but only while the activity is resumed, and showMessageOrDefer holds one message until
 * onResume. runTask shows a label in the progress line that buildContent created and hands work to
 * TaskDispatcher, ignoring new calls while busy is set.
 */
package app.callbacks;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.CollectionUtils;
import app.util.CollectionUtils;
import kotlin.collections.CollectionsKt;
import java.util.ListIterator;
import app.common.BaseActivity;
import app.settings.DispatchCallback;
import app.settings.SettingsCommand;
import app.settings.Util;
import app.settings.TaskRunnable;
import app.pattern.LayoutChangeHandler;
import app.installer.InstallSessionUtils;
import ranges.IntRange;
import ranges.IntProgressionIterator;
import app.license.ClickHandler;
import app.util.CollectionUtils;
import kotlin.collections.CollectionsKt;
import app.regex.StringUtils;
import app.setup.ScrollKeyListener;
import app.setup.MaxHeightScrollView;
import app.setup.SetupUtilsKt;
import app.setup.KeyAwareScrollView;

import io.quavero.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseDialogActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Set by runTask before it starts work. While true, further runTask calls return at once, and
     * a rebuilt screen shows the working label instead of the scroll hint.
     */
    public boolean busy;

    /**
     * Created by buildContent; runTask throws an uninitialized-property exception if it is called
     * before that has happened.
     */
    public TextView progressView;

    /**
     * The one choice dialog this activity currently owns. A new showChoices dismisses the previous
     * one, and onStop and onDestroy dismiss it too.
     */
    public TouchBlockDialog dialog;

    /**
     * True from onResume until onStop. showChoices does nothing while it is false, and
     * showMessageOrDefer stores its message instead.
     */
    public boolean resumed;

    /**
     * Holds at most one deferred title and text; a later deferral overwrites an earlier one that
     * was never shown.
     */
    public Pair<String, String> pendingMessage;

    /**
     * Refilled by each buildContent. Keys are "note:" plus a note index, or an action's id, mapped
     * to the view standing for that row. Insertion order (notes, then actions) drives the last
     * focus fallback.
     */
    public final LinkedHashMap<String, View> viewsByKey = new LinkedHashMap<>();

    /**
     * Key of the row to focus after recreation. It survives through the "focus" entry of the saved
     * state.
     */
    public String focusKey;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        bundle.putString("focus", this.focusKey);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        TouchBlockDialog touchBlockDialog = this.dialog;
        if (touchBlockDialog != null) {
            touchBlockDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reads back the key written by onSaveInstanceState. On a first launch it stays null, so
        // buildContent falls back to the first action's row.
        this.focusKey = bundle != null ? bundle.getString("focus") : null;
        getWindow().setBackgroundDrawableResource(R.drawable.cinders_backdrop);
        UiHelper.setImmersiveStatusBar(this);
        // Subclasses turn this on by overriding isBlurEnabled. The overlay call is made only on
        // API 31 and later, and the same check guards each choice dialog's window.
        if (isBlurEnabled() && Build.VERSION.SDK_INT >= 31) {
            InstallSessionUtils.hideOverlayWindows(getWindow());
        }
    }

    /**
     * Off by default. When a subclass returns true, dispatchTouchEvent also starts dropping
     * touches on an obscured window.
     */
    public boolean isBlurEnabled() {
        return false;
    }

    @Override
    public void onStop() {
        // Cleared before the dismiss, so any showChoices call from here on is ignored until the
        // next onResume.
        this.resumed = false;
        TouchBlockDialog touchBlockDialog = this.dialog;
        if (touchBlockDialog != null) {
            touchBlockDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // Drops touches that arrive while the window is fully or partly obscured
        return (!isBlurEnabled() || (motionEvent.getFlags() & 3) == 0) && super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        UiHelper.setImmersiveStatusBar(this);
        Pair<String, String> pending = this.pendingMessage;
        if (pending != null) {
            // Taken and cleared before it is shown, so it is shown once. resumed is already true
            // here, so the call goes straight to the dialog.
            this.pendingMessage = null;
            showMessageOrDefer(pending.getFirst(), pending.getSecond());
        }
    }

    /**
     * Shows the dialog at once when resumed, else keeps only this title and text for onResume.
     * Mask 12 keeps str2 but picks the default single Close choice and focus index 0.
     */
    public final void showMessageOrDefer(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "text");
        if (!this.resumed) {
            this.pendingMessage = new Pair(str, str2);
        } else {
            showMessage(this, str, str2, null, 0, 12);
        }
    }

    /**
     * Fills defaults chosen by bits of i2: 2 replaces the text with an empty string, 4 replaces
     * the choices with a single Close entry, and 8 forces the initial focus index to 0. For
     * example, i2 = 12 keeps str2 but uses the Close list and index 0.
     */
    public static void showMessage(BaseDialogActivity baseDialogActivity, String str, String str2, List list, int i, int i2) {
        if ((i2 & 2) != 0) {
            str2 = "";
        }
        if ((i2 & 4) != 0) {
            String string = baseDialogActivity.getString(R.string.common_close);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            SettingsValueSupplier choiceAction = new SettingsValueSupplier(15);
            list = CollectionUtils.listOf(new Pair(string, choiceAction));
        }
        baseDialogActivity.showChoices(str, str2, list, (i2 & 8) != 0 ? 0 : i);
    }

    /**
     * Replaces any open choice dialog with a new one holding the title, an optional scrollable
     * message and one button per choice; i is the button to focus first. Returns without effect
     * while the activity is not resumed or is destroyed, so those choices are dropped rather than
     * deferred.
     */
    public final void showChoices(String str, String str2, List<Pair<String, Function0>> list, int i) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "text");
        Intrinsics.checkNotNullParameter(list, "choices");
        if (!this.resumed || isDestroyed()) {
            return;
        }
        TouchBlockDialog touchBlockDialog = this.dialog;
        if (touchBlockDialog != null) {
            touchBlockDialog.dismiss();
        }
        TouchBlockDialog touchBlockDialog2 = new TouchBlockDialog(this);
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        touchBlockDialog2.requestWindowFeature(1);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        linearLayout.setPadding(UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 24), UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 24));
        linearLayout.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
        TextView createTextView = UiHelper.createTextView(this, str, 25.0f, -2577);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = UiHelper.dpToPx(this, 16);
        linearLayout.addView(createTextView, layoutParams);
        // Height budget for the message plus the buttons: the screen height less 160 dp, but never
        // under 180 dp.
        int i2 = getResources().getDisplayMetrics().heightPixels - UiHelper.dpToPx(this, 160);
        int dpToPx = UiHelper.dpToPx(this, 180);
        if (i2 < dpToPx) {
            i2 = dpToPx;
        }
        // The message area gets at most 160 dp and at most half the budget. With a budget i2 of
        // 400 px and dpToPx(160) at 320, the cap is min(320, 200) = 200 px.
        int min = Math.min(UiHelper.dpToPx(this, 160), i2 / 2);
        MaxHeightScrollView keyboardScrollView = null;
        // A blank text gets no message area at all. The buttons may then use the whole budget and
        // take the initial focus themselves.
        if (!StringUtils.isBlank(str2)) {
            keyboardScrollView = new MaxHeightScrollView(this, min, 1);
            keyboardScrollView.setFocusable(true);
            keyboardScrollView.setPadding(UiHelper.dpToPx(this, 10), UiHelper.dpToPx(this, 8), UiHelper.dpToPx(this, 10), UiHelper.dpToPx(this, 8));
            UiHelper.setFocusScale(keyboardScrollView, 1.0f, null, 28);
            keyboardScrollView.addView(UiHelper.createTextView(this, str2, 16.0f, -3228493));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams2.bottomMargin = UiHelper.dpToPx(this, 12);
            linearLayout.addView(keyboardScrollView, layoutParams2);
        }
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFocusable(false);
        scrollView.addView(linearLayout2);
        // Collects the buttons in choice order, so list positions match both the choices and the
        // focus index i.
        ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(list));
        for (Pair<String, Function0> pair : list) {
            String label = pair.getFirst();
            Function0 action = pair.getSecond();
            TextView createTextView2 = UiHelper.createTextView(this, label, 20.0f, -2577);
            createTextView2.setFocusable(true);
            createTextView2.setClickable(true);
            createTextView2.setPadding(UiHelper.dpToPx(this, 18), 0, UiHelper.dpToPx(this, 18), 0);
            createTextView2.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
            UiHelper.setFocusScale(createTextView2, 1.0f, null, 28);
            createTextView2.setOnClickListener(new ActionClickListener(touchBlockDialog2, this, action, str));
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 52));
            layoutParams3.bottomMargin = UiHelper.dpToPx(this, 4);
            linearLayout2.addView(createTextView2, layoutParams3);
            arrayList.add(createTextView2);
        }
        // Each button is counted as 56 dp, capped by what the message area and its 12 dp margin
        // leave of the budget; past that the ScrollView scrolls. With the numbers above and
        // dpToPx(12) at 24, the buttons may use 400 - 200 - 24 = 176 px.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, Math.min(UiHelper.dpToPx(this, list.size() * 56), keyboardScrollView != null ? (i2 - min) - UiHelper.dpToPx(this, 12) : i2));
        linearLayout.addView(scrollView, layoutParams4);
        // Key handling for the buttons goes through these listeners. The message area gets its own
        // key listener, which also holds the button list.
        bindKeyListeners(arrayList, keyboardScrollView);
        if (keyboardScrollView != null) {
            keyboardScrollView.setOnKeyListener(new ScrollKeyListener(keyboardScrollView, this, arrayList, 1));
        }
        touchBlockDialog2.setContentView(linearLayout);
        Window window = touchBlockDialog2.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(17170445);
        }
        Window window2 = touchBlockDialog2.getWindow();
        if (window2 != null) {
            // Flag 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND; the 0.7 dim amount set next
            // applies to it.
            window2.addFlags(2);
        }
        Window window3 = touchBlockDialog2.getWindow();
        if (window3 != null) {
            window3.setDimAmount(0.7f);
        }
        if (isBlurEnabled() && Build.VERSION.SDK_INT >= 31) {
            Window window4 = touchBlockDialog2.getWindow();
            if (window4 != null) {
                InstallSessionUtils.hideOverlayWindows(window4);
            }
        }
        touchBlockDialog2.setOnDismissListener(new DismissFocusRestorer(this, touchBlockDialog2));
        // Stored before show so that onStop, onDestroy or a later showChoices can dismiss this
        // instance.
        this.dialog = touchBlockDialog2;
        touchBlockDialog2.show();
        Window window5 = touchBlockDialog2.getWindow();
        if (window5 != null) {
            // Width is set after show: at most 700 dp, and otherwise the screen width less 64 dp.
            // The height wraps the content.
            window5.setLayout(Math.min(UiHelper.dpToPx(this, 700), getResources().getDisplayMetrics().widthPixels - UiHelper.dpToPx(this, 64)), -2);
        }
        // An out-of-range i is clamped to the first or last button. With no choices getOrNull
        // yields null, since no index fits an empty list.
        TextView textView = (TextView) CollectionsKt.getOrNull(arrayList, SetupUtilsKt.clamp(i, 0, CollectionUtils.lastIndex(arrayList)));
        // The message area takes focus first when present; otherwise the chosen button does.
        View view = keyboardScrollView != null ? keyboardScrollView : textView;
        if (view != null) {
            view.requestFocus();
        }
        if (keyboardScrollView != null) {
            keyboardScrollView.post(new TaskRunnable(keyboardScrollView, textView, 19));
        }
    }

    /**
     * Gives every view a key listener that knows its index, the whole list and the optional
     * message area. The index check throws once the count wraps negative past Integer.MAX_VALUE.
     */
    public final void bindKeyListeners(ArrayList<View> arrayList, MaxHeightScrollView keyboardScrollView) {
        int i = 0;
        for (Object obj : arrayList) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }
            View view = (View) obj;
            view.setOnKeyListener(new DpadFocusListener(view, this, i, keyboardScrollView, arrayList));
            i = i2;
        }
    }

    /**
     * Starts work behind the label str unless a task is already running; busy is set here, and
     * this method never clears it. z with a delay l goes to TaskDispatcher.postDelayed with l as
     * the timeout. z alone goes to runOem and no z goes to run, both wrapped in a BackgroundTask
     * that feeds the result callback.
     */
    public final void runTask(String str, Function0 work, boolean z, Long l, Function1 resultCallback) {
        if (this.busy) {
            return;
        }
        this.busy = true;
        TextView textView = this.progressView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        textView.setText(str);
        DispatchCallback clickRunnable = new DispatchCallback(this, resultCallback, 16);
        if (z && l != null) {
            TaskDispatcher.postDelayed(l, work, clickRunnable);
        } else {
            (z ? new SettingsCommand(1, TaskDispatcher.INSTANCE, TaskDispatcher.class, "runOem", "runOem(Lkotlin/jvm/functions/Function0;)V", 0, 0, 16) : new SettingsCommand(1, TaskDispatcher.INSTANCE, TaskDispatcher.class, "run", "run(Lkotlin/jvm/functions/Function0;)V", 0, 0, 17)).invoke(new BackgroundTask(work, clickRunnable, 2));
        }
    }

    public static void runWithProgress(BaseDialogActivity baseDialogActivity, String str, Function0 work, boolean z, Function1 resultCallback, int i) {
        // Bit 4 of i resets z to false. The delay is always null here, so this path never reaches
        // postDelayed.
        baseDialogActivity.runTask(str, work, (i & 4) != 0 ? false : z, null, resultCallback);
    }

    /**
     * Rebuilds the whole screen: a small label str2 above a heading str with an optional icon, a
     * weighted scroll area of notes and action rows, a divider, the progress line, and then focus.
     * It must run before runTask, because it creates progressView.
     */
    public static void buildContent(BaseDialogActivity activity, String str, String str2, List<String> list, List<TvAction> list2, boolean z, Set<Integer> set, Drawable drawable, int i) {
        // Bits 0x10, 0x20 and 0x40 of the mask select the defaults of the last three arguments
        boolean actionsFirst = (i & 0x10) != 0 ? false : z;
        Set<Integer> focusNotes = (i & 0x20) != 0 ? null : set;
        Drawable icon = (i & 0x40) != 0 ? null : drawable;
        LinkedHashMap<String, View> linkedHashMap = activity.viewsByKey;
        Iterable<String> list3 = list;
        Intrinsics.checkNotNullParameter(list, "notes");
        Intrinsics.checkNotNullParameter(list2, "actions");
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        linearLayout.setPadding(UiHelper.dpToPx(activity, 48), UiHelper.dpToPx(activity, 27), UiHelper.dpToPx(activity, 48), UiHelper.dpToPx(activity, 27));
        // 262144 is ViewGroup.FOCUS_BLOCK_DESCENDANTS: when focusNotes is given, the root keeps
        // its children from taking focus.
        if (focusNotes != null) {
            linearLayout.setDescendantFocusability(262144);
        }
        TextView createLabel = UiHelper.createLabel(activity, str2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(activity, 24));
        layoutParams.leftMargin = UiHelper.dpToPx(activity, 12);
        linearLayout.addView(createLabel, layoutParams);
        TextView createHeading = UiHelper.createTextView(activity, str, 36.0f, -2577);
        createHeading.setTypeface(UiHelper.mediumTypeface);
        createHeading.setLetterSpacing(-0.025f);
        if (icon == null) {
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(activity, 52));
            layoutParams2.leftMargin = UiHelper.dpToPx(activity, 12);
            linearLayout.addView(createHeading, layoutParams2);
        } else {
            LinearLayout linearLayout2 = new LinearLayout(activity);
            linearLayout2.setGravity(16);
            ImageView imageView = new ImageView(activity);
            imageView.setImageDrawable(icon);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(UiHelper.dpToPx(activity, 40), UiHelper.dpToPx(activity, 40));
            layoutParams3.rightMargin = UiHelper.dpToPx(activity, 12);
            linearLayout2.addView(imageView, layoutParams3);
            Util.addViewWithSize(-1, UiHelper.dpToPx(activity, 52), linearLayout2, createHeading);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(activity, 52));
            layoutParams4.leftMargin = UiHelper.dpToPx(activity, 12);
            linearLayout.addView(linearLayout2, layoutParams4);
        }
        LinearLayout linearLayout3 = new LinearLayout(activity);
        linearLayout3.setOrientation(1);
        linearLayout3.setClipChildren(false);
        linearLayout3.setClipToPadding(false);
        linearLayout3.setPadding(UiHelper.dpToPx(activity, 12), UiHelper.dpToPx(activity, 5), UiHelper.dpToPx(activity, 12), UiHelper.dpToPx(activity, 9));
        KeyAwareScrollView scrollContainer = new KeyAwareScrollView(activity, 3);
        scrollContainer.setFocusable(false);
        scrollContainer.setVerticalScrollBarEnabled(false);
        scrollContainer.setPadding(0, UiHelper.dpToPx(activity, 3), 0, UiHelper.dpToPx(activity, 3));
        scrollContainer.setOverScrollMode(2);
        scrollContainer.addView(linearLayout3, new FrameLayout.LayoutParams(-1, -2));
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, 0);
        // A height of 0 with weight 1 lets the scroll area take whatever height the header,
        // divider and progress line leave.
        layoutParams5.weight = 1.0f;
        linearLayout.addView(scrollContainer, layoutParams5);
        // Cleared first, so keys from an earlier build never point at views that are no longer on
        // screen.
        linkedHashMap.clear();
        // Without focusable notes, blank notes are dropped before numbering
        if (focusNotes == null) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (String obj : list) {
                if (!StringUtils.isBlank(obj)) {
                    arrayList.add(obj);
                }
            }
            list3 = arrayList;
        }
        int i2 = 0;
        for (String str3 : list3) {
            int i3 = i2 + 1;
            if (i2 < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }
            if (!StringUtils.isBlank(str3)) {
                // Keys use the position in list3. Notes ["a", "", "b"] give note:0 and note:1 when
                // focusNotes is null, because the blank is dropped first. Otherwise they give
                // note:0 and note:2, because blanks stay in the count and are only skipped here.
                String str4 = "note:" + i2;
                TextView noteText = UiHelper.createTextView(activity, str3, 16.0f, -3228493);
                View view = noteText;
                // Notes are focusable only when focusNotes is null. With focusNotes given, only
                // the wrapper frames chosen below are registered.
                view.setFocusable(focusNotes == null);
                noteText.setPadding(UiHelper.dpToPx(activity, 10), UiHelper.dpToPx(activity, 8), UiHelper.dpToPx(activity, 10), UiHelper.dpToPx(activity, 8));
                // A note whose index is in focusNotes is wrapped in a scroll frame, and the frame,
                // not the text, becomes the view that is registered and added.
                if (focusNotes != null && focusNotes.contains(i2)) {
                    app.callbacks.MaxHeightScrollView noteFrame = new app.callbacks.MaxHeightScrollView(activity);
                    noteFrame.setFocusable(false);
                    noteFrame.addView(view, new FrameLayout.LayoutParams(-1, -2));
                    noteFrame.addOnLayoutChangeListener(new LayoutChangeHandler(noteFrame, 1));
                    view = noteFrame;
                }
                // Registered notes get the focus scale effect and a callback bound to their key.
                // Unregistered notes are only added to the layout.
                if (focusNotes == null || focusNotes.contains(i2)) {
                    UiHelper.setFocusScale(view, 1.015f, new DispatchCallback(activity, str4, 17), 12);
                    linkedHashMap.put(str4, view);
                }
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams6.bottomMargin = UiHelper.dpToPx(activity, 6);
                linearLayout3.addView(view, layoutParams6);
            }
            i2 = i3;
        }
        for (TvAction tvAction : list2) {
            // A blank detail yields a shorter row (48 dp minimum, 7 dp vertical padding) with the
            // title alone. Otherwise the row is at least 64 dp, with 12 dp padding and the detail
            // under the title.
            boolean isBlank = StringUtils.isBlank(tvAction.detail);
            LinearLayout linearLayout4 = new LinearLayout(activity);
            linearLayout4.setOrientation(1);
            linearLayout4.setMinimumHeight(UiHelper.dpToPx(activity, isBlank ? 48 : 64));
            linearLayout4.setGravity(16);
            linearLayout4.setPadding(UiHelper.dpToPx(activity, 18), UiHelper.dpToPx(activity, isBlank ? 7 : 12), UiHelper.dpToPx(activity, 18), UiHelper.dpToPx(activity, isBlank ? 7 : 12));
            linearLayout4.setFocusable(true);
            linearLayout4.setClickable(true);
            linearLayout4.setBackground(UiHelper.createCardBackground(activity, 0, false, 0, 14));
            TextView createHeading2 = UiHelper.createTextView(activity, tvAction.title, 20.0f, -2577);
            createHeading2.setTypeface(UiHelper.mediumTypeface);
            linearLayout4.addView(createHeading2, new LinearLayout.LayoutParams(-1, -2));
            if (!isBlank) {
                TextView createDetail = UiHelper.createTextView(activity, tvAction.detail, 15.0f, -3228493);
                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams7.topMargin = UiHelper.dpToPx(activity, 5);
                linearLayout4.addView(createDetail, layoutParams7);
            }
            UiHelper.setFocusScale(linearLayout4, 1.015f, new DispatchCallback(activity, tvAction, 18), 12);
            linearLayout4.setOnClickListener(new ClickHandler(activity, tvAction, 6));
            // Actions are keyed by id. A later action with the same id replaces the earlier one in
            // the map, leaving the earlier row on screen but outside reordering and focus lookup.
            linkedHashMap.put(tvAction.id, linearLayout4);
            LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams8.bottomMargin = UiHelper.dpToPx(activity, 8);
            linearLayout3.addView(linearLayout4, layoutParams8);
        }
        // Moves the action rows above the notes, keeping their order
        if (actionsFirst) {
            // Walks the actions from last to first and moves each one to index 0. With actions A,
            // B, C the final order is A, B, C followed by the notes.
            ListIterator iterator = list2.listIterator(list2.size());
            while (true) {
                ListIterator listIterator = iterator;
                if (!listIterator.hasPrevious()) {
                    break;
                }
                View view2 = linkedHashMap.get(((TvAction) listIterator.previous()).id);
                if (view2 != null) {
                    linearLayout3.removeView(view2);
                    linearLayout3.addView(view2, 0);
                }
            }
        }
        // Collects every child of the list in its final on-screen order, unfocusable notes
        // included, so the key listener indices follow the visible order.
        IntRange indices = new IntRange(0, linearLayout3.getChildCount() - 1, 1);
        ArrayList arrayList2 = new ArrayList(CollectionUtils.sizeOrDefault(indices));
        Iterator it2 = indices.iterator();
        while (true) {
            IntProgressionIterator rangeIterator = (IntProgressionIterator) it2;
            if (!rangeIterator.hasNext) {
                break;
            }
            arrayList2.add(linearLayout3.getChildAt(rangeIterator.nextInt()));
        }
        activity.bindKeyListeners(arrayList2, null);
        String string = activity.getString(activity.busy ? R.string.common_working : R.string.common_nav_scroll);
        activity.progressView = UiHelper.createTextView(activity, string, 14.0f, -3228493);
        View view3 = new View(activity);
        view3.setBackgroundColor(UiHelper.getHighlightColor());
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(activity, 1));
        layoutParams9.leftMargin = UiHelper.dpToPx(activity, 12);
        layoutParams9.rightMargin = UiHelper.dpToPx(activity, 12);
        linearLayout.addView(view3, layoutParams9);
        TextView textView = activity.progressView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(activity, 32));
        layoutParams10.leftMargin = UiHelper.dpToPx(activity, 12);
        linearLayout.addView(textView, layoutParams10);
        activity.setContentView(linearLayout);
        // Restores the saved focus, else the first action, else the first focusable view
        View view4 = linkedHashMap.get(activity.focusKey);
        restore:
        {
            if (view4 != null) {
                // A null or unknown saved key yields no view, and a view that cannot take focus is
                // ignored as well.
                if (!view4.isFocusable()) {
                    view4 = null;
                }
                if (view4 != null) {
                    break restore;
                }
            }
            TvAction tvAction2 = (TvAction) CollectionsKt.firstOrNull(list2);
            if (tvAction2 != null) {
                // The first action's view is taken without a focusability check.
                view4 = linkedHashMap.get(tvAction2.id);
            } else {
                view4 = null;
            }
            if (view4 == null) {
                // Last resort: scans in insertion order, so notes are tried before actions.
                Iterable<View> values = linkedHashMap.values();
                for (View next : values) {
                    if (next.isFocusable()) {
                        view4 = next;
                        break;
                    }
                }
            }
        }
        if (view4 != null) {
            view4.requestFocus();
            return;
        }
        // When focusNotes is given and nothing could take focus, the root itself takes focus and
        // handles keys.
        if (focusNotes != null) {
            linearLayout.setFocusableInTouchMode(true);
            linearLayout.requestFocus();
            linearLayout.setOnKeyListener(new FocusKeyListener(activity, 2));
        }
    }
}
