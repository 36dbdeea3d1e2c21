/*
 * Unchecked argument exception carrying only a message; catchable as IllegalArgumentException.
 */
package util.bits;

public final class ValueRangeException extends IllegalArgumentException {

    /*---- Constructors ----*/

    public ValueRangeException(String msg) {
        super(msg);
    }

}
