/*
 * Drives a TV-style settings screen with a rail of categories on the left, a list of setting rows
 * for the open page on the right, and a help strip, hint line and short-lived message below.
 * buildLayout must run first, since it creates the views the other methods write to. populateList
 * rebuilds the rows of the top navStack frame as hidden views, bumps generation and calls
 * scheduleRefresh. scheduleRefresh starts a background load whose snapshots come back through
 * onValuesLoaded, which binds only results whose generation and request id are still current and
 * then restores focus. Changes go through dispatchAction, which bumps the row's generation and
 * busyCount, so stale loads skip that row and refreshes wait. rows, railItems and selectedIndex
 * stay in step with the views built by populateList and buildRail.
 */
package io.quavero.app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import app.common.BaseActivity;

import app.settings.ActionTask2;
import app.settings.DispatchCallback;
import app.settings.SettingsCommand;
import app.settings.DispatchTask2;
import app.settings.Help;
import app.settings.HomeSupport;
import app.settings.TvInputRepository;
import app.settings.Util;

import callbacks.Action;
import callbacks.Mapper;

import io.quavero.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import app.license.ClickHandler;
import app.license.LicenseManager;
import app.license.ActionDispatcher;
import app.license.SettingsGuard;

import loading.TaskResultCallback;

import app.melsavik.BackdropStyle;
import app.melsavik.BlurLevel;
import app.melsavik.LookConfig;
import app.melsavik.LookStore;
import app.melsavik.LookView;
import app.melsavik.ScreensaverRotator;

import app.settings2.Choice;
import app.settings2.Header;
import app.settings2.Info;
import app.settings2.Option;
import app.settings2.OptionGroup;
import app.settings2.OptionItem;
import app.settings2.PageSetting;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import app.settings2.SupportLevel;
import app.settings2.ToggleSetting;


import app.callbacks.BackgroundTask;
import app.callbacks.DismissClickListener;
import app.callbacks.FocusKeyListener;
import app.callbacks.ListFiller;
import app.callbacks.PageFrame;
import app.callbacks.SettingRowHolder;
import app.callbacks.SettingsCallback;
import app.callbacks.SettingsChoiceHandler;
import app.callbacks.TimeoutOrResultHandler;
import app.callbacks.SettingsMapLoader;
import app.callbacks.SettingsTask;
import app.callbacks.SettingsTask2;
import app.callbacks.Snapshot;
import app.callbacks.TaskDispatcher;
import app.callbacks.UiHelper;

import app.setup.ActionKeyListener;
import app.setup.DismissAndRunListener;
import app.setup.DismissListener;
import app.setup.SetupUtilsKt;

import app.quicktile.ActionJob;
import app.quicktile.DialogActionTask;
import app.quicktile.DpadKeyListener;
import app.settings.TaskRunnable;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.IndexedValue;
import app.util.CollectionUtils;
import kotlin.text.StringsKt;
import app.regex.StringUtils;

public final class SettingsActivity extends BaseActivity {
    public static final int $stable = 0;
    public LinearLayout rail;
    public LinearLayout list;
    public ScrollView scroll;
    public TextView heading;
    public TextView breadcrumb;
    public TextView hint;
    public TextView helpStrip;
    public TextView message;
    /**
     * Incremented by populateList and openCategory; onValuesLoaded drops any result captured under
     * an older value, so a load for a page that has since been replaced never binds.
     */
    public int generation;
    /**
     * Raised by each load that scheduleRefresh actually starts; onValuesLoaded applies only the
     * result carrying the newest value.
     */
    public int requestCounter;
    /**
     * Incremented on every openCategory call, and the new value is handed to that call's result
     * handler.
     */
    public int navToken;
    /**
     * The single tracked dialog, set by createDialog; while it is non-null, key presses do not
     * fire rows, and help and refresh on window focus are skipped.
     */
    public Dialog dialog;
    /**
     * Set when a full, non-partial load has been applied, and reset whenever a page is rebuilt;
     * flushPending uses it to move focus at once instead of waiting.
     */
    public boolean refreshPending;
    /**
     * True between onResume and onPause; it gates updateHelp and the refresh on window focus.
     */
    public boolean resumed;
    /**
     * Incremented on each pause and each resume.
     */
    public int lifecycleCounter;
    public Boolean lastAccessState;
    /**
     * Listener registration made in onResume, closed and cleared in onPause.
     */
    public AutoCloseable pendingLoader;
    /**
     * When true, the next full load moves focus into the list, to the requested or remembered row,
     * instead of keeping the current focus.
     */
    public boolean awaitingSelection;
    /**
     * Count of dispatched changes; while it is above zero, scheduleRefresh starts no load and
     * posts no retry.
     */
    public int busyCount;
    /**
     * Uptime in milliseconds before which scheduleRefresh defers; the deferred run is posted for
     * the time remaining.
     */
    public long nextRefreshTime;
    /**
     * Focus id remembered by a deferred scheduleRefresh call.
     */
    public String pendingItem;
    public Object activeTask;
    /**
     * Row, key code and down time of the key press in progress, with keyHandled marking it as
     * consumed; handlePressedKey matches later events of that same press by code and down time.
     */
    public SettingRowHolder pressedRow;
    public int pressedKeyCode;
    public long pressedDownTime;
    public boolean keyHandled;
    public FrameLayout root;
    public LinearLayout lookPreview;
    public LookView lookBackdrop;
    /**
     * Open pages, root first; the last frame is the page shown in the list, and its focusId and
     * fallbackId guide focus after loading.
     */
    public final ArrayList<PageFrame> navStack = new ArrayList<>();
    /**
     * One holder per non-header item of the shown page, in list order; header labels exist only as
     * views and never appear here.
     */
    public final ArrayList<SettingRowHolder> rows = new ArrayList<>();
    /**
     * Rail item views in category order, so an index here is also an index into categories.
     */
    public final ArrayList<View> railItems = new ArrayList<>();
    public List categories = EmptyList.INSTANCE;
    /**
     * Index of the open category, or -1 before one is opened, in which case the getOrNull lookups
     * that use it return null.
     */
    public int selectedIndex = -1;
    /**
     * Main-handler runnables; each is removed before it is re-posted, and all three are removed in
     * onDestroy.
     */
    public final SettingsTask refreshRunnable = new SettingsTask(this, 0);
    /**
     * Theme the current views were built with; rebuildUi compares it with the stored theme to
     * decide whether to rebuild.
     */
    public BlurLevel theme = LookStore.current.theme;
    public final Rect tempRect = new Rect();
    public final SettingsTask hideMessageTask = new SettingsTask(this, 1);
    public final ScreensaverRotator resumeTask = new ScreensaverRotator(this, 1);

    /**
     * Support reported by the latest snapshot wins; the setting's declared support is used only
     * until a snapshot supplies one.
     */
    public static SupportLevel supportOf(SettingRowHolder row) {
        SupportLevel support = row.info.support;
        if (support == null) {
            return row.setting.getSupport();
        }
        return support;
    }

    /**
     * A row accepts input only when it is not locked and its support is neither READ_ONLY nor
     * UNAVAILABLE.
     */
    public static boolean isSelectable(SettingRowHolder row) {
        return !isLocked(row) && supportOf(row) != SupportLevel.READ_ONLY && supportOf(row) != SupportLevel.UNAVAILABLE;
    }

    /**
     * Locked means the row would otherwise be usable but SettingsGuard reports that its setting
     * needs a license; read-only and unavailable rows are never reported as locked.
     */
    public static boolean isLocked(SettingRowHolder row) {
        return supportOf(row) != SupportLevel.READ_ONLY && supportOf(row) != SupportLevel.UNAVAILABLE
                && SettingsGuard.requiresLicense(row.setting);
    }

    /**
     * True when the part of the id that substringBefore gives up to '.' is one of five category
     * prefixes, or when the whole id is one of two exact ids, such as system.ac.
     */
    public static boolean isSpecialKey(Setting setting) {
        return ArraysKt.toSet(new String[]{"picture", "projection", "sound", "inputs", "oem"}).contains(StringUtils.substringBefore(setting.getId(), '.'))
                || ArraysKt.toSet(new String[]{"system.bootmusic", "system.ac"}).contains(setting.getId());
    }

    /**
     * Applies a finished load to the shown page. Nothing happens if the activity is destroyed or
     * if generation or requestId no longer match, so only the newest load for the current page
     * binds. Rows are rebound from snapshots keyed by setting id and header labels are shown or
     * hidden. Focus is restored only on a full load; a partial load only rebinds.
     */
    public static final void onValuesLoaded(SettingsActivity activity, int generation, int requestId, OptionGroup page,
            String focusId, LinkedHashMap generations, Map snapshots, boolean partial) {
        boolean destroyed = activity.isDestroyed();
        ArrayList<SettingRowHolder> rows = activity.rows;
        if (!destroyed && generation == activity.generation && requestId == activity.requestCounter) {
            int size = rows.size();
            int index = 0;
            // focusedIndex ends as the position of the row that held focus before rebinding, or -1
            // when none did; index later counts positions for the nearest-row search.
            int focusedIndex = 0;
            int i = 0;
            while (true) {
                if (i >= size) {
                    focusedIndex = -1;
                    break;
                }
                SettingRowHolder row = rows.get(i);
                i++;
                if (row.container.hasFocus()) {
                    break;
                }
                focusedIndex++;
            }
            SettingRowHolder focused = (SettingRowHolder) CollectionsKt.getOrNull(rows, focusedIndex);
            String focusedId;
            if (focused != null) {
                focusedId = focused.setting.getId();
            } else {
                focusedId = null;
            }
            int rowCount = rows.size();
            int k = 0;
            while (k < rowCount) {
                SettingRowHolder row = rows.get(k);
                k++;
                // Rows with no snapshot in this result keep their current binding.
                Snapshot snapshot = (Snapshot) snapshots.get(row.setting.getId());
                if (snapshot == null) {
                    continue;
                }
                int rowGeneration = row.generation;
                Integer loaded = (Integer) generations.get(row.setting.getId());
                // Skip rows changed since the load started or with an unsent value.
                if (loaded == null || rowGeneration != loaded.intValue() || row.pendingValue != null) {
                    continue;
                }
                row.info = snapshot;
                activity.bindRow(row);
            }
            // Header visibility comes from snapshots stored under the header id, and each label is
            // found through the tag populateList set to that id.
            ArrayList headers = new ArrayList<>();
            for (Object item : page.items) {
                if (item instanceof Header) {
                    headers.add(item);
                }
            }
            int headerCount = headers.size();
            int h = 0;
            while (h < headerCount) {
                Header header = (Header) headers.get(h);
                h++;
                Snapshot snapshot = (Snapshot) snapshots.get(header.id);
                if (snapshot != null) {
                    View headerView = activity.list.findViewWithTag(header.id);
                    if (headerView != null) {
                        headerView.setVisibility(snapshot.visible ? 0 : 8);
                    }
                }
            }
            // A partial result only changes bindings; focus handling and refreshPending wait for
            // the full result.
            if (partial) {
                return;
            }
            // Records that a full load has landed, so a later flushPending can focus right away.
            activity.refreshPending = true;
            boolean awaiting = activity.awaitingSelection;
            String target = "";
            // With a pending selection, focus goes to the requested id, else to the top frame's
            // remembered id, with the frame's fallbackId as the second choice; the fallback is
            // used once and then cleared.
            if (awaiting) {
                activity.awaitingSelection = false;
                PageFrame frame = (PageFrame) CollectionsKt.last(activity.navStack);
                String id;
                if (focusId == null) {
                    id = frame.focusId;
                    if (id == null) {
                        id = "";
                    }
                } else {
                    id = focusId;
                }
                activity.focusRow(id, frame.fallbackId);
                frame.fallbackId = null;
                return;
            }
            // Without a pending selection, focus stays put if the previously focused row is still
            // visible; if binding hid it, focus moves to the nearest visible row.
            if (focusedId != null) {
                int count = rows.size();
                int r = 0;
                while (r < count) {
                    SettingRowHolder row = rows.get(r);
                    r++;
                    if (Intrinsics.areEqual(row.setting.getId(), focusedId) && row.container.getVisibility() == 0) {
                        return;
                    }
                }
                ArrayList visibleRows = new ArrayList<>();
                Iterator iterator = rows.iterator();
                while (iterator.hasNext()) {
                    IndexedValue indexed = new IndexedValue(index, iterator.next());
                    if (((SettingRowHolder) indexed.getValue()).container.getVisibility() == 0) {
                        visibleRows.add(indexed);
                    }
                    index++;
                }
                // Nearest visible row; on equal distance the row below wins.
                Iterator candidates = visibleRows.iterator();
                Object best;
                if (!candidates.hasNext()) {
                    best = null;
                } else {
                    best = candidates.next();
                    if (candidates.hasNext()) {
                        int bestIndex = ((IndexedValue) best).getIndex();
                        // Distances are doubled, with one added for rows above, so no two rows
                        // tie. With focusedIndex 3, row 4 scores 2 and row 2 scores 3, so row 4
                        // wins; row 6 scores 6 and loses to row 2.
                        int bestDistance = bestIndex >= focusedIndex ? (bestIndex - focusedIndex) * 2 : (focusedIndex - bestIndex) * 2 + 1;
                        do {
                            Object next = candidates.next();
                            int nextIndex = ((IndexedValue) next).getIndex();
                            int distance;
                            if (nextIndex >= focusedIndex) {
                                distance = (nextIndex - focusedIndex) * 2;
                            } else {
                                distance = (focusedIndex - nextIndex) * 2 + 1;
                            }
                            if (bestDistance > distance) {
                                best = next;
                                bestDistance = distance;
                            }
                        } while (candidates.hasNext());
                    }
                }
                IndexedValue nearest = (IndexedValue) best;
                SettingRowHolder nearestRow;
                if (nearest != null) {
                    nearestRow = (SettingRowHolder) nearest.getValue();
                } else {
                    nearestRow = null;
                }
                // When no row is visible, focusRow finds nothing in the list and falls through to
                // the rail.
                if (nearestRow != null) {
                    String id = nearestRow.setting.getId();
                    if (id != null) {
                        target = id;
                    }
                }
                activity.focusRow(target, null);
            }
        }
    }

    /**
     * A non-blank summary from the snapshot always shows. Without one, the help's short text shows
     * only while the row has focus, so calling this again on focus changes swaps it in and out. A
     * missing or blank text hides the view, since 8 is GONE.
     */
    public static void updateSubtitle(SettingRowHolder row) {
        Snapshot info = row.info;
        TextView summaryView = row.summaryView;
        String summary = info.summary;
        String text = null;
        if (summary != null) {
            if (StringsKt.isBlank(summary)) {
                summary = null;
            }
            if (summary != null) {
                text = summary;
                summaryView.setText(text);
                summaryView.setVisibility(text != null && !StringsKt.isBlank(text) ? 0 : 8);
                return;
            }
        }
        if (row.container.hasFocus()) {
            Help help = row.help;
            if (help != null) {
                text = help.shortText;
            }
        }
        summaryView.setText(text);
        summaryView.setVisibility(text != null && !StringsKt.isBlank(text) ? 0 : 8);
    }

    /**
     * Builds the failure text from the name and, when an error is given, wraps both in a second
     * format. The hide task is removed before it is re-posted, so each new message restarts the
     * timer: 8 seconds with an error, 3 without.
     */
    public final void showMessage(String name, String error) {
        String text = getString(R.string.apps_change_failed, name);
        TextView view = message;
        if (error != null) {
            text = getString(R.string.apps_pair_colon, text, error);
        }
        view.setText(text);
        message.setVisibility(0);
        Handler handler = TaskDispatcher.mainHandler;
        handler.removeCallbacks(hideMessageTask);
        handler.postDelayed(hideMessageTask, error != null ? 8000L : 3000L);
    }

    /**
     * Records the background task the screen is waiting on; a failed task clears it with null.
     */
    public final void setActiveTask(Object task) {
        this.activeTask = task;
    }

    /**
     * Marks only the rail item at selectedIndex as activated, which selects the activated
     * background from buildRail's state list; with selectedIndex -1, no item is marked.
     */
    public final void updateRailActivation() {
        ArrayList<View> items = this.railItems;
        int size = items.size();
        int index = 0;
        int i = 0;
        while (i < size) {
            View item = items.get(i);
            i++;
            item.setActivated(index == selectedIndex);
            index++;
        }
    }

    /**
     * When the stored theme matches the one the views use, only the preview is refreshed.
     * Otherwise it records the focused row and whether the rail had focus, applies the style to
     * the activity theme, and rebuilds the layout, rail and list from scratch.
     */
    public final void rebuildUi() {
        BlurLevel activeTheme = LookStore.current.theme;
        if (theme == activeTheme) {
            updateLookPreview();
            return;
        }
        SettingRowHolder focusedRow = null;
        int size = rows.size();
        int i = 0;
        while (i < size) {
            SettingRowHolder row = rows.get(i);
            i++;
            if (row.container.hasFocus()) {
                focusedRow = row;
                break;
            }
        }
        String activeId = null;
        if (focusedRow != null) {
            activeId = focusedRow.setting.getId();
        }
        // A focused row, or a selection still pending, makes the rebuilt list reload in awaiting
        // mode with that row's id, so focus returns to it after values load.
        boolean restoreRow = activeId != null || this.awaitingSelection;
        boolean restoreRail = false;
        int railCount = railItems.size();
        int r = 0;
        while (r < railCount) {
            View item = railItems.get(r);
            r++;
            if (item.hasFocus()) {
                restoreRail = true;
                break;
            }
        }
        getTheme().applyStyle(activeTheme.style, true);
        // The hide task is dropped because buildLayout replaces the message view it would hide.
        TaskDispatcher.mainHandler.removeCallbacks(hideMessageTask);
        buildLayout();
        buildRail();
        updateRailActivation();
        // populateList reads the top frame, so it runs only when a page is open.
        if (!navStack.isEmpty()) {
            populateList(activeId, restoreRow);
        }
        if (restoreRail) {
            View view = (View) CollectionsKt.getOrNull(railItems, selectedIndex);
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    /**
     * Clears the pending selection first, so a later full load does not pull focus back into the
     * list, and sends any held slider values before focus leaves.
     */
    public final void returnToRail() {
        awaitingSelection = false;
        cancelAllPending();
        View view = (View) CollectionsKt.getOrNull(railItems, selectedIndex);
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * Snapshot returned on every failure path of resolveValue and for settings that report no
     * value.
     */
    public final Snapshot unavailableSnapshot() {
        String string = getString(R.string.common_unavailable);
        return new Snapshot(true, null, null, string, 38);
    }

    /**
     * Builds the bottom hint for the focused row. The back label names the previous page when more
     * than one page is stacked, and the categories otherwise. Locked wins over everything, and
     * selectable choices and sliders get their own texts. Other rows get an action word:
     * unavailable, read-only for read-only support or Info rows, select for toggles, pages and
     * actions, and nothing for the rest.
     */
    public final void updateHint(SettingRowHolder row) {
        String back = getString(navStack.size() > 1 ? R.string.apps_nav_previous : R.string.apps_nav_categories);
        boolean locked = isLocked(row);
        Setting setting = row.setting;
        String text;
        if (locked) {
            text = getString(R.string.apps_nav_locked, back);
        } else if (isSelectable(row) && setting instanceof Choice) {
            text = getString(R.string.apps_nav_choice, back);
        } else if (isSelectable(row) && setting instanceof SliderSetting) {
            text = getString(R.string.apps_nav_slider, back);
        } else {
            String action;
            if (supportOf(row) == SupportLevel.UNAVAILABLE) {
                action = getString(R.string.common_unavailable);
            } else if (supportOf(row) != SupportLevel.READ_ONLY && !(setting instanceof Info)) {
                if (!(setting instanceof ToggleSetting) && !(setting instanceof PageSetting) && !(setting instanceof app.settings2.Action)) {
                    action = "";
                } else {
                    action = getString(R.string.apps_nav_select);
                }
            } else {
                action = getString(R.string.apps_read_only);
            }
            text = getString(R.string.apps_nav_row, action, back);
        }
        // Rows that have help get the hint wrapped by apps_nav_with_details.
        hint.setText(row.help != null ? getString(R.string.apps_nav_with_details, text) : text);
    }

    /**
     * The preview panel appears only on the page whose key is look. On other pages the hidden
     * backdrop is still bound, to a copy of the saved config with BackdropStyle.GRADIENT.
     */
    public final void updateLookPreview() {
        PageFrame frame = (PageFrame) CollectionsKt.lastOrNull(navStack);
        OptionGroup page;
        String key;
        if (frame != null && (page = frame.page) != null) {
            key = page.key;
        } else {
            key = null;
        }
        boolean isPreviewSection = Intrinsics.areEqual(key, "look");
        lookPreview.setVisibility(isPreviewSection ? 0 : 8);
        LookConfig saved = LookStore.current;
        LookConfig config = !isPreviewSection ? LookConfig.copy(saved, null, BackdropStyle.GRADIENT, 0, 0, false, 13) : saved;
        lookBackdrop.bind(config, false);
    }

    /**
     * With withTimeout, the work goes to TaskDispatcher.postDelayed with 8000 ms and a
     * TaskResultCallback; otherwise it goes to runOnIo wrapped in a DialogActionTask. Both paths
     * carry the label and onResult.
     */
    public final void runTask(String label, Action work, boolean withTimeout, Mapper onResult) {
        if (withTimeout) {
            TaskDispatcher.postDelayed(8000L, work, new TaskResultCallback(this, onResult, label, 6));
            return;
        }
        TaskDispatcher.runOnIo(new DialogActionTask(work, this, onResult, label, 8));
    }

    /**
     * Creates every view the other methods write to (root, rail, list, scroll, heading,
     * breadcrumb, helpStrip, hint, message, lookPreview and lookBackdrop), so it must run before
     * them and again after a theme change. It also records the theme the views were built with.
     */
    public final void buildLayout() {
        theme = LookStore.current.theme;
        FrameLayout frame = new FrameLayout(this);
        frame.setFocusableInTouchMode(true);
        frame.setBackground(SetupUtilsKt.toGradientDrawable(theme));
        this.root = frame;
        LinearLayout columns = new LinearLayout(this);
        columns.setOrientation(0);
        // Horizontal row holding the rail and the content; children may draw past the padding, so
        // scaled focused items are not clipped.
        columns.setPadding(UiHelper.dpToPx(this, 48), UiHelper.dpToPx(this, 27), UiHelper.dpToPx(this, 48), UiHelper.dpToPx(this, 27));
        columns.setClipChildren(false);
        columns.setClipToPadding(false);
        root.addView(columns, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout railLayout = new LinearLayout(this);
        railLayout.setOrientation(1);
        railLayout.setPadding(UiHelper.dpToPx(this, 15), UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 15), UiHelper.dpToPx(this, 16));
        railLayout.setClipChildren(false);
        railLayout.setClipToPadding(false);
        rail = railLayout;
        ScrollView railScroll = new ScrollView(this);
        railScroll.setFocusable(false);
        railScroll.setVerticalScrollBarEnabled(false);
        railScroll.setOverScrollMode(2);
        // ORing with 0xff000000 forces the rail color to full opacity.
        railScroll.setBackground(UiHelper.createCardBackground(this, LookStore.current.theme.railColor | 0xff000000, false, 18, 4));
        railScroll.addView(rail, new FrameLayout.LayoutParams(-1, -2));
        int railWidth = UiHelper.dpToPx(this, 258);
        // The rail has a fixed width of 258 dp, and the content column takes the remaining width
        // through weight 1.
        columns.addView(railScroll, new LinearLayout.LayoutParams(railWidth, -1));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(1);
        content.setPadding(UiHelper.dpToPx(this, 27), UiHelper.dpToPx(this, 8), 0, 0);
        content.setClipChildren(false);
        content.setClipToPadding(false);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, -1);
        contentParams.weight = 1.0F;
        columns.addView(content, contentParams);
        String projector = getString(R.string.settings_projector);
        TextView crumb = breadcrumb = UiHelper.createLabel(this, projector);
        LinearLayout.LayoutParams crumbParams = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 22));
        crumbParams.leftMargin = UiHelper.dpToPx(this, 12);
        content.addView(crumb, crumbParams);
        String title = getString(R.string.home_settings);
        TextView titleView = UiHelper.createTextView(this, title, 36.0F, -2577);
        titleView.setTypeface(UiHelper.mediumTypeface);
        titleView.setLetterSpacing(-0.025F);
        heading = titleView;
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 50));
        titleParams.leftMargin = UiHelper.dpToPx(this, 12);
        content.addView(titleView, titleParams);
        ScrollView listScroll = new ScrollView(this);
        listScroll.setFillViewport(false);
        listScroll.setFocusable(false);
        listScroll.setVerticalScrollBarEnabled(false);
        listScroll.setPadding(0, UiHelper.dpToPx(this, 2), 0, UiHelper.dpToPx(this, 2));
        listScroll.setOverScrollMode(2);
        scroll = listScroll;
        LinearLayout listLayout = new LinearLayout(this);
        listLayout.setOrientation(1);
        listLayout.setClipChildren(false);
        listLayout.setClipToPadding(false);
        listLayout.setPadding(UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 4), UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 6));
        list = listLayout;
        scroll.addView(listLayout, new FrameLayout.LayoutParams(-1, -2));
        // Screens at least 1120 dp wide count as wide.
        boolean wideLayout = getResources().getConfiguration().screenWidthDp >= 1120;
        LinearLayout body = new LinearLayout(this);
        // Wide screens put the look preview beside the list, others below it.
        body.setOrientation(wideLayout ? 0 : 1);
        body.setClipChildren(false);
        LinearLayout.LayoutParams scrollParams;
        if (wideLayout) {
            scrollParams = new LinearLayout.LayoutParams(0, -1);
        } else {
            scrollParams = new LinearLayout.LayoutParams(-1, 0);
        }
        scrollParams.weight = 1.0F;
        body.addView(scroll, scrollParams);
        this.lookBackdrop = new LookView(this, false);
        int previewWidth;
        if (wideLayout) {
            previewWidth = 258;
        } else {
            previewWidth = 160;
        }
        LinearLayout preview = new LinearLayout(this);
        preview.setOrientation(1);
        preview.setVisibility(8);
        String previewTitle = getString(R.string.look_preview);
        TextView previewLabel = UiHelper.createLabel(this, previewTitle);
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 27), preview, previewLabel);
        // The preview height keeps a 16:9 ratio and is computed in whole dp before conversion: 258
        // * 9 / 16 gives 145, and 160 * 9 / 16 gives 90.
        int previewHeight = UiHelper.dpToPx(this, previewWidth * 9 / 16);
        preview.addView(lookBackdrop, new LinearLayout.LayoutParams(-1, previewHeight));
        lookPreview = preview;
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(UiHelper.dpToPx(this, previewWidth), -2);
        previewParams.leftMargin = UiHelper.dpToPx(this, 12);
        previewParams.rightMargin = UiHelper.dpToPx(this, 12);
        previewParams.topMargin = UiHelper.dpToPx(this, 4);
        previewParams.bottomMargin = UiHelper.dpToPx(this, 8);
        body.addView(preview, previewParams);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(-1, 0);
        bodyParams.weight = 1.0F;
        content.addView(body, bodyParams);
        // Help strip with room for three lines of the focused row's detailed help.
        TextView help = UiHelper.createTextView(this, "", 15.0F, -3228493);
        help.setMaxLines(3);
        help.setGravity(48);
        help.setPadding(UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 6), UiHelper.dpToPx(this, 12), 0);
        helpStrip = help;
        content.addView(help, new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 57)));
        View divider = new View(this);
        divider.setBackgroundColor(UiHelper.getHighlightColor());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 1));
        dividerParams.leftMargin = UiHelper.dpToPx(this, 12);
        dividerParams.rightMargin = UiHelper.dpToPx(this, 12);
        content.addView(divider, dividerParams);
        String navRows = getString(R.string.settings_nav_rows);
        TextView navHint = UiHelper.createTextView(this, navRows, 14.0F, -3228493);
        navHint.setPadding(UiHelper.dpToPx(this, 12), 0, UiHelper.dpToPx(this, 12), 0);
        hint = navHint;
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 32), content, navHint);
        // Short-lived message overlay at bottom centre (gravity 81), 50 dp above the edge, hidden
        // until showMessage shows it.
        TextView toast = UiHelper.createTextView(this, "", 16.0F, -2577);
        toast.setPadding(UiHelper.dpToPx(this, 22), UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 22), UiHelper.dpToPx(this, 12));
        toast.setBackground(UiHelper.createCardBackground(this, UiHelper.getFocusColor(), false, 0, 12));
        toast.setVisibility(8);
        message = toast;
        FrameLayout.LayoutParams toastParams = new FrameLayout.LayoutParams(-2, -2, 81);
        toastParams.bottomMargin = UiHelper.dpToPx(this, 50);
        root.addView(toast, toastParams);
        // root is focusable in touch mode and takes focus, so no rail item or row holds focus
        // until something is opened.
        setContentView(root);
        root.requestFocus();
    }

    /**
     * Rebuilds the rail from categories. Items are added to railItems in category order, so the
     * index given to each item's focus callback and key listener matches its position in both
     * categories and railItems.
     */
    public final void buildRail() {
        rail.removeAllViews();
        ArrayList<View> items = this.railItems;
        items.clear();
        LinearLayout brandHeader = UiHelper.createBrandHeader(this, 32.0F);
        LinearLayout.LayoutParams brandParams = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 58));
        brandParams.leftMargin = UiHelper.dpToPx(this, 12);
        brandParams.bottomMargin = UiHelper.dpToPx(this, 13);
        rail.addView(brandHeader, brandParams);
        View divider = new View(this);
        divider.setBackgroundColor(UiHelper.getHighlightColor());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 1));
        dividerParams.leftMargin = UiHelper.dpToPx(this, 12);
        dividerParams.rightMargin = UiHelper.dpToPx(this, 12);
        dividerParams.bottomMargin = UiHelper.dpToPx(this, 13);
        rail.addView(divider, dividerParams);
        Iterator iterator = categories.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            OptionItem category = (OptionItem) iterator.next();
            LinearLayout item = new LinearLayout(this);
            item.setGravity(16);
            item.setPadding(UiHelper.dpToPx(this, 14), 0, UiHelper.dpToPx(this, 10), 0);
            item.setFocusable(true);
            item.setClickable(true);
            // StateListDrawable uses the first state that matches, so a focused item shows the
            // focus color even when it is also the activated one.
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_focused}, UiHelper.createCardBackground(this, UiHelper.getFocusColor(), false, 0, 12));
            background.addState(new int[]{android.R.attr.state_activated}, UiHelper.createCardBackground(this, UiHelper.getFillColor(), false, 0, 12));
            background.addState(new int[0], UiHelper.createCardBackground(this, 0, false, 0, 12));
            item.setBackground(background);
            ImageView icon = new ImageView(this);
            // category.order is used as the icon's image resource.
            icon.setImageResource(category.order);
            icon.setColorFilter(UiHelper.getStrokeColor());
            item.addView(icon, new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 22), UiHelper.dpToPx(this, 22)));
            TextView label = UiHelper.createTextView(this, category.title, 18.0F, -2577);
            label.setTypeface(UiHelper.mediumTypeface);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-1, -1);
            labelParams.leftMargin = UiHelper.dpToPx(this, 12);
            item.addView(label, labelParams);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 49));
            itemParams.bottomMargin = UiHelper.dpToPx(this, 5);
            rail.addView(item, itemParams);
            items.add(item);
            UiHelper.setFocusScale(item, 1.04F, new SettingsCallback(this, index), 4);
            item.setOnClickListener(new app.melsavik.ClickHandler(3, this));
            item.setOnKeyListener(new DpadKeyListener(this, index, 4));
            index++;
        }
    }

    /**
     * The tracked row press sees each key event first; when handlePressedKey consumes the event,
     * normal dispatch is skipped.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return handlePressedKey(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Bumping row.generation makes any load already in flight skip this row in onValuesLoaded, and
     * busyCount holds off scheduleRefresh until the count drops. The work reaches TaskDispatcher
     * through a SettingsCommand that names the method to call.
     */
    public final void dispatchAction(SettingRowHolder row, Action apply) {
        row.generation++;
        busyCount++;
        // OEM-backed settings go through runOem, all others through run.
        (isSpecialKey(row.setting)
                ? new SettingsCommand(1, TaskDispatcher.INSTANCE, TaskDispatcher.class, "runOem", "runOem(Lkotlin/jvm/functions/Function0;)V", 0, 0, 14)
                : new SettingsCommand(1, TaskDispatcher.INSTANCE, TaskDispatcher.class, "run", "run(Lkotlin/jvm/functions/Function0;)V", 0, 0, 15))
                .invoke(new ActionTask2(row, apply, this));
    }

    /**
     * A confirmation dialog appears only when HomeSupport returns a text for the chosen value and
     * that value differs from the current one. Reselecting the current option, or choosing an
     * option without such text, applies it at once.
     */
    public final void selectOption(SettingRowHolder row, Choice choice, Option option) {
        DialogActionTask applyOption = new DialogActionTask(row, option, this, choice);
        String confirmText = HomeSupport.getOptionLabel(this, choice, option.value);
        if (confirmText != null && !Intrinsics.areEqual(row.info.value, option.value)) {
            showConfirm(row, option.label, confirmText, applyOption);
            return;
        }
        applyOption.invoke();
    }

    /**
     * helpStrip is assigned in buildLayout, so the null check covers calls made before any layout
     * exists.
     */
    public final void clearHelp() {
        TextView view = helpStrip;
        if (view != null) {
            view.setText("");
        }
    }

    /**
     * Builds on createDialog, so any open dialog is dismissed and this one becomes the tracked
     * dialog. Cancel only dismisses, while confirm dismisses and then runs onConfirm. Each
     * button's key listener is given the other button.
     */
    public final void showConfirm(SettingRowHolder row, String title, String text, Action onConfirm) {
        Pair created = createDialog(title, row);
        Dialog confirmDialog = (Dialog) created.getFirst();
        LinearLayout layout = (LinearLayout) created.getSecond();
        TextView body = UiHelper.createTextView(this, text, 18.0F, -3228493);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(-1, -2);
        bodyParams.bottomMargin = UiHelper.dpToPx(this, 24);
        layout.addView(body, bodyParams);
        LinearLayout buttons = new LinearLayout(this);
        String cancelLabel = getString(R.string.common_cancel);
        View cancel = createButton(cancelLabel);
        String confirmLabel = getString(R.string.common_confirm);
        View confirm = createButton(confirmLabel);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, UiHelper.dpToPx(this, 54));
        cancelParams.weight = 1.0F;
        cancelParams.rightMargin = UiHelper.dpToPx(this, 10);
        buttons.addView(cancel, cancelParams);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, UiHelper.dpToPx(this, 54));
        confirmParams.weight = 1.0F;
        buttons.addView(confirm, confirmParams);
        layout.addView(buttons);
        cancel.setOnClickListener(new DismissClickListener(confirmDialog, 1));
        confirm.setOnClickListener(new DismissAndRunListener(confirmDialog, onConfirm, 2));
        cancel.setOnKeyListener(new FocusKeyListener(confirm, 0));
        confirm.setOnKeyListener(new FocusKeyListener(cancel, 1));
        confirmDialog.show();
        // Once the dialog is shown, its window width is fixed at 560 dp with wrap-content height.
        Window window = confirmDialog.getWindow();
        if (window != null) {
            window.setLayout(UiHelper.dpToPx(this, 560), -2);
        }
        // Cancel starts with focus, so an immediate select press dismisses the dialog without
        // running onConfirm.
        cancel.requestFocus();
    }

    /**
     * Focusable, clickable label styled as a dialog button, with a small focus scale.
     */
    public final TextView createButton(String label) {
        TextView view = UiHelper.createTextView(this, label, 20.0F, -2577);
        view.setFocusable(true);
        view.setClickable(true);
        view.setGravity(16);
        view.setPadding(UiHelper.dpToPx(this, 18), 0, UiHelper.dpToPx(this, 18), 0);
        view.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
        UiHelper.setFocusScale(view, 1.02F, null, 28);
        return view;
    }

    /**
     * Rebuilds the list for the top frame of navStack. Held slider values are sent first,
     * generation is bumped so in-flight loads for the old rows are ignored, and refreshPending is
     * reset. Every setting row starts hidden and shows a dash until a snapshot binds it. awaiting
     * decides whether the load that follows moves focus into the list.
     */
    public final void populateList(String focusId, boolean awaiting) {
        clearHelp();
        cancelAllPending();
        this.awaitingSelection = awaiting;
        generation++;
        refreshPending = false;
        ArrayList<SettingRowHolder> rows = this.rows;
        rows.clear();
        list.removeAllViews();
        ArrayList<PageFrame> stack = navStack;
        PageFrame frame = (PageFrame) CollectionsKt.last(stack);
        updateLookPreview();
        heading.setText(frame.page.label);
        String crumbs;
        // At depth one the breadcrumb is the projector label. Deeper, it joins the settings title,
        // the category title and the labels of every frame between the first and the last. For a
        // stack of A, B, C, the frames after the first are B and C, the last is dropped, and the
        // trail reads settings / category / B.
        if (stack.size() == 1) {
            crumbs = getString(R.string.settings_projector);
        } else {
            List prefix = ArraysKt.asList(new String[]{getString(R.string.home_settings), ((OptionItem) categories.get(selectedIndex)).title});
            List frames = CollectionsKt.drop(stack, 1);
            int count = frames.size() - 1;
            Iterable parents = CollectionsKt.take(frames, count < 0 ? 0 : count);
            ArrayList labels = new ArrayList<>(CollectionUtils.sizeOrDefault(parents));
            for (PageFrame parent : (Iterable<PageFrame>) parents) {
                labels.add(parent.page.label);
            }
            crumbs = CollectionUtils.joinToString(CollectionUtils.plus(prefix, labels), "  /  ", null, null, null, 62);
        }
        breadcrumb.setText(crumbs);
        for (Object item : frame.page.items) {
            Setting setting = (Setting) item;
            // Headers become labels tagged with their id so onValuesLoaded can find them; they get
            // no holder in rows.
            if (setting instanceof Header) {
                Header header = (Header) setting;
                TextView label = UiHelper.createLabel(this, header.title);
                label.setPadding(UiHelper.dpToPx(this, 14), UiHelper.dpToPx(this, 6), 0, 0);
                label.setTag(header.id);
                Util.addViewWithSize(-1, UiHelper.dpToPx(this, 33), list, label);
                continue;
            }
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(0);
            container.setGravity(16);
            container.setMinimumHeight(UiHelper.dpToPx(this, 63));
            container.setPadding(UiHelper.dpToPx(this, 18), UiHelper.dpToPx(this, 10), UiHelper.dpToPx(this, 18), UiHelper.dpToPx(this, 10));
            container.setFocusable(true);
            container.setClickable(true);
            container.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
            // Stays hidden (8 is GONE) until bindRow applies a visible snapshot.
            container.setVisibility(8);
            container.setContentDescription(setting.getTitle());
            LinearLayout labels = new LinearLayout(this);
            labels.setOrientation(1);
            LinearLayout titleRow = new LinearLayout(this);
            titleRow.setGravity(16);
            TextView titleView = UiHelper.createTextView(this, setting.getTitle(), 20.0F, -2577);
            titleView.setTypeface(UiHelper.mediumTypeface);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -2);
            titleParams.weight = 1.0F;
            titleRow.addView(titleView, titleParams);
            // The badge comes from the ordinal of the declared support: ordinal 1 shows the beta
            // text, ordinal 3 the OEM text, and any other ordinal shows no badge.
            int ordinal = setting.getSupport().ordinal();
            String badgeText;
            if (ordinal != 1) {
                if (ordinal != 3) {
                    badgeText = null;
                } else {
                    badgeText = getString(R.string.apps_settings_oem);
                }
            } else {
                badgeText = getString(R.string.apps_beta);
            }
            if (badgeText != null) {
                TextView badge = UiHelper.createTextView(this, badgeText, 11.0F, UiHelper.getStrokeColor());
                badge.setPadding(UiHelper.dpToPx(this, 7), UiHelper.dpToPx(this, 4), UiHelper.dpToPx(this, 7), UiHelper.dpToPx(this, 4));
                badge.setBackground(UiHelper.createCardBackground(this, UiHelper.getFocusColor(), false, 6, 4));
                LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
                badgeParams.leftMargin = UiHelper.dpToPx(this, 10);
                titleRow.addView(badge, badgeParams);
            }
            labels.addView(titleRow);
            TextView summary = UiHelper.createTextView(this, "", 15.0F, -3228493);
            summary.setMaxLines(2);
            summary.setVisibility(8);
            LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(-1, -2);
            summaryParams.topMargin = UiHelper.dpToPx(this, 5);
            labels.addView(summary, summaryParams);
            LinearLayout.LayoutParams labelsParams = new LinearLayout.LayoutParams(0, -2);
            labelsParams.weight = 1.0F;
            container.addView(labels, labelsParams);
            TextView value = UiHelper.createTextView(this, "\u2014", 17.0F, -3228493);
            value.setGravity(8388629);
            value.setMaxLines(2);
            ProgressBar progressBar;
            Switch switchView;
            if (setting instanceof SliderSetting) {
                LinearLayout column = new LinearLayout(this);
                column.setOrientation(1);
                column.setPadding(UiHelper.dpToPx(this, 18), 0, 0, 0);
                column.addView(value, new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 25)));
                progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                SliderSetting slider = (SliderSetting) setting;
                // The bar spans max minus min, floored at 1, so a slider whose max is equal to or
                // below min still has a positive range.
                int range = slider.max - slider.min;
                if (range < 1) {
                    range = 1;
                }
                progressBar.setMax(range);
                progressBar.setProgressTintList(ColorStateList.valueOf(UiHelper.getPanelColor()));
                progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(UiHelper.getHighlightColor()));
                progressBar.setFocusable(false);
                column.addView(progressBar, new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 12)));
                container.addView(column, new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 185), -2));
                switchView = null;
            } else if (setting instanceof ToggleSetting) {
                LinearLayout column = new LinearLayout(this);
                column.setGravity(8388629);
                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, -2);
                valueParams.weight = 1.0F;
                valueParams.rightMargin = UiHelper.dpToPx(this, 12);
                column.addView(value, valueParams);
                switchView = new Switch(this);
                // The switch only mirrors the value. It takes no focus, clicks or touches and is
                // hidden from accessibility (2 is IMPORTANT_FOR_ACCESSIBILITY_NO); the row
                // container handles input, and its content description carries the value.
                switchView.setFocusable(false);
                switchView.setClickable(false);
                switchView.setEnabled(false);
                switchView.setShowText(false);
                switchView.setThumbTintList(ColorStateList.valueOf(-2577));
                switchView.setTrackTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]},
                        new int[]{UiHelper.getPanelColor(), UiHelper.getHighlightColor()}));
                switchView.setImportantForAccessibility(2);
                column.addView(switchView, new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 48), UiHelper.dpToPx(this, 32)));
                container.addView(column, new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 185), -2));
                progressBar = null;
            } else {
                // Info rows get a wider value column, 240 dp instead of 185.
                int valueWidth = UiHelper.dpToPx(this, setting instanceof Info ? 240 : 185);
                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(valueWidth, -2);
                valueParams.leftMargin = UiHelper.dpToPx(this, 12);
                container.addView(value, valueParams);
                progressBar = null;
                switchView = null;
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.bottomMargin = UiHelper.dpToPx(this, 8);
            list.addView(container, rowParams);
            SettingRowHolder row = new SettingRowHolder(this, setting, container, value, progressBar, switchView, summary);
            rows.add(row);
            // Focus changes, clicks and key events all arrive together with this row's holder.
            UiHelper.setFocusScale(container, 0.0F, new ListFiller(this, row, setting, container, 1), 14);
            container.setOnClickListener(new ClickHandler(this, row, 4));
            container.setOnKeyListener(new ActionKeyListener(this, row, 1));
        }
        // Returns to the top of the list. A focus target is passed only in awaiting mode, where a
        // null focusId falls back to the frame's remembered id.
        scroll.scrollTo(0, 0);
        String target;
        if (awaiting) {
            if (focusId == null) {
                target = frame.focusId;
                if (target == null) {
                    target = "";
                }
            } else {
                target = focusId;
            }
        } else {
            target = null;
        }
        scheduleRefresh(target);
    }

    /**
     * Asks for focus to move into the list. If a full load has already been applied, focus moves
     * now to the top frame's remembered row; otherwise awaitingSelection stays set and
     * onValuesLoaded moves focus when the load lands.
     */
    public final void flushPending() {
        awaitingSelection = true;
        if (refreshPending) {
            awaitingSelection = false;
            PageFrame frame = (PageFrame) CollectionsKt.lastOrNull(navStack);
            String id;
            if (frame == null || (id = frame.focusId) == null) {
                id = "";
            }
            focusRow(id, null);
        }
    }

    // Completes a row press on key up, unless the press was consumed or cancelled.
    public final boolean handlePressedKey(KeyEvent event) {
        SettingRowHolder row = this.pressedRow;
        if (row != null) {
            View container = row.container;
            // Only events belonging to the same press, with the same key code and down time, are
            // considered.
            if (event.getKeyCode() == pressedKeyCode && event.getDownTime() == pressedDownTime) {
                // On key up (action 1) the press ends. The click fires only if nothing consumed
                // the press, the key was not cancelled, the row still has focus and no dialog is
                // open. The up event is consumed either way.
                if (event.getAction() == 1) {
                    boolean fire = !keyHandled && !event.isCanceled() && container.hasFocus() && this.dialog == null;
                    this.pressedRow = null;
                    if (fire) {
                        container.performClick();
                    }
                    return true;
                }
                // Down and repeat events of the press are consumed only once keyHandled is set.
                return keyHandled;
            }
        }
        return false;
    }

    /**
     * Drops the scheduled run for this row and flushes any held value. A held slider value is
     * written into the row's snapshot and sent at once through dispatchAction. A held value on a
     * row whose setting is not a slider is discarded.
     */
    public final void cancelPendingRun(SettingRowHolder row) {
        TaskRunnable pending = row.pendingTask;
        if (pending != null) {
            TaskDispatcher.mainHandler.removeCallbacks(pending);
        }
        SliderSetting slider = null;
        row.pendingTask = null;
        Integer pendingValue = row.pendingValue;
        if (pendingValue != null) {
            int value = pendingValue;
            row.pendingValue = null;
            Setting setting = row.setting;
            if (setting instanceof SliderSetting) {
                slider = (SliderSetting) setting;
            }
            if (slider != null) {
                row.info = Snapshot.copy(row.info, pendingValue, null, null, null, 61);
                dispatchAction(row, new ActionDispatcher(slider, value, 3));
            }
        }
    }

    public final void cancelAllPending() {
        // Iterates over a copy, so rows can change while held values are sent without disturbing
        // the loop.
        Iterator iterator = CollectionsKt.toList(rows).iterator();
        while (iterator.hasNext()) {
            cancelPendingRun((SettingRowHolder) iterator.next());
        }
    }

    /**
     * Focus goes to the first visible row with settingId, then the first visible row with
     * fallbackId, then the first visible row of any kind. With no visible rows it goes to the
     * selected rail item, or nowhere if no category is selected.
     */
    public final void focusRow(String settingId, String fallbackId) {
        ArrayList<SettingRowHolder> rows = this.rows;
        int size = rows.size();
        SettingRowHolder target = null;
        int i = 0;
        while (i < size) {
            SettingRowHolder row = rows.get(i);
            i++;
            if (Intrinsics.areEqual(row.setting.getId(), settingId) && row.container.getVisibility() == 0) {
                target = row;
                break;
            }
        }
        if (target == null) {
            if (fallbackId != null) {
                int j = 0;
                while (j < size) {
                    SettingRowHolder row = rows.get(j);
                    j++;
                    if (Intrinsics.areEqual(row.setting.getId(), fallbackId) && row.container.getVisibility() == 0) {
                        target = row;
                        break;
                    }
                }
            }
            if (target == null) {
                int k = 0;
                while (k < size) {
                    SettingRowHolder row = rows.get(k);
                    k++;
                    if (row.container.getVisibility() == 0) {
                        target = row;
                        break;
                    }
                }
            }
        }
        if (target != null) {
            target.container.requestFocus();
            return;
        }
        View view = (View) CollectionsKt.getOrNull(railItems, selectedIndex);
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * Whatever the request or result code, a background task holding the application context and
     * this activity runs through runOnIo.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context applicationContext = getApplicationContext();
        TaskDispatcher.runOnIo(new BackgroundTask(applicationContext, this, 1));
    }

    /**
     * Back closes the screen when the rail has focus or nothing is open. From the list it first
     * sends held values. It then pops one page and rebuilds the parent in awaiting mode, so focus
     * returns to the row remembered in its frame; at the root page it moves focus back to the
     * rail.
     */
    @Override
    public final void onBackPressed() {
        ArrayList<View> items = this.railItems;
        if (!items.isEmpty()) {
            ArrayList<PageFrame> stack = navStack;
            if (!stack.isEmpty()) {
                boolean isRailFocused = false;
                int size = items.size();
                int i = 0;
                while (i < size) {
                    View item = items.get(i);
                    i++;
                    if (item.hasFocus()) {
                        isRailFocused = true;
                        break;
                    }
                }
                if (isRailFocused) {
                    finish();
                    return;
                }
                cancelAllPending();
                if (stack.size() > 1) {
                    stack.remove(CollectionsKt.getLastIndex(stack));
                    populateList(((PageFrame) CollectionsKt.last(stack)).focusId, true);
                    return;
                }
                returnToRail();
                return;
            }
        }
        finish();
    }

    /**
     * The layout is built before the initial load. That load uses runTask without the timeout
     * path, and the saved state is handed to its DispatchCallback.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setImmersiveStatusBar(this);
        buildLayout();
        String title = getString(R.string.home_settings);
        runTask(title, new SettingsTask2(this, 0), false, new DispatchCallback(this, savedInstanceState, 15));
    }

    /**
     * Dismisses the open dialog and removes all three main-handler runnables, so none of them runs
     * against a destroyed activity.
     */
    @Override
    public final void onDestroy() {
        clearHelp();
        pressedRow = null;
        Dialog current = this.dialog;
        if (current != null) {
            current.dismiss();
        }
        Handler handler = TaskDispatcher.mainHandler;
        handler.removeCallbacks(hideMessageTask);
        handler.removeCallbacks(resumeTask);
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    /**
     * The category extra is matched against category ids. When a match is found, any dialog is
     * dismissed and the category opens in awaiting mode, focusing the row named by the item extra
     * or else the fallbackItem extra. With no match, the screen is left as it is.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Iterator iterator = categories.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (Intrinsics.areEqual(((OptionItem) iterator.next()).id, intent.getStringExtra("category"))) {
                break;
            }
            index++;
        }
        if (index >= 0) {
            Dialog current = this.dialog;
            if (current != null) {
                current.dismiss();
            }
            openCategory(index, true, intent.getStringExtra("item"), intent.getStringExtra("fallbackItem"));
        }
    }

    /**
     * Pausing ends the resumed state, drops the tracked press, closes the listener registered in
     * onResume, removes the resume task and sends held slider values. Any throwable from these
     * steps is rethrown unchanged through sneakyThrow.
     */
    @Override
    public final void onPause() {
        try {
            boolean interrupted = false;
            resumed = false;
            clearHelp();
            pressedRow = null;
            lifecycleCounter++;
            AutoCloseable listener = pendingLoader;
            if (listener != null) {
                if (listener instanceof AutoCloseable) {
                    listener.close();
                } else if (listener instanceof ExecutorService) {
                    ExecutorService executor = (ExecutorService) listener;
                    if (executor != ForkJoinPool.commonPool()) {
                        boolean terminated = executor.isTerminated();
                        if (!terminated) {
                            executor.shutdown();
                            while (!terminated) {
                                try {
                                    terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
                                } catch (InterruptedException e) {
                                    if (!interrupted) {
                                        executor.shutdownNow();
                                        interrupted = true;
                                    }
                                }
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                } else {
                    if (!(listener instanceof TypedArray)) {
                        throw new IllegalArgumentException();
                    }
                    ((TypedArray) listener).recycle();
                }
            }
            pendingLoader = null;
            TaskDispatcher.mainHandler.removeCallbacks(resumeTask);
            cancelAllPending();
            super.onPause();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Resuming rebuilds the UI if the theme changed while away and restores help. It posts
     * resumeTask once, removing any queued copy first, and registers the input listener that
     * onPause closes. It starts a refresh once the list exists.
     */
    @Override
    public final void onResume() {
        super.onResume();
        UiHelper.setImmersiveStatusBar(this);
        resumed = true;
        rebuildUi();
        updateHelp();
        lifecycleCounter++;
        lastAccessState = null;
        Handler handler = TaskDispatcher.mainHandler;
        handler.removeCallbacks(resumeTask);
        handler.post(resumeTask);
        pendingLoader = new TvInputRepository(this).registerListener(new SettingsTask2(this, 1));
        if (list != null) {
            scheduleRefresh(null);
        }
    }

    /**
     * Stores the open category's id under category, the same key onNewIntent reads.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        OptionItem selectedItem = (OptionItem) CollectionsKt.getOrNull(categories, selectedIndex);
        if (selectedItem != null) {
            outState.putString("category", selectedItem.id);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Losing window focus blanks the help; regaining it while resumed with no dialog restores help
     * and reloads values.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            clearHelp();
            return;
        }
        if (resumed && dialog == null) {
            updateHelp();
            scheduleRefresh(null);
        }
    }

    /**
     * Dismisses any open dialog, builds a titled card in a new dialog and makes it the tracked
     * dialog; the caller adds content and shows it. The returned pair holds the dialog and the
     * card layout.
     */
    public final Pair createDialog(String title, SettingRowHolder anchor) {
        clearHelp();
        Dialog current = this.dialog;
        if (current != null) {
            current.dismiss();
        }
        Dialog created = new Dialog(this);
        // 1 is FEATURE_NO_TITLE; the title is drawn inside the card instead.
        created.requestWindowFeature(1);
        LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(1);
        dialogLayout.setClipChildren(false);
        dialogLayout.setClipToPadding(false);
        dialogLayout.setPadding(UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 26), UiHelper.dpToPx(this, 28), UiHelper.dpToPx(this, 26));
        dialogLayout.setBackground(UiHelper.createCardBackground(this, UiHelper.getFillColor(), false, 0, 12));
        TextView titleView = UiHelper.createTextView(this, title, 26.0F, -2577);
        titleView.setTypeface(UiHelper.mediumTypeface);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        titleParams.bottomMargin = UiHelper.dpToPx(this, 24);
        dialogLayout.addView(titleView, titleParams);
        created.setContentView(dialogLayout);
        Window window = created.getWindow();
        if (window != null) {
            // A transparent window background lets the card's own background show; flag 2 below is
            // FLAG_DIM_BEHIND, dimmed to 0.7.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        Window window1 = created.getWindow();
        if (window1 != null) {
            window1.addFlags(2);
        }
        Window window2 = created.getWindow();
        if (window2 != null) {
            window2.setDimAmount(0.7F);
        }
        // Dismissal is handled together with the anchor row.
        created.setOnDismissListener(new DismissListener(this, created, anchor, 2));
        this.dialog = created;
        return new Pair(created, dialogLayout);
    }

    /**
     * Reads a setting's current state into a snapshot on the calling thread. A hidden setting
     * returns a snapshot that is not visible. A declared UNAVAILABLE support, a false result from
     * HomeSupport.isAutofocusAvailable, or any throwable from the reads yields
     * unavailableSnapshot.
     */
    public final Snapshot resolveValue(Setting setting) {
        try {
            if (!(Boolean) setting.getVisible().invoke()) {
                return new Snapshot(false, null, null, null, 62);
            }
            SupportLevel declared = setting.getSupport();
            SupportLevel unavailable = SupportLevel.UNAVAILABLE;
            if (declared != unavailable && HomeSupport.isAutofocusAvailable(setting)) {
                SupportLevel support = HomeSupport.getEffectiveSupport(setting);
                String summary = null;
                Snapshot snapshot;
                if (support == unavailable) {
                    snapshot = unavailableSnapshot();
                } else if (setting instanceof ToggleSetting) {
                    Boolean value = (Boolean) ((ToggleSetting) setting).get.invoke();
                    if (value != null) {
                        String string = getString(value.booleanValue() ? R.string.common_on : R.string.common_off);
                        snapshot = new Snapshot(true, value, null, string, 52);
                    } else {
                        snapshot = unavailableSnapshot();
                    }
                } else if (setting instanceof Choice) {
                    // A Choice shows the label of the option whose value matches. A value with no
                    // matching option is formatted by apps_settings_custom, so options 0, 1 and 2
                    // with value 5 give that text with 5. A null value or an empty option list is
                    // unavailable.
                    List options = (List) ((Choice) setting).options.invoke();
                    Integer value = (Integer) ((Choice) setting).get.invoke();
                    if (value != null && !options.isEmpty()) {
                        Iterator iterator = options.iterator();
                        Object found;
                        do {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            }
                            found = iterator.next();
                        } while (((Option) found).value != value.intValue());
                        Option option = (Option) found;
                        String label;
                        if (option == null || (label = option.label) == null) {
                            label = getString(R.string.apps_settings_custom, value);
                        }
                        snapshot = new Snapshot(true, value, options, label, 48);
                    } else {
                        snapshot = unavailableSnapshot();
                    }
                } else if (setting instanceof SliderSetting) {
                    Number number = (Integer) ((SliderSetting) setting).get.invoke();
                    if (number != null) {
                        int intValue = number.intValue();
                        Integer value = intValue;
                        // format turns the raw slider value into display text.
                        String text = (String) ((SliderSetting) setting).format.invoke(intValue);
                        snapshot = new Snapshot(true, value, null, text, 52);
                    } else {
                        snapshot = unavailableSnapshot();
                    }
                } else if (setting instanceof Info) {
                    String text = (String) ((Info) setting).value.invoke();
                    if (text != null) {
                        snapshot = new Snapshot(true, null, null, text, 54);
                    } else {
                        snapshot = unavailableSnapshot();
                    }
                } else if (setting instanceof PageSetting) {
                    String text = "".concat("   \u203a");
                    snapshot = new Snapshot(true, null, null, text, 54);
                } else if (setting instanceof app.settings2.Action) {
                    snapshot = new Snapshot(true, null, null, "\u203a", 54);
                } else {
                    if (!(setting instanceof Header)) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    snapshot = new Snapshot(true, null, null, null, 62);
                }
                // Support already set on the snapshot wins, otherwise HomeSupport's effective
                // support is used. The summary prefers HomeSupport's item summary, then the OEM
                // summary for OEM_SCREEN support, and otherwise stays empty.
                SupportLevel own = snapshot.support;
                SupportLevel effective = own == null ? support : own;
                String itemSummary = HomeSupport.getItemSummary(this, setting, support);
                return Snapshot.copy(snapshot, null, null, effective,
                        itemSummary == null ? support == SupportLevel.OEM_SCREEN ? getString(R.string.apps_settings_oem_summary) : summary : itemSummary,
                        15);
            }
            return unavailableSnapshot();
        } catch (Throwable e) {
            return unavailableSnapshot();
        }
    }

    /**
     * Starts a value load for the top page, or defers it. A load starts only when nothing is busy
     * and nextRefreshTime has passed. It takes a new request id and records each row's generation,
     * so onValuesLoaded can skip rows changed in the meantime.
     */
    public final void scheduleRefresh(String focusId) {
        ArrayList<PageFrame> stack = navStack;
        if (!stack.isEmpty()) {
            if (busyCount <= 0 && SystemClock.uptimeMillis() >= nextRefreshTime) {
                int currentGeneration = this.generation;
                int requestId = requestCounter + 1;
                requestCounter = requestId;
                OptionGroup page = ((PageFrame) CollectionsKt.last(stack)).page;
                ArrayList<SettingRowHolder> rows = this.rows;
                int capacity = MapsKt.mapCapacity(CollectionUtils.sizeOrDefault(rows));
                // Presized from the row count, with a floor of 16 entries.
                LinkedHashMap itemGenerations = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                int size = rows.size();
                int i = 0;
                while (i < size) {
                    SettingRowHolder row = rows.get(i);
                    i++;
                    itemGenerations.put(row.setting.getId(), row.generation);
                }
                // Pages whose key is one of the five category prefixes load as a whole through
                // postDelayed with 8000 ms, handled in mode 0.
                if (ArraysKt.toSet(new String[]{"picture", "projection", "sound", "inputs", "oem"}).contains(page.key)) {
                    TaskDispatcher.postDelayed(8000L, new DispatchTask2(page, this, 27),
                            new TimeoutOrResultHandler(this, currentGeneration, requestId, page, focusId, itemGenerations, 0));
                    return;
                }
                // On other pages the whole page loads through runOnIo. Items matching isSpecialKey
                // also go through a second postDelayed with 8000 ms in mode 1, under the same
                // request id.
                ArrayList specialItems = new ArrayList<>();
                for (Object item : page.items) {
                    if (isSpecialKey((Setting) item)) {
                        specialItems.add(item);
                    }
                }
                TaskDispatcher.runOnIo(new SettingsMapLoader(page, this, currentGeneration, requestId, focusId, itemGenerations));
                if (!specialItems.isEmpty()) {
                    TaskDispatcher.postDelayed(8000L, new DispatchTask2(specialItems, this, 29),
                            new TimeoutOrResultHandler(this, currentGeneration, requestId, page, focusId, itemGenerations, 1));
                    return;
                }
            } else {
                // Deferred path: the focus id is kept in pendingItem, and refreshRunnable is
                // re-posted for the time left until nextRefreshTime, at least 1 ms. With 300 ms
                // left it runs after 300 ms; while busyCount is above zero nothing is posted.
                if (focusId != null) {
                    this.pendingItem = focusId;
                }
                Handler handler = TaskDispatcher.mainHandler;
                handler.removeCallbacks(refreshRunnable);
                if (busyCount == 0) {
                    long delay = nextRefreshTime - SystemClock.uptimeMillis();
                    handler.postDelayed(refreshRunnable, delay < 1L ? 1L : delay);
                }
            }
        }
    }

    /**
     * Applies row.info to the views: visibility, dimming to 0.45 alpha when unavailable, display
     * text, subtitle, switch and bar state, and the accessibility description. The hint is
     * refreshed only for the focused row.
     */
    public final void bindRow(SettingRowHolder row) {
        View container = row.container;
        Setting setting = row.setting;
        ProgressBar progressBar = row.progressBar;
        boolean visible = row.info.visible;
        container.setVisibility(visible ? 0 : 8);
        SupportLevel support = supportOf(row);
        SupportLevel unavailable = SupportLevel.UNAVAILABLE;
        container.setAlpha(support == unavailable ? 0.45F : 1.0F);
        row.titleView.setText(row.info.display);
        updateSubtitle(row);
        Switch switchView = row.toggle;
        if (switchView != null) {
            // Checked only for an exact Boolean.TRUE; null or any other value shows as off.
            switchView.setChecked(Intrinsics.areEqual(row.info.value, Boolean.TRUE));
            switchView.setVisibility(supportOf(row) == unavailable ? 8 : 0);
        }
        if (progressBar != null) {
            progressBar.setVisibility(supportOf(row) != unavailable ? 0 : 8);
        }
        if (progressBar != null) {
            int tint;
            // Bars on rows that cannot be changed use the plain text color instead of the panel
            // color.
            if (!isSelectable(row)) {
                tint = -3228493;
            } else {
                tint = UiHelper.getPanelColor();
            }
            progressBar.setProgressTintList(ColorStateList.valueOf(tint));
        }
        // Progress is value minus min, clamped to the bar's range, and a missing value counts as
        // min. With min 10, max 60 and value 35, the bar shows 25 of 50.
        if (setting instanceof SliderSetting && progressBar != null) {
            Object value = row.info.value;
            Integer current;
            if (value instanceof Integer) {
                current = (Integer) value;
            } else {
                current = null;
            }
            progressBar.setProgress(SetupUtilsKt.clamp((current != null ? current.intValue() : ((SliderSetting) setting).min) - ((SliderSetting) setting).min, 0,
                    progressBar.getMax()));
        }
        container.setContentDescription(getString(R.string.apps_pair_accessibility, setting.getTitle(), row.info.display));
        if (container.hasFocus()) {
            updateHint(row);
        }
    }

    /**
     * Help detail text is shown only for the focused row while resumed, with window focus and no
     * dialog; in every other case the strip is blanked.
     */
    public final void updateHelp() {
        SettingRowHolder focused = null;
        String helpText = null;
        if (resumed && hasWindowFocus() && this.dialog == null) {
            ArrayList<SettingRowHolder> rows = this.rows;
            int size = rows.size();
            int i = 0;
            while (i < size) {
                SettingRowHolder row = rows.get(i);
                i++;
                if (row.container.hasFocus()) {
                    focused = row;
                    break;
                }
            }
        }
        TextView view = helpStrip;
        if (focused != null) {
            Help help = focused.help;
            if (help != null) {
                helpText = help.detailText;
            }
        }
        view.setText(helpText == null ? "" : helpText);
    }

    /**
     * Immediate actions run on the main thread. A locked action is not performed and starts the
     * activation screen instead. A thrown error shows a failure message without details. Either way
     * a refresh follows. Other actions go through dispatchAction.
     */
    public final void runAction(SettingRowHolder row, app.settings2.Action item) {
        if (item.onUi) {
            try {
                boolean performed;
                if (SettingsGuard.requiresLicense(item)) {
                    performed = false;
                } else {
                    item.run.invoke(this);
                    performed = true;
                }
                if (!performed) {
                    LicenseManager.openActivation(this);
                }
            } catch (Throwable error) {
                showMessage(item.title, null);
            }
            scheduleRefresh(null);
            return;
        }
        dispatchAction(row, new DispatchTask2(item, this, 28));
    }

    /**
     * Switches to the category at index. It sends held values, marks the category's rail item,
     * clears rows, list and navStack, bumps generation and navToken, and shows the category title
     * before its page loads. The load goes through runTask, using the timeout path only for the
     * inputs category, and SettingsChoiceHandler receives the token and the focus ids.
     */
    public final void openCategory(int index, boolean awaiting, String focusId, String fallbackId) {
        clearHelp();
        cancelAllPending();
        this.selectedIndex = index;
        this.awaitingSelection = awaiting;
        updateRailActivation();
        int token = ++navToken;
        refreshPending = false;
        generation++;
        rows.clear();
        list.removeAllViews();
        navStack.clear();
        updateLookPreview();
        heading.setText(((OptionItem) categories.get(index)).title);
        breadcrumb.setText(R.string.settings_projector);
        OptionItem entry = (OptionItem) categories.get(index);
        runTask(entry.title, new ActionJob(7, entry), entry.id.equals("inputs"), new SettingsChoiceHandler(token, this, focusId, fallbackId, 0));
    }

    /**
     * Rethrows any throwable without declaring it. The cast to T is erased, so the original
     * throwable propagates unchanged, and the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
