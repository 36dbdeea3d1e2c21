/*
 * Runs one of several small jobs, chosen by kind, on a payload whose type depends on that kind;
 * kinds outside 0 to 7 fall to the last branch, which expects a Choice. Each branch casts payload
 * straight to its expected type, so a kind paired with the wrong payload throws ClassCastException
 * on invoke. Kind 1 is the builder behind TileStateResolver's lazy tiles and reads that resolver's
 * context and supported ids; the other branches make one call on their payload or return a value
 * derived from it.
 */
package app.quicktile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.callbacks.FavoritesStore;
import checks.NullChecks;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.Result.Failure;
import app.lists.CollectionUtils2;
import app.util.HelpArrayBuilder;
import kotlin.collections.CollectionsKt;
import app.settings.HomeSupport;
import app.settings.TaskRunnable;
import app.settings2.Choice;
import app.settings2.OptionGroup;
import app.settings2.OptionItem;
import app.settings2.Setting;
import callbacks.Action;

import io.quavero.app.R;
import io.quavero.app.quick.QuickPanelActivity;
import io.quavero.app.quick.QuickPanelSettings;
import io.quavero.app.setup.SetupActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Small jobs selected by [kind], each working on its [payload]. */
public final class ActionJob implements Action {

    public final int kind;
    public final Object payload;

    public ActionJob(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    @NonNull
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;

        Object obj = this.payload;
        switch (i) {
            case 0:
                QuickPanelActivity panelActivity = (QuickPanelActivity) obj;

                panelActivity.showPanel();
                return unit;
            case 1:
                // Builds the tile groups in three passes: keep menu items whose id is in the
                // resolver's supported set, flatten their option groups into one list of settings,
                // then index those settings by id for the catalog lookup below.
                TileStateResolver tileStateResolver = (TileStateResolver) obj;

                Context context = tileStateResolver.context;
                ArrayList<OptionItem> menu = HomeSupport.buildMenu(context);
                ArrayList supportedItems = new ArrayList();

                for (Object item : menu) {
                    String id = ((OptionItem) item).id;

                    Set<String> set = tileStateResolver.supported;

                    if (set.contains(id)) {
                        supportedItems.add(item);
                    }
                }

                ArrayList options = new ArrayList();

                for (Object item : supportedItems) {

                    OptionItem menuItem = (OptionItem) item;

                    // Invoking an item's action produces its OptionGroup; menu order and then
                    // group order are kept in the flattened list.
                    OptionGroup optionGroup = (OptionGroup) menuItem.action.invoke();

                    CollectionsKt.addAll(options, optionGroup.items);
                }

                // The map is sized from the option count through mapCapacity, with a floor of 16.
                int mapCapacity = HelpArrayBuilder.mapCapacity(CollectionUtils2.sizeOrDefault(options));

                if (mapCapacity < 16) {
                    mapCapacity = 16;
                }

                LinkedHashMap itemsMap = new LinkedHashMap(mapCapacity);

                for (Object item : options) {
                    // When two settings share an id, the later one becomes the value, at the
                    // position where that id first appeared.
                    itemsMap.put(((Setting) item).getId(), item);
                }

                Iterable allTiles = QuickTileCatalog.allTiles;

                ArrayList merged = new ArrayList();

                // Walks the catalog in its own order; within a tile, settings follow the tile's
                // catalogIds order and ids with no setting are skipped.
                for (Object item : allTiles) {
                    Iterable catalogIds = ((QuickTileSpec) item).catalogIds;

                    ArrayList items = new ArrayList();

                    for (Object id : catalogIds) {
                        Object setting = itemsMap.get(id);
                        if (setting != null) {
                            items.add(setting);
                        }
                    }

                    // A tile whose catalogIds list is itself empty is still kept, paired with an
                    // empty list.
                    Pair holder =
                        new Pair(((QuickTileSpec) item).id, items);

                    // A tile whose catalog entries all went missing is left out.
                    if (!items.isEmpty() || ((QuickTileSpec) item).catalogIds.isEmpty()) {
                        merged.add(holder);
                    }
                }
                return merged;
            case 2:
                QuickPanelSettings panelSettings = (QuickPanelSettings) obj;

                panelSettings.openAccessibilitySettings();
                return unit;
            case 3:
                // Restarts the setup flow: sets step to WELCOME and removes finished and dismissed
                // in the setup preferences, then posts a TaskRunnable to the UI thread with either
                // Unit or a Failure.
                Activity activity = (Activity) obj;

                Object unit2;

                try {
                    Context appContext = activity.getApplicationContext();
                    NullChecks.checkReturned(appContext, "getApplicationContext(...)");
                    Context context2 = appContext.getApplicationContext();

                    SharedPreferences prefs =
                        context2.getSharedPreferences("setup", Context.MODE_PRIVATE);
                    NullChecks.checkReturned(prefs, "prefs");

                    SharedPreferences.Editor edit = prefs.edit();

                    // commit runs synchronously and reports whether the write succeeded, so a
                    // false result can become an IllegalStateException carrying the
                    // setup_restart_failed text.
                    boolean success = edit.putString("step", "WELCOME").remove("finished")
                            .remove("dismissed").commit();
                    if (!success) {
                        String failed = appContext.getString(R.string.setup_restart_failed);
                        NullChecks.checkReturned(failed, "getString(...)");
                        throw new IllegalStateException(failed.toString());
                    }

                    Unit done = Unit.INSTANCE;

                    unit2 = done;
                } catch (Throwable th) {
                    // Any Throwable from the block, including that exception, is kept as a Failure
                    // instead of being rethrown.
                    unit2 = new Failure(th);
                }
                Runnable callback2 =
                    new TaskRunnable(activity, unit2, 11);

                activity.runOnUiThread(callback2);
                // invoke itself returns Unit whether or not the reset worked; the outcome reaches
                // only the TaskRunnable.
                return Unit.INSTANCE;
            case 4:
                // Returns the payload as an Integer; a null payload passes the cast.
                return (Integer) obj;
            case 5:
                ((HttpURLConnection) obj).disconnect();
                return unit;
            case 6:
                // Returns the package names from the first list that are keys of the map; if none
                // are, it returns those from the second list, which may be empty. Order follows
                // the lists, not the map.
                Map map = (LinkedHashMap) obj;


                Iterable iterable;

                Iterable iterable2 = FavoritesStore.STREAMING_PACKAGES;

                ArrayList filtered = new ArrayList();

                for (Object element : iterable2) {
                    if (map.containsKey((String) element)) {
                        filtered.add(element);
                    }
                }

                if (!filtered.isEmpty()) {
                    iterable = filtered;
                } else {
                    Iterable iterable3 = FavoritesStore.XGIMI_PACKAGES;

                    ArrayList filtered2 = new ArrayList();

                    for (Object element2 : iterable3) {
                        if (map.containsKey((String) element2)) {
                            filtered2.add(element2);
                        }
                    }

                    iterable = filtered2;
                }
                return iterable;
            case 7:
                OptionItem menuItem = (OptionItem) obj;

                return (OptionGroup) menuItem.action.invoke();
            default:
                // Returns Pair(options(), get()) from the Choice without checking either result.
                Choice choiceSetting = (Choice) obj;


                Object obj2 = choiceSetting.options.invoke();

                Object choiceIndex = choiceSetting.get.invoke();

                return new Pair(obj2, choiceIndex);
        }
    }
}
