/*
 * Resolves the current values of one settings group for a page update. It keeps the group's items
 * that are not special keys and maps each id to SettingsActivity.resolveValue, in item order. It
 * then posts that map to the main handler as a DeferredPageUpdate, together with the offset,
 * limit, query and the caller's map.
 */
package app.callbacks;

import io.quavero.app.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.lists.CollectionUtils2;
import app.util.HelpArrayBuilder;
import callbacks.Action;
import kotlin.Unit;
import app.settings2.OptionGroup;
import app.settings2.Setting;

public final class SettingsMapLoader implements Action {
    public final OptionGroup $settings;
    public final SettingsActivity this$0;
    public final int $offset;
    public final int $limit;
    public final String $query;
    public final LinkedHashMap $map;

    public SettingsMapLoader(OptionGroup optionGroup, SettingsActivity settingsActivity, int i10, int i11, String str, LinkedHashMap linkedHashMap) {
        this.$settings = optionGroup;
        this.this$0 = settingsActivity;
        this.$offset = i10;
        this.$limit = i11;
        this.$query = str;
        this.$map = linkedHashMap;
    }

    @Override
    public final Object invoke() {
        int i10 = SettingsActivity.$stable;
        OptionGroup group = this.$settings;
        Iterable iterable = group.items;
        ArrayList arrayList = new ArrayList();
        for (Object next : iterable) {
            if (!SettingsActivity.isSpecialKey((Setting) next)) {
                arrayList.add(next);
            }
        }
        // The initial capacity comes from mapCapacity of the filtered count and is raised to at
        // least 16.
        int size = HelpArrayBuilder.mapCapacity(CollectionUtils2.sizeOf(arrayList));
        if (size < 16) {
            size = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(size);
        int size2 = arrayList.size();
        int i11 = 0;
        while (i11 < size2) {
            Object obj = arrayList.get(i11);
            i11++;
            Setting setting = (Setting) obj;
            // Entries follow the group's item order. A repeated id keeps its first position but
            // takes the last resolved value.
            linkedHashMap.put(setting.getId(), this.this$0.resolveValue(setting));
        }
        TaskDispatcher.mainHandler.post(new DeferredPageUpdate(linkedHashMap, this.this$0, this.$offset, this.$limit, group, this.$query, this.$map));
        return Unit.INSTANCE;
    }

}
