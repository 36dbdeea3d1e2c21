/*
 * Turns a Setting into the TileState a tile shows, and owns the lazily built tile groups. resolve
 * first prepares an unavailable state, then checks visibility and three support gates in order
 * before picking a display text by setting type: chosen option label, slider format, on/off text,
 * info value or an open label. An invisible setting yields null, while a missing value, an unknown
 * type or any Exception yields the unavailable state.
 */
package app.quicktile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import checks.NullChecks;
import kotlin.Lazy;
import app.util.ByteUtils;
import app.settings.HomeSupport;
import app.settings.TvInputRepository;
import app.settings2.Action;
import app.settings2.Choice;
import app.settings2.Info;
import app.settings2.Option;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import app.settings2.SupportLevel;
import app.settings2.ToggleSetting;

import io.quavero.app.R;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.LazyKt;

/** Resolves one [Setting] to a [TileState]; null if it is not currently visible. */
public final class TileStateResolver {

    /** Tile groups built from the supported menu items on first use. */
    public final Lazy tiles;
    public final Context context;
    public final TvInputRepository provider;
    /**
     * Menu ids that ActionJob kind 1 keeps when building tiles; set to five ids in the
     * constructor.
     */
    public final Set supported;

    public TileStateResolver(@NonNull Context context) {
        this.context = context;
        this.provider = new TvInputRepository(context);

        String[] strarr = new String[]{"picture", "projection", "sound", "network", "bluetooth"};
        this.supported = ByteUtils.toSet(strarr);
        // lazy defers ActionJob kind 1 until tiles is first read, by which point context and
        // supported are set.
        ActionJob action = new ActionJob(1, this);
        this.tiles = LazyKt.lazy(action);
    }

    @Nullable
    public final TileState resolve(@NonNull Setting setting) {
        NullChecks.checkParameter(setting, "item");

        Context context = this.context;
        String string = context.getString(R.string.common_unavailable);
        NullChecks.checkReturned(string, "getString(...)");
        // Fallback built on every call: common_unavailable as display and 56, which drops value
        // and summary and leaves options empty.
        TileState unavailableSummary = new TileState(setting, SupportLevel.UNAVAILABLE, string, null, null, 56);
        try {
            // A null visible result fails unboxing with NullPointerException, which the catch
            // turns into the unavailable state.
            boolean visible = (Boolean) setting.getVisible().invoke();
            if (!visible) {
                return null;
            }
            SupportLevel unsupported = setting.getSupport();
            if (unsupported == SupportLevel.UNAVAILABLE) {
                return unavailableSummary;
            }
            if (!HomeSupport.isAutofocusAvailable(setting)) {
                return unavailableSummary;
            }
            // The effective support, not the declared one, is stored in the state and passed to
            // getItemSummary.
            SupportLevel support = HomeSupport.getEffectiveSupport(setting);
            if (support == SupportLevel.UNAVAILABLE) {
                return unavailableSummary;
            }
            String str = HomeSupport.getItemSummary(context, setting, support);
            String summary = str;
            boolean b = setting instanceof Choice;

            String display;

            Integer numObj;
            if (b) {
                List options = (List) ((Choice) setting).options.invoke();

                numObj = (Integer) ((Choice) setting).get.invoke();
                // A Choice needs a current value and at least one option; the first option whose
                // value equals it supplies the label. Example: options 0, 1, 2 with current 5, or
                // a match with a null label, show cat_custom_value with 5.
                if (numObj == null || options.isEmpty()) {
                    return unavailableSummary;
                }
                Option obj3 = null;

                Iterator iterator = options.iterator();
                while (iterator.hasNext()) {

                    Option option = (Option) iterator.next();

                    if (option.value == numObj.intValue()) {
                        obj3 = option;
                        break;
                    }
                }
                Option opt = obj3;

                if (opt != null && opt.label != null) {
                    display = opt.label;
                } else {
                    display = context.getString(R.string.cat_custom_value, numObj);
                    NullChecks.checkReturned(display, "getString(...)");
                }
                // This constructor keeps the options list, the only branch that does.
                return new TileState(setting, support, display, numObj, options, summary);
            }

            boolean b3 = setting instanceof SliderSetting;

            Integer value;

            if (b3) {

                SliderSetting slider = (SliderSetting) setting;

                value = (Integer) slider.get.invoke();
                if (value == null) {
                    return unavailableSummary;
                }
                int iIntValue = value.intValue();

                String str3 = (String) slider.format.invoke(Integer.valueOf(iIntValue));

                // 16 keeps value and summary; options stay empty.
                TileState state = new TileState(setting, support, str3, value, summary, 16);
                return state;
            }

            if (setting instanceof ToggleSetting) {

                Boolean booleanObj = (Boolean) ((ToggleSetting) setting).get.invoke();
                if (booleanObj != null) {
                    Context context2 = this.context;

                    if (booleanObj.booleanValue()) {
                        // numObj is reused here for the on or off string resource id.
                        numObj = R.string.common_on;
                    } else {
                        numObj = R.string.common_off;
                    }

                    String string2 = context2.getString(numObj);
                    NullChecks.checkReturned(string2, "getString(...)");
                    return new TileState(setting, support, string2, booleanObj, summary, 16);
                } else {
                    return unavailableSummary;
                }
            }

            boolean b2 = setting instanceof Info;

            if (b2) {
                String str5 = (String) ((Info) setting).value.invoke();
                // 24 drops the value and keeps the summary, so the text lives only in display.
                return (str5 != null) ? new TileState(setting, support, str5, null, summary, 24) : unavailableSummary;
            }

            if (setting instanceof Action) {

                int actionLabel;
                Context context3 = this.context;

                // OEM_SCREEN support shows cat_original_screen, other levels common_open.
                if (support == SupportLevel.OEM_SCREEN) {
                    actionLabel = R.string.cat_original_screen;
                } else {
                    actionLabel = R.string.common_open;
                }

                String string3 = context3.getString(actionLabel);
                NullChecks.checkReturned(string3, "getString(...)");
                return new TileState(setting, support, string3, null, summary, 24);
            }
            // Any other Setting subtype is shown as unavailable.
            return unavailableSummary;
        } catch (Exception unused) {

            // Exceptions from the setting's functions or HomeSupport calls end here; Errors are
            // not caught.
            return unavailableSummary;
        }
    }
}
