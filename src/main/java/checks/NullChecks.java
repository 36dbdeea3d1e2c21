/*
 * Static pass-throughs to Kotlin's runtime checks. Each method hands its arguments unchanged to
 * one Intrinsics call, keeps no state and needs no call order. Several names share one target:
 * three forward to checkNotNullExpressionValue and two to checkNotNullParameter, so either name
 * has the same effect.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null and equality checks (kotlin.jvm.internal.Intrinsics) under the names the callers use.
 */
public final class NullChecks {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private NullChecks() {
    }

    /**
     * True when both are null or first.equals(second) holds; a null first never throws.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpression(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkReturned(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /**
     * Throws UninitializedPropertyAccessException naming the property, so the call never returns
     * normally.
     */
    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
