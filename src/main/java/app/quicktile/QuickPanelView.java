/*
 * Shows a dimmed full-screen overlay with a card docked to the right that lists quick-setting
 * tiles two per row, and can replace them with a detail view for one tile. buildTiles turns the
 * lazily created model's setting groups into Tile objects, and rebuildRows lays this.items out as
 * focusable rows. bindItem swaps the rows for a choice list, a slider row or a confirmation list,
 * or starts a toggle or action; adjustments go through runGuarded onto a background task, and
 * performAdjust posts the outcome to the main handler after a per-setting delay. currentKey tells
 * the overview (null) from a detail view, busy blocks a second adjustment, and the generation and
 * revision counters move on whenever the screen or pending work changes, so values captured
 * earlier fall behind. bindItem, scheduleAutoHide, runGuarded and openActivity first call isReady,
 * which invokes the listener and stops when LicenseManager.isLocked() returns false.
 */
package app.quicktile;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.settings2.Action;
import app.settings2.Choice;
import app.settings2.InputSource;
import app.settings2.Option;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import app.settings2.SupportLevel;
import app.settings2.ToggleSetting;

import app.callbacks.UiHelper;
import app.callbacks.TaskDispatcher;

import app.control.ErrorCodeException;

import app.melsavik.ClickHandler;
import app.melsavik.LookStore;
import app.melsavik.ServerConfig;

import app.license.LicenseManager;
import app.license.SettingsGuard;
import app.license.TaskRunner;

import app.profiles.UiCallback;

import app.settings.ActionTask2;
import app.settings.SettingsLoader;
import app.settings.DispatchCallback;
import app.settings.DispatchTask2;
import app.settings.DiagSupplier;
import app.settings.HomeSupport;
import app.settings.ActionFunction;
import settings.ToggleAction;
import app.settings.TvInputRepository;

import app.setup.SetupUtilsKt;

import io.quavero.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.Result.Failure;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import app.util.CollectionUtils;
import kotlin.collections.ArraysKt;
import kotlin.ranges.RangesKt;
import app.regex.UpdateHelper;
import kotlin.text.StringsKt;

public final class QuickPanelView extends FrameLayout {
    public static final int DEFAULT_MODE;
    public final ViewActionTask windowListener;
    /**
     * Invoked when back is pressed with no detail view open, after openActivity starts its
     * activity, and by isReady when LicenseManager.isLocked() returns false; every call site casts
     * it back to callbacks.Action.
     */
    public final kotlin.jvm.internal.FunctionReferenceImpl listener;
    public final Context appContext;
    /**
     * Holds the TileStateResolver returned by getModel; the SettingsLoader initializer runs on the
     * first getModel call, not while the constructor runs.
     */
    public final kotlin.Lazy modelHolder;
    public final LinearLayout panel;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout itemContainer;
    public final ScrollView scrollView;
    /**
     * Maps tile id to its overview Cell; insertion order is kept, and rebuildRows takes the D-pad
     * focus order from values(), so it must be refilled in display order.
     */
    public final LinkedHashMap rowsByKey;
    /**
     * Tiles laid out by rebuildRows; it starts empty, so a rebuild before it is assigned adds no
     * rows and focuses nothing.
     */
    public List items;
    /**
     * Key of the open detail view, set by setHeader and cleared by rebuildRows; null means the
     * overview is showing, which decides what back does and which delay scheduleAutoHide uses.
     */
    public String currentKey;
    /**
     * Set by runGuarded when an adjustment starts; while true, bindItem and runGuarded start
     * nothing and scheduleAutoHide takes the 2-second path.
     */
    public boolean busy;
    /**
     * Incremented by setHeader, runGuarded, onDetachedFromWindow and each idle scheduleAutoHide;
     * the idle path hands the new value to its delayed task, so any later increment leaves that
     * captured value behind the field.
     */
    public int generation;
    /**
     * Incremented by setHeader and resetAndRefresh; runGuarded hands the value current at its
     * start to the background task, so that copy differs from this field once the screen has been
     * replaced or rebuilt.
     */
    public int revision;
    public boolean firstDraw;
    /**
     * Posted by scheduleAutoHide on the detail/busy path and removed by setHeader,
     * onDetachedFromWindow and every reschedule, so repeated scheduling does not stack copies.
     */
    public final TaskRunner hideRunnable;
    /**
     * Tile id whose row rebuildRows focuses and updateFooter describes; when no tile has this id,
     * the first row is focused and the footer shows the move hint.
     */
    public String selectedKey;

    public QuickPanelView(Context context, callbacks.Action listener) {
        super(context);
        this.listener = (kotlin.jvm.internal.FunctionReferenceImpl) listener;
        this.appContext = context.getApplicationContext();
        this.modelHolder = kotlin.LazyKt.lazy(new SettingsLoader(context, 16));

        // Panel layout (LinearLayout)
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Typeface medium = UiHelper.mediumTypeface;
        LookStore lookStore = LookStore.INSTANCE;
        int bgColor = UiHelper.getBackgroundColor();
        // Forces the alpha byte to 0xFF so the card stays opaque over the dimmed backdrop; for
        // example 0x80202020 becomes 0xFF202020.
        int bgColorOpaque = bgColor | 0xFF000000;
        GradientDrawable background = UiHelper.createCardBackground(context, bgColorOpaque, false, 20, 4);
        int highlightColor = UiHelper.getHighlightColor();
        background.setStroke(dp(1), highlightColor);
        linearLayout.setBackground(background);
        linearLayout.setPadding(dp(22), dp(16), dp(22), dp(10));
        this.panel = linearLayout;

        // Title view
        String titleText = context.getString(R.string.quick_panel_label);
        TextView titleView = UiHelper.createTextView(context, titleText, 29.0f, -2577);
        titleView.setTypeface(UiHelper.mediumTypeface);
        this.titleView = titleView;

        // Subtitle view
        String subtitleText = context.getString(R.string.quick_loading);
        TextView subtitleView = UiHelper.createTextView(context, subtitleText, 14.0f, -3228493);
        // Footer text, at most two lines; it shows the loading string until setHeader or
        // updateFooter replaces it.
        subtitleView.setMaxLines(2);
        this.subtitleView = subtitleView;

        // Item container (LinearLayout vertical)
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        // Child clipping is off here and in each overview row, so a child drawn beyond its own
        // bounds is not cut at the container edge.
        itemLayout.setClipChildren(false);
        itemLayout.setClipToPadding(false);
        itemLayout.setPadding(dp(6), dp(4), dp(6), dp(4));
        this.itemContainer = itemLayout;

        // ScrollView wrapping item container
        ScrollView scrollView = new ScrollView(context);
        // The scroll view never takes focus itself, so D-pad focus lands on the rows it contains.
        scrollView.setFocusable(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setPadding(0, dp(2), 0, dp(2));
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        // Wrap-content height lets the row container grow taller than the viewport, which is what
        // makes it scroll.
        scrollView.addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.scrollView = scrollView;

        this.rowsByKey = new LinkedHashMap();
        this.items = EmptyList.INSTANCE;
        this.firstDraw = true;
        this.hideRunnable = new TaskRunner(4, this);

        // Focus settings
        setFocusableInTouchMode(true);
        // Translucent black backdrop behind the card; the ClickHandler set next reacts to taps on
        // this area.
        setBackgroundColor(0x50000000);
        setOnClickListener(new ClickHandler(2, this));

        // A clickable panel consumes taps inside the card, so only taps on the backdrop reach the
        // root's ClickHandler.
        panel.setClickable(true);

        // Add panel to this FrameLayout with right gravity
        LayoutParams panelParams = new LayoutParams(
                dp(420),
                LayoutParams.MATCH_PARENT,
                Gravity.RIGHT);
        // The 420dp width passed above is only a starting value; onMeasure overwrites it before
        // each measure pass.
        panelParams.rightMargin = dp(48);
        panelParams.topMargin = dp(27);
        panelParams.bottomMargin = dp(27);
        addView(panel, panelParams);

        // Header label row (above title)
        TextView headerLabel = UiHelper.createLabel(context, "PROJECT CINDERS");
        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(20));
        headerLp.leftMargin = dp(6);
        panel.addView(headerLabel, headerLp);

        // Title row in panel
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(39));
        titleLp.leftMargin = dp(6);
        panel.addView(titleView, titleLp);

        // Scroll view fills remaining vertical space
        LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Zero height with weight 1 gives the scroll view whatever height the header, title,
        // divider and footer leave, so only the tile list scrolls.
        scrollLp.weight = 1.0f;
        scrollLp.topMargin = dp(8);
        panel.addView(scrollView, scrollLp);

        // Divider line
        View divider = new View(context);
        divider.setBackgroundColor(UiHelper.getHighlightColor());
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(1));
        dividerLp.leftMargin = dp(6);
        dividerLp.rightMargin = dp(6);
        panel.addView(divider, dividerLp);

        // Subtitle row (footer) below divider
        LinearLayout.LayoutParams subtitleLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(39));
        subtitleLp.leftMargin = dp(6);
        subtitleLp.rightMargin = dp(6);
        panel.addView(subtitleView, subtitleLp);

        // Request initial focus
        requestFocus();

        // Created last; it sits in LicenseManager.listeners only between onAttachedToWindow and
        // onDetachedFromWindow.
        this.windowListener = new ViewActionTask(this, 1);
    }

    // Builds one tile per setting group from the model's current state
    public static ArrayList buildTiles(QuickPanelView view) {
        // Tiles come out in the order of model.tiles; each setting in a group is resolved first
        // and null states are dropped, and a group whose case yields no tile is left out, so the
        // result can be shorter than the group list.
        TileStateResolver model = view.getModel();
        Context context = model.context;
        List groups = (List) model.tiles.getValue();
        ArrayList tiles = new ArrayList();
        for (Object groupObj : groups) {
            Pair group = (Pair) groupObj;
            String groupId = (String) group.getFirst();
            List groupSettings = (List) group.getSecond();
            ArrayList states = new ArrayList();
            for (Object settingObj : groupSettings) {
                TileState state = model.resolve((Setting) settingObj);
                if (state != null) {
                    states.add(state);
                }
            }
            Tile tile = null;
            // app.original, app.settings and app.remote get fixed text and no states; every other
            // group needs resolved states or live data, and yields nothing without them.
            switch (groupId) {
                case "app.original": {
                    String title = context.getString(R.string.quick_original);
                    String display = context.getString(R.string.quick_chinese);
                    tile = new Tile(groupId, title, display, null, null, 24);
                    break;
                }
                case "app.settings": {
                    String title = context.getString(R.string.home_settings);
                    String display = context.getString(R.string.quick_all_settings);
                    tile = new Tile(groupId, title, display, null, null, 24);
                    break;
                }
                case "wifi": {
                    // The wifi tile exists only if a network.screen state resolved; its text
                    // prefers the network.wifi state's display and falls back to the screen
                    // state's, but only the screen state is attached to the tile.
                    TileState screenState = null;
                    for (Object stateObj : states) {
                        if (Intrinsics.areEqual(((TileState) stateObj).item.getId(), "network.screen")) {
                            screenState = (TileState) stateObj;
                            break;
                        }
                    }
                    if (screenState != null) {
                        String title = context.getString(R.string.common_wifi);
                        TileState wifiState = null;
                        for (Object stateObj : states) {
                            if (Intrinsics.areEqual(((TileState) stateObj).item.getId(), "network.wifi")) {
                                wifiState = (TileState) stateObj;
                                break;
                            }
                        }
                        String display;
                        if (wifiState == null || (display = wifiState.display) == null) {
                            display = screenState.display;
                        }
                        tile = new Tile(groupId, title, display, UpdateHelper.toSingletonList(screenState), null, 16);
                    }
                    break;
                }
                case "focus": {
                    // No resolved states gives no tile; states that are all unavailable still give
                    // a tile, shown as unavailable and carrying every state.
                    if (states.isEmpty()) {
                        break;
                    }
                    String title = context.getString(R.string.quick_focus);
                    ArrayList available = new ArrayList();
                    for (Object stateObj : states) {
                        if (((TileState) stateObj).isAvailable()) {
                            available.add(stateObj);
                        }
                    }
                    // Joins the text ActionFunction produces for each available state with " / ";
                    // two available states give "A / B", none gives an empty string.
                    String display = CollectionUtils.joinToString(available, " / ", null, null, new ActionFunction(2, model), 30);
                    if (display.length() == 0) {
                        display = context.getString(R.string.common_unavailable);
                    }
                    tile = new Tile(groupId, title, display, states, null, 16);
                    break;
                }
                case "input": {
                    Object result;
                    // Any Throwable from the provider, an Error included, becomes a Failure and
                    // then an empty list, so a failing provider shows the empty-list text instead
                    // of breaking the build.
                    try {
                        result = model.provider.buildInputs(null).sources;
                    } catch (Throwable t) {
                        result = new Failure(t);
                    }
                    if (result instanceof Failure) {
                        result = EmptyList.INSTANCE;
                    }
                    List inputs = (List) result;
                    String title = context.getString(R.string.quick_input);
                    InputSource activeInput = null;
                    for (Object inputObj : inputs) {
                        if (((InputSource) inputObj).active) {
                            activeInput = (InputSource) inputObj;
                            break;
                        }
                    }
                    String display;
                    if (activeInput != null) {
                        display = activeInput.label;
                    } else {
                        // With no active source, an empty list shows cat_original_screen and a
                        // non-empty one shows cat_select_input.
                        display = context.getString(inputs.isEmpty() ? R.string.cat_original_screen
                                : R.string.cat_select_input);
                    }
                    tile = new Tile(groupId, title, display, null, inputs, 8);
                    break;
                }
                case "app.remote": {
                    String title = context.getString(R.string.quick_remote_shortcut);
                    String display = context.getString(R.string.quick_remote_detail);
                    tile = new Tile(groupId, title, display, null, null, 24);
                    break;
                }
                case "bluetooth.screen": {
                    TileState first = (TileState) CollectionsKt.firstOrNull(states);
                    if (first != null) {
                        Object stateValue;
                        // bluetooth_on is read with -1 as default, and a failed read is mapped to
                        // -1 as well.
                        try {
                            stateValue = Settings.Global.getInt(context.getContentResolver(), "bluetooth_on", -1);
                        } catch (Throwable t) {
                            stateValue = new Failure(t);
                        }
                        if (stateValue instanceof Failure) {
                            stateValue = -1;
                        }
                        int bluetoothState = ((Number) stateValue).intValue();
                        String title = context.getString(R.string.common_bluetooth);
                        String display;
                        // 0 shows off, 1 or 2 show on; any other number, -1 included, keeps the
                        // resolved state's own display text.
                        if (bluetoothState == 0) {
                            display = context.getString(R.string.common_off);
                        } else if (bluetoothState == 1 || bluetoothState == 2) {
                            display = context.getString(R.string.common_on);
                        } else {
                            display = first.display;
                        }
                        tile = new Tile(groupId, title, display, UpdateHelper.toSingletonList(first), null, 16);
                    }
                    break;
                }
                default: {
                    TileState first = (TileState) CollectionsKt.firstOrNull(states);
                    if (first != null) {
                        String display = first.display;
                        Setting setting = first.item;
                        String title;
                        // The title comes from the setting unless the group is sound.output; the
                        // automatic format wraps the display only for id sound.output.auto whose
                        // support is not UNAVAILABLE.
                        if (groupId.equals("sound.output")) {
                            title = context.getString(R.string.quick_audio_output);
                        } else {
                            title = setting.getTitle();
                        }
                        if (Intrinsics.areEqual(setting.getId(), "sound.output.auto") && first.support != SupportLevel.UNAVAILABLE) {
                            display = context.getString(R.string.cat_quick_automatic_value, display);
                        }
                        tile = new Tile(groupId, title, display, UpdateHelper.toSingletonList(first), null, 16);
                    }
                    break;
                }
            }
            if (tile != null) {
                tiles.add(tile);
            }
        }
        return tiles;
    }

    public static TileState resolveState(QuickPanelView view, TileState state) {
        // Resolves the setting behind state again against the model's current data; the result may
        // be null, as buildTiles also allows for.
        return view.getModel().resolve(state.item);
    }

    public static void selectInput(QuickPanelView view, InputSource input) {
        // Launches the chosen source through the model's TvInputRepository with the view's
        // context, not appContext.
        TvInputRepository repository = view.getModel().provider;
        Context context = view.getContext();
        repository.launchInput(context, input);
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow so the listener is held only while
        // attached.
        LicenseManager.listeners.add(this.windowListener);
        scheduleAutoHide();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        LicenseManager.listeners.remove(this.windowListener);
        // Drops a pending hideRunnable so nothing posted for this view runs after detach.
        TaskDispatcher.mainHandler.removeCallbacks(this.hideRunnable);
        // Leaves the generation captured by any idle task scheduled earlier behind the field.
        this.generation++;
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onMeasure(int widthSpec, int heightSpec) {
        int availableWidth = View.MeasureSpec.getSize(widthSpec);

        // Compute panel width: 36% of available width, minimum 370dp, max availableWidth - 48dp
        ViewGroup.LayoutParams panelParams = this.panel.getLayoutParams();
        // With 1920 px available and dp(n) equal to n px: 1920 * 0.36 = 691, above 370 and below
        // the cap 1872, so 691. At 300 px: 108 is raised to 370, then cut to the cap 252, so the
        // cap wins over the minimum.
        int computedWidth = (int) (availableWidth * 0.36f);
        int minWidth = dp(370);
        if (computedWidth < minWidth) {
            computedWidth = minWidth;
        }
        int maxWidth = availableWidth - dp(48);
        // Keeps the cap at least 1 px; at 40 px available, 40 - 48 is negative, so the panel ends
        // up 1 px wide.
        if (maxWidth < 1) {
            maxWidth = 1;
        }
        if (computedWidth > maxWidth) {
            computedWidth = maxWidth;
        }
        // Set before super.onMeasure so the panel is measured at this width in the same pass.
        panelParams.width = computedWidth;

        super.onMeasure(widthSpec, heightSpec);
    }

    @Override // android.view.View
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.firstDraw) {
            this.firstDraw = false;
        }
    }

    @Override // android.view.View, android.view.KeyEvent.Callback
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up so it never reaches the window; the action runs
        // once per press, on a non-cancelled up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                // With no detail view open the listener takes over; otherwise the overview is
                // restored.
                if (this.currentKey == null) {
                    ((callbacks.Action) this.listener).invoke();
                } else {
                    resetAndRefresh();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void bindItem(Tile tile, TileState dimension) {
        String title = tile.title;
        // The tile id becomes currentKey of any detail view opened below.
        String currentKey = tile.id;
        // isReady may already have invoked the listener; nothing else happens then.
        if (!isReady()) {
            return;
        }
        boolean available = dimension.isAvailable();
        List options = dimension.options;
        Object value = dimension.value;
        // Unavailable settings and a running adjustment make this a no-op; the branch follows the
        // setting's runtime class, and a setting of none of the four types is ignored.
        if (available && !this.busy) {
            Setting item = dimension.item;
            if (item instanceof Choice) {
                ArrayList labels = new ArrayList(CollectionUtils.sizeOrDefault(options));
                Iterator it = options.iterator();
                while (it.hasNext()) {
                    Option option = (Option) it.next();
                    String label = option.label;
                    // The option equal to the current value gets the common_current text; the
                    // others get an empty detail, which createRow leaves out.
                    boolean isSelected = Intrinsics.areEqual(value, option.value);
                    String description = isSelected ? getContext().getString(R.string.common_current) : "";
                    MenuEntry entry = new MenuEntry(label, description, new AppIconLoader(
                            this, tile, dimension, item, option, 0));
                    labels.add(entry);
                }

                // Find index of current value
                Iterator valueIter = options.iterator();
                // Index of the first option whose int value matches value: values 10, 20, 30 with
                // value 20 give 1. A non-Integer value or no match gives -1, which becomes 0 so
                // the first row gets focus.
                int selectedIndex = 0;
                while (true) {
                    if (!valueIter.hasNext()) {
                        selectedIndex = -1;
                        break;
                    }
                    int optValue = ((Option) valueIter.next()).value;
                    if (value instanceof Integer && optValue == ((Number) value).intValue()) {
                        break;
                    }
                    selectedIndex++;
                }
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                showList(currentKey, title, labels, selectedIndex);
            } else if (item instanceof SliderSetting) {
                SliderSetting sliderItem = (SliderSetting) item;
                String sliderLabel = getContext().getString(R.string.cat_quick_nav_slider);
                // Opens a detail view with the slider hint and one 72dp row whose detail starts as
                // the state's display text; KeyNavigationListener receives this cell together with
                // the state, tile and slider.
                setHeader(currentKey, title, sliderLabel);
                Cell cell = createRow(title, dimension.display, new DiagSupplier(18));
                LinearLayout view = cell.view;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(72));
                this.itemContainer.addView(view, lp);
                UiHelper.setFocusScale(view, 0.0f, null, 30);
                view.setOnKeyListener(new KeyNavigationListener(this, dimension, cell, tile, sliderItem, 0));
                view.requestFocus();
            } else if (item instanceof ToggleSetting) {
                // A toggle whose value is not a Boolean is ignored; otherwise no detail view opens
                // and ToggleAction runs through runGuarded with no error callback.
                if (value instanceof Boolean) {
                    runGuarded(dimension, null, new ToggleAction(
                            item, 4));
                }
            } else if (item instanceof Action) {
                ActionTask2 task = new ActionTask2(item, this, dimension, 2);
                Action actionItem = (Action) item;
                String confirmText = actionItem.confirm;
                // A confirm text leads to a Cancel/Confirm list with the task behind Confirm;
                // without one the task runs at once.
                if (confirmText != null) {
                    showConfirm(currentKey, actionItem.title, confirmText, task);
                } else {
                    task.invoke();
                }
            }
        }
    }

    /**
     * Errors from re-resolving or adjusting never propagate; they are wrapped in a Failure and passed
     * on as the result. The result is always posted after the per-setting delay from HomeSupport,
     * whether or not the adjustment ran.
     */
    public static void performAdjust(QuickPanelView view, TileState item, kotlin.jvm.functions.Function1 adjust, kotlin.jvm.functions.Function1 onResult, int snoozeMs) {
        Object result;
        try {
            if (LicenseManager.isLocked()) {
                // Resolves again instead of using item as passed, so adjust sees the setting's
                // current state; a null or unavailable result becomes the ErrorCodeException
                // below, which the catch turns into a Failure.
                TileState resolved = view.getModel().resolve(item.item);
                if (resolved != null && resolved.isAvailable()) {
                    Setting setting = item.item;
                    // As in SettingsGuard.runIfAllowed, adjust runs when the licence is active
                    // or the setting needs none; the licence may have lapsed since the check
                    // above.
                    if (LicenseManager.isLocked() || !SettingsGuard.requiresLicense(setting)) {
                        adjust.invoke(resolved);
                    }
                    result = Unit.INSTANCE;
                } else {
                    throw new ErrorCodeException("No longer adjustable", R.string.cat_no_longer_adjustable);
                }
            } else {
                // When not locked, nothing is adjusted, yet the same Unit.INSTANCE result is posted.
                result = Unit.INSTANCE;
            }
        } catch (Throwable t) {
            result = new Failure(t);
        }

        // The delay depends on the setting; UiUpdateRunnable gets the view, onResult, snoozeMs,
        // the result and the original item, and is posted on TaskDispatcher.mainHandler.
        long delayMs = HomeSupport.getItemDelayMs(item.item);
        TaskDispatcher.mainHandler.postDelayed(new UiUpdateRunnable(
                view, onResult, snoozeMs, result, item), delayMs);
    }

    /**
     * Builds one focusable card row: the first argument is the medium-weight primary text (17sp,
     * up to two lines), the second the 13sp one-line detail. The returned Cell carries the detail
     * TextView even when it is left out of the layout.
     */
    public final Cell createRow(String secondary, String title, callbacks.Action action) {
        Typeface medium = UiHelper.mediumTypeface;

        // Detail text view
        TextView detailView = UiHelper.createTextView(
                getContext(), title, 13.0f, -3228493);
        detailView.setMaxLines(1);
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        detailView.setEllipsize(truncateAt);

        // Cell layout
        LinearLayout cellLayout = new LinearLayout(getContext());
        cellLayout.setOrientation(LinearLayout.VERTICAL);
        cellLayout.setGravity(Gravity.CENTER_VERTICAL);
        cellLayout.setPadding(dp(11), dp(5), dp(11), dp(5));
        cellLayout.setFocusable(true);

        Context ctx1 = cellLayout.getContext();
        GradientDrawable cellBg = UiHelper.createCardBackground(
                ctx1, 0, false, 0, 14);
        cellLayout.setBackground(cellBg);

        // Primary text view
        Context ctx2 = cellLayout.getContext();
        TextView primaryView = UiHelper.createTextView(
                ctx2, secondary, 17.0f, -2577);
        primaryView.setTypeface(UiHelper.mediumTypeface);
        primaryView.setMaxLines(2);
        primaryView.setEllipsize(truncateAt);
        cellLayout.addView(primaryView);

        // Detail text below the primary text when present
        if (title.length() > 0) {
            LinearLayout.LayoutParams detailLp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            detailLp.topMargin = dp(4);
            cellLayout.addView(detailView, detailLp);
        }

        // Build accessibility description
        String contentDescription;
        // A non-blank detail is read together with the primary text through cat_spoken_pair.
        if (!StringsKt.isBlank(title)) {
            contentDescription = cellLayout.getContext().getString(R.string.cat_spoken_pair, secondary, title);
        } else {
            contentDescription = secondary;
        }
        cellLayout.setContentDescription(contentDescription);
        cellLayout.setOnClickListener(new ClickHandler(1, action));
        return new Cell(cellLayout, detailView);
    }

    /**
     * The first argument becomes currentKey and the second the header title; an empty labels list
     * returns before setHeader, leaving the current screen as it was.
     */
    public final void showList(String title, String items, List labels, int selectedIndex) {
        if (labels.isEmpty()) {
            return;
        }
        String navLabel = getContext().getString(R.string.cat_quick_nav_list);
        setHeader(title, items, navLabel);

        List views = new ArrayList(CollectionUtils.sizeOrDefault(labels));
        for (Object label : labels) {
            MenuEntry entry = (MenuEntry) label;
            // Each entry gets a 55dp row with 6dp spacing; a click runs DispatchTask2 for that
            // entry.
            Cell cell = createRow(entry.title, entry.detail, new DispatchTask2(this, entry, 12));
            LinearLayout view = cell.view;
            UiHelper.setFocusScale(view, 0.0f, null, 30);
            LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(55));
            cellLp.bottomMargin = dp(6);
            this.itemContainer.addView(view, cellLp);
            views.add(view);
        }

        // Wire D-pad key navigation between rows
        int idx = 0;
        // Every row gets the full row list and its own index for D-pad handling; the negative
        // check mirrors Kotlin's index-overflow guard.
        for (Object obj : views) {
            int i = idx++;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            View row = (View) obj;
            row.setOnKeyListener(new DpadKeyListener(views, i, 0));
        }

        // Focus the row at selectedIndex, capped at the last row
        int lastIdx = CollectionsKt.getLastIndex(views);
        // Only the upper bound is clamped: selectedIndex 5 with 3 rows focuses row 2.
        int clampedIdx = RangesKt.coerceAtMost(selectedIndex, lastIdx);
        ((View) views.get(clampedIdx)).requestFocus();
    }

    public final void scheduleAutoHide() {
        // Nothing is scheduled while detached or when isReady fails, which has then already
        // invoked the listener.
        if (!isAttachedToWindow() || !isReady()) {
            return;
        }
        Handler mainHandler = TaskDispatcher.mainHandler;
        // Removing first makes each call replace the pending hideRunnable instead of adding
        // another.
        mainHandler.removeCallbacks(this.hideRunnable);

        if (this.currentKey != null || this.busy) {
            // Detail view open or an adjustment running: post the runnable after 2 seconds
            mainHandler.postDelayed(this.hideRunnable, 2000L);
        } else {
            // Overview idle: schedule a 5-second task tagged with the new generation
            int gen = ++this.generation;
            // The task gets ViewActionTask(this, 2) and a ServerConfig carrying gen; gen equals
            // this.generation until setHeader, runGuarded, detach or another schedule increments
            // it.
            TaskDispatcher.postDelayed(5000L, new ViewActionTask(this, 2), new ServerConfig(this, gen, 3));
        }
    }

    public final void setHeader(String key, String title, String subtitle) {
        // A non-null key makes back return to the overview. Old rows are removed and the scroll
        // reset, so callers add their rows after this call; the pending hideRunnable is dropped
        // and both counters move on.
        this.currentKey = key;
        this.revision++;
        this.generation++;
        TaskDispatcher.mainHandler.removeCallbacks(this.hideRunnable);
        this.titleView.setText(title);
        this.subtitleView.setText(subtitle);
        this.itemContainer.removeAllViews();
        this.scrollView.scrollTo(0, 0);
    }

    public final void resetAndRefresh() {
        // Moves revision on, rebuilds the overview, then restarts the timer for the idle overview.
        this.revision++;
        rebuildRows();
        scheduleAutoHide();
    }

    public final void rebuildRows() {
        // Back to the overview: currentKey null, default title, rowsByKey refilled from
        // this.items, and the footer rewritten by updateFooter at the end.
        this.currentKey = null;
        this.titleView.setText(R.string.quick_panel_label);
        this.itemContainer.removeAllViews();
        this.rowsByKey.clear();

        // Two tiles per row: five tiles give rows [1,2], [3,4], [5]; the first cell of each row
        // gets a 7dp right margin.
        ArrayList pairs = (ArrayList) CollectionsKt.chunked(this.items, 2);
        for (Object pairObj : pairs) {
            List pair = (List) pairObj;
            LinearLayout rowRow = new LinearLayout(getContext());
            rowRow.setClipChildren(false);
            rowRow.setClipToPadding(false);

            int cellIdx = 0;
            for (Object tileObj : pair) {
                int ci = cellIdx++;
                if (ci < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Tile tile = (Tile) tileObj;
                Cell cell = createRow(tile.title, tile.display,
                        new DispatchTask2(this, tile, 10));
                LinearLayout cellView = cell.view;
                // On a repeated id, put keeps the entry's first position but stores the later
                // cell, so only that cell joins the navigation list below.
                this.rowsByKey.put(tile.id, cell);
                // Overview cells pass 1.04f and a DispatchCallback for the tile, where list and
                // slider rows pass 0.0f and null.
                UiHelper.setFocusScale(cellView, 1.04f,
                        new DispatchCallback(this, tile, 4), 12);
                LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(0, dp(70));
                cellLp.weight = 1.0f;
                if (ci == 0) {
                    cellLp.rightMargin = dp(7);
                }
                rowRow.addView(cellView, cellLp);
            }

            // If only one cell in pair, add an invisible weighted spacer
            if (pair.size() == 1) {
                View spacer = new View(getContext());
                LinearLayout.LayoutParams spacerLp = new LinearLayout.LayoutParams(0, 1);
                spacerLp.weight = 1.0f;
                rowRow.addView(spacer, spacerLp);
            }

            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowLp.bottomMargin = dp(6);
            this.itemContainer.addView(rowRow, rowLp);
        }

        // Wire D-pad navigation across all rows
        ArrayList allViews = new ArrayList(CollectionUtils.sizeOrDefault(this.rowsByKey.values()));
        for (Object cellObj : this.rowsByKey.values()) {
            allViews.add(((Cell) cellObj).view);
        }
        int vi = 0;
        for (Object obj : allViews) {
            int i = vi++;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            View row = (View) obj;
            row.setOnKeyListener(new DpadKeyListener(i, allViews));
        }

        // Focus the selected row or the first available row
        Cell selectedCell = (Cell) this.rowsByKey.get(this.selectedKey);
        View focusTarget = selectedCell != null ? selectedCell.view : (View) CollectionsKt.firstOrNull(allViews);
        if (focusTarget != null) {
            focusTarget.requestFocus();
        }
        updateFooter();
    }

    public final void updateFooter() {
        // The footer describes the selected tile only when it carries exactly one state; tiles
        // with none or several states show the move hint.
        List items = this.items;
        String selKey = this.selectedKey;

        Object found = null;
        for (Object item : items) {
            if (Intrinsics.areEqual(((Tile) item).id, selKey)) {
                found = item;
                break;
            }
        }
        Tile tile = (Tile) found;

        TileState singleState = null;
        if (tile != null) {
            List states = tile.states;
            if (states.size() == 1) {
                singleState = (TileState) states.get(0);
            }
        }

        SupportLevel support = singleState != null ? singleState.support : null;
        String footer;
        // READ_ONLY prefers the state's own summary; UNAVAILABLE and every other case use fixed
        // strings.
        if (support == SupportLevel.READ_ONLY) {
            if (singleState.summary != null) {
                footer = singleState.summary;
            } else {
                footer = getContext().getString(R.string.cat_quick_read_only);
            }
        } else if (support == SupportLevel.UNAVAILABLE) {
            footer = getContext().getString(R.string.cat_quick_unavailable);
        } else {
            footer = getContext().getString(R.string.quick_move);
        }
        this.subtitleView.setText(footer);
    }

    public final void runGuarded(TileState item, UiCallback onError, callbacks.Mapper adjust) {
        // Returns silently when not ready, already busy, or the state is unavailable, so one
        // adjustment at a time is started here.
        if (!isReady() || this.busy) {
            return;
        }
        if (!item.isAvailable()) {
            return;
        }
        // busy is set before the task is queued, so a second call made before the task runs is
        // already refused.
        this.busy = true;
        this.generation++;
        int rev = this.revision;
        ScheduledUpdateTask background = new ScheduledUpdateTask(this, item, adjust, onError, rev);
        // The ScheduledUpdateTask carries the state, adjust, onError and the revision captured
        // above, and is handed to TaskDispatcher.runOnDisk.
        TaskDispatcher.runOnDisk(background);
    }

    public final void openActivity(Class cls) {
        String fallbackLabel = getContext().getString(R.string.home_settings);
        if (!isReady()) {
            return;
        }
        try {
            Intent intent = new Intent(getContext(), cls);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            ((callbacks.Action) this.listener).invoke();
        } catch (Exception ex) {
            // On failure the listener is not invoked, so the panel stays as it is and
            // showOpenFailure reports the home_settings label.
            Context ctx = getContext();
            SetupUtilsKt.showOpenFailure(ctx, fallbackLabel);
        }
    }

    public final boolean isReady() {
        // Returns true only when LicenseManager.isLocked() is true; otherwise it invokes the
        // listener first, so a false result has already handed control away.
        if (!LicenseManager.isLocked()) {
            ((callbacks.Action) this.listener).invoke();
            return false;
        }
        return true;
    }

    public final void showConfirm(String title, String subtitle, String actionLabel, callbacks.Action action) {
        // Cancel comes first, so showList's index 0 focuses it; Cancel runs ViewActionTask(this,
        // 0) and Confirm runs action.
        MenuEntry cancelEntry = new MenuEntry(
                getContext().getString(R.string.common_cancel), "", new ViewActionTask(this, 0));
        MenuEntry confirmEntry = new MenuEntry(
                getContext().getString(R.string.common_confirm), "", action);
        List menuItems = ArraysKt.asList(new MenuEntry[]{cancelEntry, confirmEntry});
        showList(title, subtitle, menuItems, 0);
        // Add a detail TextView at the top of the items
        Typeface medium = UiHelper.mediumTypeface;
        TextView detail = UiHelper.createTextView(
                getContext(), actionLabel, 16.0f, -3228493);
        detail.setPadding(dp(8), dp(8), dp(8), dp(14));
        // Inserted at index 0 after showList, so the confirmation text sits above both rows; being
        // a plain TextView, it is not in the D-pad row list.
        this.itemContainer.addView(detail, 0);
    }

    public final int dp(int value) {
        // Converts through UiHelper.dpToPx on every call, using the view's current context.
        Context ctx = getContext();
        return UiHelper.dpToPx(ctx, value);
    }

    private final TileStateResolver getModel() {
        return (TileStateResolver) this.modelHolder.getValue();
    }

    static {
        DEFAULT_MODE = 0;
    }
}
