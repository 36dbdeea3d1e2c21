package app.control;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Transaction codes read from the AIDL Stub classes inside the firmware packages. The result is
 * kept until CounterReceiver reports a change to one of those packages.
 */
public final class PackageWatcher {
    public static final PackageWatcher instance = new PackageWatcher();
    public static Context appContext;
    /**
     * The firmware packages whose APKs carry the vendor AIDL Stub classes.
     */
    public static final List packageNames = List.of("com.xgimi.xgimiservice", "com.android.newsettings");
    /**
     * Bumped by CounterReceiver on every add, replace or removal of a watched package.
     */
    public static volatile int counter;
    private static Resolution resolution;
    private static int resolvedAt = -1;

    /**
     * The last resolution, or null when none was made since the watched packages last changed.
     */
    public static synchronized Resolution current() {
        return resolvedAt == counter ? resolution : null;
    }

    /**
     * Loads every watched package that is installed and reads TRANSACTION_<name> from the
     * <descriptor>$Stub class of each known interface. The first package that gives a method's
     * code wins. diagnostics has one line per package; upload also names what could not be read.
     */
    public static Resolution fallback() {
        int seen = counter;
        Context context = appContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        }
        LinkedHashMap codes = new LinkedHashMap();
        ArrayList diagnostics = new ArrayList();
        ArrayList upload = new ArrayList();
        for (Object name : packageNames) {
            String pkg = (String) name;
            ApplicationInfo info;
            try {
                info = context.getPackageManager().getApplicationInfo(pkg, PackageManager.MATCH_DISABLED_COMPONENTS);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            SafeClassLoader loader;
            try {
                loader = new SafeClassLoader(info.sourceDir, PackageWatcher.class.getClassLoader());
            } catch (Throwable th) {
                diagnostics.add(pkg + ": unreadable");
                upload.add(pkg + " (" + info.sourceDir + "): " + th);
                continue;
            }
            int found = 0;
            for (Object feature : FeatureRegistry.features) {
                AidlInterfaceSpec spec = (AidlInterfaceSpec) feature;
                Class stub;
                try {
                    stub = loader.findClassSafely(spec.descriptor + "$Stub");
                } catch (Throwable th) {
                    continue;
                }
                for (Object item : spec.methods) {
                    OemMethod method = (OemMethod) item;
                    try {
                        // AIDL declares these constants package-private in the Stub class.
                        Field field = stub.getDeclaredField("TRANSACTION_" + method.name);
                        field.setAccessible(true);
                        int code = field.getInt(null);
                        if (!codes.containsKey(method)) {
                            codes.put(method, new StubCode(pkg, code));
                        }
                        found++;
                    } catch (ReflectiveOperationException e) {
                        upload.add(pkg + ": no stub code for " + method.getFullName());
                    }
                }
            }
            diagnostics.add(pkg + ": " + found + " stub codes");
            upload.add(pkg + " (" + info.sourceDir + "): " + found + " stub codes");
        }
        Resolution result = new Resolution(codes, diagnostics, upload);
        synchronized (PackageWatcher.class) {
            resolution = result;
            resolvedAt = seen;
        }
        return result;
    }
}
