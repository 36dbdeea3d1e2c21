/*
 * Exposes one of three element sources as a Sequence, chosen by kind; the cast in iterator() fails
 * if source does not match kind.
 */
package app.sequences;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;
import kotlin.sequences.Sequence;

public final class MultiSource implements Sequence {

    // 0 wraps an iterator, 1 a char sequence, otherwise a list.
    public final int kind;
    public final Object source;

    public MultiSource(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                // The stored iterator itself is returned, so every call shares it and a second
                // traversal continues from where the first stopped.
                return (Iterator) this.source;
            case 1:
                return StringsKt.iterator((CharSequence) this.source);
            default:
                return ((List) this.source).iterator();
        }
    }
}
