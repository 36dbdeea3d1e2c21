/*
 * Function object reporting whether a string is non-empty; invoke casts its argument to String and
 * returns true when its length is above zero, so a whitespace-only string counts as non-empty.
 */
package app.update;

import app.collections.Query;
import app.regex.StringUtils;
import callbacks.Mapper;

public final class IsNotEmptyFunction extends Query implements Mapper {
    public static final IsNotEmptyFunction INSTANCE = new IsNotEmptyFunction(1, StringUtils.class, "isNotEmpty", "isNotEmpty(Ljava/lang/CharSequence;)Z", 1);

    public IsNotEmptyFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object input) {
        return ((String) input).length() > 0;
    }

}
