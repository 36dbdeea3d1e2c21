package app.util;

import java.util.AbstractCollection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.ArrayIteratorKt;

/**
 * An array seen as a read-only collection, as Kotlin's arrayListOf(...) passes its arguments to
 * ArrayList; isVarargs says the array is a fresh varargs array of Object.
 */
public final class ArrayAsList extends AbstractCollection {

    public final Object[] values;
    public final boolean isVarargs;

    public ArrayAsList(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public int size() {
        return this.values.length;
    }

    @Override
    public Iterator iterator() {
        return ArrayIteratorKt.iterator(this.values);
    }

    @Override
    public Object[] toArray() {
        return CollectionsKt.copyToArrayOfAny(this.values, this.isVarargs);
    }
}
