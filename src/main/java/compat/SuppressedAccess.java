/*
 * Looks up Throwable's public addSuppressed method once by reflection when the class loads and
 * keeps it in addSuppressedMethod, which stays null if no matching method exists.
 */
package compat;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class SuppressedAccess {

    public static final Method addSuppressedMethod;

    static {
        Method method = null;
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);

        for (Method candidate : methods) {
            if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                Class[] parameterTypes = candidate.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                // Requires exactly one parameter of type Throwable, so a method with the same name
                // but another signature is skipped.
                if (parameterTypes.length == 1 && Intrinsics.areEqual(parameterTypes[0], Throwable.class)) {
                    method = candidate;
                    break;
                }
            }
        }

        addSuppressedMethod = method;

        // Scans for getSuppressed as well; the result is not kept.
        for (int i = 0; i < methods.length && !Intrinsics.areEqual(methods[i].getName(), "getSuppressed"); i++) {
        }
    }
}
