/*
 * Presents a fixed array of enum constants as a list. Size and get read the array directly, while
 * indexOf, lastIndexOf and contains find a candidate by its ordinal instead of scanning. This
 * means the array must hold each constant at the index equal to its ordinal.
 */
package app.enums;

import java.io.Serializable;

import kotlin.collections.AbstractList;
import kotlin.enums.EnumEntries;

import java.util.Iterator;

import app.collections.ArrayIterator;

public final class EnumValueList extends AbstractList implements EnumEntries, Serializable {
    public final Enum[] values;

    /**
     * Keeps the given array as it is, so later changes to that array show through this list.
     */
    public EnumValueList(Enum[] enumArr) {
        super();
        this.values = enumArr;
    }

    @Override
    public final int getSize() {
        return this.values.length;
    }

    @Override
    public final boolean contains(Object obj) {
        return (obj instanceof Enum) && indexOf(obj) >= 0;
    }

    @Override
    public final Object get(int i) {
        Enum[] enumArr = this.values;
        int length = enumArr.length;
        if (i < 0 || i >= length) {
            throw new IndexOutOfBoundsException("index: " + i + ", size: " + length);
        }
        return enumArr[i];
    }

    /**
     * Looks only at the slot at the candidate's ordinal and checks identity there, so a constant
     * of another enum type with the same ordinal gives -1. Example: an ordinal of 7 with 5 values
     * gives -1.
     */
    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        int ordinal = element.ordinal();
        Enum found = (ordinal < 0 || ordinal >= this.values.length) ? null : this.values[ordinal];
        return found == element ? ordinal : -1;
    }

    /**
     * Uses the same ordinal lookup as indexOf, so both methods always return the same index.
     */
    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        int ordinal = element.ordinal();
        Enum found = (ordinal < 0 || ordinal >= this.values.length) ? null : this.values[ordinal];
        return found == element ? ordinal : -1;
    }

    /** Walks the values by index; callers read the iterator as an ArrayIterator. */
    @Override
    public final Iterator iterator() {
        return new ArrayIterator(2, this);
    }
}
