/*
 * Two terminal operations over sequences: joining elements into a string with a separator, and
 * collecting them into a list sized by how many elements turn up.
 */
package app.sequences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.regex.UpdateHelper;
import app.settings.ActionFunction;

import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;

public abstract class SequenceUtils extends SequenceBase {

    public static String joinToString(Sequence sequence, String str, ActionFunction actionFunction, int i) {
        // Bit 32 of the mask discards the passed action function, so elements are appended without
        // it.
        if ((i & 32) != 0) {
            actionFunction = null;
        }
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        StringBuilder sb = new StringBuilder();
        sb.append((CharSequence) "");
        int i2 = 0;
        // The separator goes before every element except the first; for example, a, b, c with ", "
        // gives "a, b, c", and an empty sequence gives "".
        for (Iterator it = sequence.iterator(); it.hasNext();) {
            Object obj = it.next();
            i2++;
            if (i2 > 1) {
                sb.append((CharSequence) str);
            }
            UpdateHelper.appendValue(sb, obj, actionFunction);
        }
        sb.append((CharSequence) "");
        return sb.toString();
    }

    public static List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        // An empty sequence returns the shared EmptyList.INSTANCE, and a single element goes to
        // UpdateHelper.toSingletonList; only two or more elements allocate an ArrayList.
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return UpdateHelper.toSingletonList(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
