/*
 * Function object that applies StringUtils.trim to its argument; invoke casts the argument to
 * String, so another type throws ClassCastException, and returns the result as a String.
 */
package app.update;

import app.collections.Query;
import app.regex.StringUtils;
import callbacks.Mapper;

public final class TrimFunction extends Query implements Mapper {
    public static final TrimFunction INSTANCE = new TrimFunction(1, StringUtils.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);

    public TrimFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object input) {
        return StringUtils.trim((String) input).toString();
    }

}
