/*
 * Static wrappers that pass each call unchanged to kotlin.jvm.internal.Intrinsics. The pairs
 * areEqual and equalsValue, checkValue and checkExpressionNotNull, and checkParam and
 * checkParameterNotNull each reach the same Intrinsics method, so the two names behave the same.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null and equality checks (kotlin.jvm.internal.Intrinsics) under the names the callers use.
 */
public final class Checks {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static boolean equalsValue(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /**
     * When value is null, the expression text goes into the exception message.
     */
    public static void checkValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkParam(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /**
     * Intrinsics always throws here, so a caller never continues past this call even though it
     * returns void.
     */
    public static void fail(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
