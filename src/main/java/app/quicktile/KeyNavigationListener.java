/*
 * Handles keys in one of two ways, chosen by kind. Kind 0 makes the left and right keys adjust a
 * quick panel slider: a key-down event runs a guarded step of -1 or +1, and both down and up
 * events are consumed. Any other kind drives focus and activation on the home screen tiles: the
 * center and enter keys open a tile on release or open its menu when held, the menu key opens the
 * menu, up and down move between rows, and left and right move within a row. Press timing is kept
 * across events in the LongRef and BooleanRef passed in, so one listener instance must see a key's
 * whole down, repeat and up sequence.
 */
package app.quicktile;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.callbacks.HomeRow;
import app.callbacks.HomeUpdateHandler;
import app.callbacks.ItemSpec;
import app.melsavik.ServerConfig;
import app.profiles.UiCallback;
import app.settings.IndexedAction;
import app.settings2.SliderSetting;
import app.setup.SetupUtilsKt;
import app.util.CollectionUtils;
import app.util.IndexUtils;

import io.quavero.app.R;
import io.quavero.app.ui.HomeActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.sequences.TransformingSequence;

public final class KeyNavigationListener implements View.OnKeyListener {
    public final int kind;
    public final Object item;
    public final Object row;
    public final Object state;
    public final Object timing;
    public final KeyEvent.Callback target;

    public KeyNavigationListener(KeyEvent.Callback keyCallback, Object item, Object row, Object state, Object timing, int kind) {
        this.kind = kind;
        this.target = keyCallback;
        this.item = item;
        this.row = row;
        this.state = state;
        this.timing = timing;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        int kind = this.kind;
        // Defaults to -1, meaning left or up, and is set to 1 for right or down.
        int direction = -1;
        Object timingValue = this.timing;
        Object stateValue = this.state;
        Object rowValue = this.row;
        Object itemValue = this.item;
        KeyEvent.Callback keyCallback = this.target;
        switch (kind) {
            case 0:
                QuickPanelView panel = (QuickPanelView) keyCallback;
                TileState tileState = (TileState) itemValue;
                Cell cell = (Cell) rowValue;
                Tile tile = (Tile) stateValue;
                SliderSetting slider = (SliderSetting) timingValue;
                // 21 and 22 are KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT; any other key is left
                // unhandled.
                if (keyCode != 21) {
                    if (keyCode != 22) {
                        return false;
                    }
                    direction = 1;
                }
                // Only ACTION_DOWN triggers an adjust, and key repeats arrive as down events too,
                // so holding the key keeps stepping; the up event is consumed without doing
                // anything.
                if (event.getAction() == 0) {
                    panel.runGuarded(tileState, new UiCallback(cell, panel, tile, 1), new ServerConfig(direction, slider));
                }
                return true;
            default:
                HomeActivity activity = (HomeActivity) keyCallback;
                ArrayList<HomeRow> headerList = activity.headerRows;
                HomeRow homeRow = (HomeRow) itemValue;
                ItemSpec spec = (ItemSpec) rowValue;
                // lastDownAt holds the event time of the first down and is set to -1 after a
                // release; longTriggered records that the menu has already opened during this
                // hold.
                Ref.LongRef lastDownAt = (Ref.LongRef) stateValue;
                Ref.BooleanRef longTriggered = (Ref.BooleanRef) timingValue;
                Intrinsics.checkNotNull(event);

                ArrayList<HomeRow> gridList = activity.gridRows;
                // Centre, Enter and numpad Enter open the tile; holding them opens its menu.
                if (!(keyCode != 23 && keyCode != 66 && keyCode != 160)) {
                    // The first down (repeat count 0) records the time and clears the long-press
                    // flag, and each later repeat checks whether the hold has gone on long enough.
                    if (event.getAction() == 0) {
                        if (event.getRepeatCount() == 0) {
                            lastDownAt.element = event.getEventTime();
                            longTriggered.element = false;
                        } else if (!longTriggered.element && spec.dismiss != null && (event.isLongPress() || event.getEventTime() - lastDownAt.element >= 550)) {
                            longTriggered.element = true;
                            activity.showTileMenu(spec);
                        }
                    } else if (event.getAction() == 1) {
                        // A release opens the tile only if the menu did not open, a down time is
                        // recorded, and the key was not canceled; an up event arriving after a
                        // completed press finds -1 and is ignored.
                        if (!longTriggered.element && lastDownAt.element >= 0 && !event.isCanceled()) {
                            try {
                                spec.open.invoke();
                            } catch (Throwable ignored) {
                                String string = activity.getString(R.string.apps_open_failed, spec.title);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                                Toast.makeText(activity, string, 0).show();
                            }
                        }
                        // Both values are reset so the next press starts clean.
                        lastDownAt.element = -1;
                        longTriggered.element = false;
                    }
                    // Center and enter events are always consumed, whatever their action.
                    return true;
                }
                // 82 is KEYCODE_MENU: the menu opens on release, and the key is consumed only when
                // the tile has a menu to show.
                if (keyCode == 82) {
                    if (event.getAction() == 1 && spec.dismiss != null) {
                        activity.showTileMenu(spec);
                    }
                    return spec.dismiss != null;
                } else {
                    // Arrow keys act only on ACTION_DOWN; up events and any other keys return
                    // false.
                    if (event.getAction() == 0) {
                        ArrayList<ItemSpec> arrayList = homeRow.items;
                        // If spec is not in the row, indexOf gives -1, so left finds nothing and
                        // right moves to index 0.
                        int itemIndex = arrayList.indexOf(spec);
                        switch (keyCode) {
                            // 19 is KEYCODE_DPAD_UP and keeps direction -1; 20 is
                            // KEYCODE_DPAD_DOWN and sets direction 1.
                            case 19:
                            case 20:
                                if (keyCode == 20) {
                                    direction = 1;
                                }
                                HomeRow nextRow = null;
                                // In the normal view the rows come from headerList; in the
                                // all-apps view the header row sits above the grid rows.
                                if (!activity.allApps) {
                                    // Steps through the row indices in the pressed direction; the first row with tiles is taken.
                                    Integer start = headerList.indexOf(homeRow) + direction;
                                    IndexedAction step = new IndexedAction(direction, 11);
                                    TransformingSequence indices = new TransformingSequence(new ActionJob(4, start), step, 2);
                                    HomeUpdateHandler inRange = new HomeUpdateHandler(activity, 3);
                                    Iterator it = new TransformingSequence(indices, inRange, 0).iterator();
                                    while (it.hasNext()) {
                                        HomeRow candidate = (HomeRow) headerList.get((Integer) it.next());
                                        if (!candidate.items.isEmpty()) {
                                            nextRow = candidate;
                                            break;
                                        }
                                    }
                                } else {
                                    HomeRow header = activity.headerRow;
                                    if (header == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("headerRow");
                                        throw null;
                                    }
                                    // From the header row, down goes to the first grid row and up
                                    // goes nowhere.
                                    if (homeRow == header) {
                                        HomeRow firstRow = (HomeRow) CollectionUtils.firstOrNull(gridList);
                                        nextRow = direction <= 0 ? null : firstRow;
                                    } else {
                                        // Inside the grid the focus steps to the neighbouring grid
                                        // row, and past either end getOrNull gives null.
                                        nextRow = (HomeRow) CollectionUtils.getOrNull(gridList, gridList.indexOf(homeRow) + direction);
                                        if (nextRow == null) {
                                            nextRow = activity.headerRow;
                                            if (nextRow == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("headerRow");
                                                throw null;
                                            }
                                            // Falling off the bottom goes nowhere, and falling off
                                            // the top returns to the header. For example, on grid
                                            // row 0 pressing up asks for index -1, gets null, and
                                            // lands on the header.
                                            if (direction >= 0) {
                                                nextRow = null;
                                            }
                                        }
                                    }
                                }
                                if (nextRow != null) {
                                    ArrayList<ItemSpec> itemList = nextRow.items;
                                    if (!itemList.isEmpty()) {
                                        // By default the column is kept, so moving between grid
                                        // rows stays at the same position; otherwise the target
                                        // row's remembered focusIndex is used.
                                        int targetIndex = itemIndex;
                                        if (!activity.allApps) {
                                            targetIndex = nextRow.focusIndex;
                                        } else {
                                            HomeRow header2 = activity.headerRow;
                                            if (header2 != null) {
                                                // In all-apps, moving to or from the header uses
                                                // focusIndex, while moving from grid row to grid row
                                                // keeps the column.
                                                if (homeRow == header2 || nextRow == header2) {
                                                    targetIndex = nextRow.focusIndex;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("headerRow");
                                                throw null;
                                            }
                                        }
                                        // The index is clamped into the target row; for example,
                                        // column 7 in a row of 5 items focuses index 4, and an
                                        // itemIndex of -1 focuses index 0.
                                        int index = SetupUtilsKt.clamp(targetIndex, 0, IndexUtils.lastIndex(itemList));
                                        ((ItemSpec) itemList.get(index)).view.requestFocus();
                                    }
                                }
                                // Up and down are consumed even when no row is found, so the
                                // system's own focus search does not run.
                                return true;
                            case 21:
                                ItemSpec previous = (ItemSpec) CollectionUtils.getOrNull(arrayList, itemIndex - 1);
                                // A missing neighbour or a null view leaves the focus where it is,
                                // but the key is still consumed.
                                if (previous != null && previous.view != null) {
                                    previous.view.requestFocus();
                                }
                                return true;
                            case 22:
                                ItemSpec following = (ItemSpec) CollectionUtils.getOrNull(arrayList, itemIndex + 1);
                                if (following != null && following.view != null) {
                                    following.view.requestFocus();
                                }
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
        }
    }
}
