/*
 * Singleton Mapper that reports whether a string has non-blank content. Its Query superclass
 * carries reference metadata for StringUtils.isNotBlank.
 */
package app.control;

import kotlin.jvm.internal.Intrinsics;
import app.collections.Query;
import app.regex.StringUtils;
import callbacks.Mapper;

public final class NotBlankPredicate extends Query implements Mapper {
    public static final NotBlankPredicate instance = new NotBlankPredicate(1, StringUtils.class, "isNotBlank", "isNotBlank(Ljava/lang/CharSequence;)Z", 1);

    @Override
    public final Object invoke(Object str) {
        // A non-String argument throws ClassCastException here, and a null argument fails the
        // check below.
        String s = (String) str;
        Intrinsics.checkNotNullParameter(s, "p0");
        return !StringUtils.isBlank(s);
    }


    public NotBlankPredicate(int i, Class cls, String str, String name, int i2) {
        super(i, cls, str, name, i2);
    }
}
