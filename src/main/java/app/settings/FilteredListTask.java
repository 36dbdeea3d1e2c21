/*
 * Returns the list of items, filtered or extended according to kind. Kind 0 drops every Option
 * whose value is 17 unless DisplayControl.lumensMode() currently reads 17. Kind 1 returns the list
 * unchanged. Every other kind passes the list and the system default time-zone id to
 * UpdateHelper.indexOrAdd and returns whatever that call yields.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
import app.control.DisplayControl;
import app.regex.UpdateHelper;
import app.settings2.Option;
import callbacks.Action;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class FilteredListTask implements Action {
    /**
     * Selects the branch in invoke; only 0 and 1 have their own cases, so any other value, such as
     * 2 or -1, takes the time-zone branch.
     */
    public final int kind;
    /**
     * Read on every invoke; kind 1 returns this same instance rather than a copy.
     */
    public final ArrayList items;

    public FilteredListTask(int kind, ArrayList items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        ArrayList arrayList = this.items;
        switch (i) {
            case 0:
                LinkedHashMap map = OemSettings.labelResIds;
                Integer contrast = null;
                try {
                    contrast = Integer.valueOf(DisplayControl.lumensMode());
                } catch (Throwable unused) {
                }
                // The option with value 17 stays only while the current color temperature is 17.
                // A failed read counts as not 17. The filtered list is a new copy; otherwise the
                // caller's list comes back as is.
                if (contrast == null || contrast.intValue() != 17) {
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        // Each element is cast to Option, so a list holding anything else throws
                        // ClassCastException here.
                        if (((Option) next).value != 17) {
                            arrayList2.add(next);
                        }
                    }
                    arrayList = arrayList2;
                }
                return arrayList;
            case 1:
                return arrayList;
            default:
                String id = ZoneId.systemDefault().getId();
                Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                return UpdateHelper.indexOrAdd(arrayList, id);
        }
    }
}
