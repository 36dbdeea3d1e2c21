/*
 * Class loader over a path string and a parent that exposes the protected findClass publicly and
 * passes any failure to the caller unchanged.
 */
package app.control;

import kotlin.jvm.internal.Intrinsics;
import dalvik.system.PathClassLoader;

public final class SafeClassLoader extends PathClassLoader {
    public final Class findClassSafely(String name) {
        try {
            Intrinsics.checkNotNullParameter(name, "name");
            Class<?> clazzFindClass = findClass(name);
            Intrinsics.checkNotNullExpressionValue(clazzFindClass, "findClass(...)");
            return clazzFindClass;
        } catch (Throwable th) {
            // sneakyThrow never returns, so this throw only satisfies flow analysis; a
            // ClassNotFoundException escapes undeclared.
            throw sneakyThrow(th);
        }
    }

    public SafeClassLoader(String str, ClassLoader classLoader) {
        super(str, classLoader);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is.
        throw (T) thrown;
    }
}
