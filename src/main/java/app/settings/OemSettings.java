/*
 * Builds OEM setting entries and rewires their write callbacks. The factories take raw getters,
 * setters and a flag word, and turn bits of the flags into a support level, detail text and
 * visibility. They then hand the built entry to decorate or withCallbacks, which replace the
 * setter with a wrapper that receives the original entry. labelResIds maps mode codes to label
 * resources and is also read by ActionTask for the home summary. The list helpers turn resource
 * ids into Option lists.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import app.control.AspectControl;
import app.control.XgimiServiceManager;
import app.settings2.Choice;
import app.settings2.Option;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import app.settings2.SupportLevel;
import app.settings2.ToggleSetting;

import io.quavero.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import kotlin.Pair;
import app.util.MapUtils;
import kotlin.collections.MapsKt;

public final class OemSettings {
    /**
     * Insertion-ordered map from mode code to string resource id; it is filled once in the static
     * block and not changed afterward in this code.
     */
    public static final LinkedHashMap labelResIds;

    static {
        // Sized for the six pairs added below.
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(6));
        Integer aiMode = 3;
        Integer aiLabel = R.string.cat_oem_ai;
        Pair aiPair = new Pair(aiMode, aiLabel);
        Integer musicMode = 2;
        Integer musicLabel = R.string.cat_oem_music;
        Pair musicPair = new Pair(musicMode, musicLabel);
        Integer movieMode = 1;
        Integer movieLabel = R.string.cat_oem_movie;
        Pair moviePair = new Pair(movieMode, movieLabel);
        Integer karaokeMode = 4;
        Integer karaokeLabel = R.string.cat_oem_karaoke;
        Pair karaokePair = new Pair(karaokeMode, karaokeLabel);
        Integer sportsMode = 12;
        Integer sportsLabel = R.string.cat_oem_sports;
        Pair sportsPair = new Pair(sportsMode, sportsLabel);
        Integer standardMode = 20;
        Integer standardLabel = R.string.cat_oem_standard;
        Pair[] pairs = {aiPair, musicPair, moviePair, karaokePair, sportsPair, new Pair(standardMode, standardLabel)};
        MapUtils.putAll(pairs, linkedHashMap);
        labelResIds = linkedHashMap;
    }

    public static Choice decorate(Context context, Choice choice) {
        // Returns a copy whose setter is a DispatchCallback holding the context and the
        // undecorated choice, so the original setter stays reachable through that choice.
        return Choice.copyWithSet(choice, new DispatchCallback(context, choice, 1));
    }

    public static Choice createSetting(Context context, String id, String title, ArrayList options, callbacks.Action get, callbacks.Mapper set, String detail, callbacks.Action visible, int flags) {
        // Flag bit 32 marks the entry VERIFIED, bit 64 drops the detail text, and bit 128 swaps
        // the given visibility check for DiagSupplier(3). For example, flags 96 yields a verified
        // entry with no detail that keeps the caller's visibility check.
        SupportLevel support = (flags & 32) != 0 ? SupportLevel.VERIFIED : SupportLevel.UNTESTED;
        String detailValue = (flags & 64) != 0 ? null : detail;
        callbacks.Action visibleValue = (flags & 128) != 0 ? new DiagSupplier(3) : visible;
        // The options are wrapped in FilteredListTask and the getter in WrappedSupplier before the
        // entry is decorated.
        Choice raw = new Choice(id, title, detailValue, support, visibleValue, new FilteredListTask(1, options), new WrappedSupplier(get, 1), set);
        return decorate(context, raw);
    }

    /**
     * Each of the four supported kinds is rebuilt field for field with a SpecMapper as its writer;
     * the mapper's second argument, 0 to 3, tells which kind it wraps. Any other setting type
     * throws IllegalStateException naming its id.
     */
    public static Setting withCallbacks(Setting setting) {
        Setting settingCopyWithSet;
        if (setting instanceof Choice) {
            settingCopyWithSet = Choice.copyWithSet((Choice) setting, new SpecMapper(setting, 0));
        } else if (setting instanceof ToggleSetting) {
            SpecMapper toggleWriter = new SpecMapper(setting, 1);
            ToggleSetting toggle = (ToggleSetting) setting;
            settingCopyWithSet = new ToggleSetting(toggle.id, toggle.title, toggle.summary, toggle.support, toggle.visible, toggle.get, toggleWriter);
        } else if (setting instanceof SliderSetting) {
            SpecMapper sliderWriter = new SpecMapper(setting, 2);
            SliderSetting slider = (SliderSetting) setting;
            settingCopyWithSet = new SliderSetting(slider.id, slider.title, slider.summary, slider.support, slider.visible, slider.min, slider.max, slider.step, slider.get, sliderWriter, slider.format);
        } else {
            if (!(setting instanceof app.settings2.Action)) {
                throw new IllegalStateException(("Not an OEM write: " + setting.getId()).toString());
            }
            SpecMapper actionWriter = new SpecMapper(setting, 3);
            app.settings2.Action action = (app.settings2.Action) setting;
            settingCopyWithSet = new app.settings2.Action(action.id, action.title, action.summary, action.support, action.visible, action.confirm, action.onUi, action.summaryValue, actionWriter);
        }
        return settingCopyWithSet;
    }

    /**
     * Returns true only when awaitProxy(0L) yields a proxy and the picture-mode read gives a value
     * other than 10. A missing proxy, a failing read or a null result all give false, because the
     * exception is swallowed and aspectFlag stays null.
     */
    public static boolean isNotModelTen() {
        Number aspectFlag = null;
        try {
            if (XgimiServiceManager.instance.awaitProxy(0L) == null) {
                throw new IllegalStateException("XGIMI service unavailable");
            }
            aspectFlag = AspectControl.pictureMode();
        } catch (Throwable th) {
        }
        return aspectFlag != null && aspectFlag.intValue() != 10;
    }

    /**
     * Each pair is (value, label resource). The label is resolved now with the context, so the
     * items keep the order of the pairs and the given values.
     */
    public static ArrayList toListItems(Context context, Pair... pairs) {
        ArrayList out = new ArrayList(pairs.length);
        for (Pair pair : pairs) {
            int i = ((Number) pair.getFirst()).intValue();
            String labelResId = context.getString(((Number) pair.getSecond()).intValue());
            Intrinsics.checkNotNullExpressionValue(labelResId, "getString(...)");
            out.add(new Option(labelResId, i));
        }
        return out;
    }

    /**
     * Values come from position, not from the resource ids: ids a, b and c give options with
     * values 0, 1 and 2.
     */
    public static ArrayList resIdsToListItems(Context context, int... resId) {
        ArrayList out = new ArrayList(resId.length);
        int index = 0;
        for (int resId2 : resId) {
            int next = index + 1;
            String label = context.getString(resId2);
            Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
            out.add(new Option(label, index));
            index = next;
        }
        return out;
    }

    /**
     * Builds an action entry with OEM_SCREEN support and no detail, visibility, confirm or UI
     * callback; its summary value comes from a ScreenAction holding the given summary.
     */
    public static app.settings2.Action createOemScreen(String id, String title, String summary) {
        ScreenAction screenAction = new ScreenAction(summary, 0);
        return new app.settings2.Action(id, title, null, SupportLevel.OEM_SCREEN, null, null, null, screenAction, 180);
    }

    public static Setting createOemItem(String id, String title, callbacks.Action get, callbacks.Mapper set, String detail, callbacks.Action visible, int flags) {
        // The bits here sit one step lower than in createSetting: 16 marks VERIFIED, 32 drops the
        // detail and 64 swaps in DiagSupplier(3). The toggle is then passed through withCallbacks,
        // which replaces set with a SpecMapper wrapping this raw toggle.
        SupportLevel support = (flags & 16) != 0 ? SupportLevel.VERIFIED : SupportLevel.UNTESTED;
        String detailValue = (flags & 32) != 0 ? null : detail;
        callbacks.Action visibleValue = (flags & 64) != 0 ? new DiagSupplier(3) : visible;
        ToggleSetting raw = new ToggleSetting(id, title, detailValue, support, visibleValue, new WrappedSupplier(get, 0), set);
        return withCallbacks(raw);
    }
}
