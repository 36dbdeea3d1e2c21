/*
 * Resolves named hardware services to AidlProxy objects and caches them by name. getService first
 * returns a cached proxy whose binder is still alive. Otherwise lookupBinder finds the binder
 * through a static method obtained by reflection and held lazily. A new proxy is then built,
 * tagged with the interface version string if the service answers, and stored. The cache is
 * guarded by locking the map itself, but the lookup runs outside the lock.
 */
package app.control;

import android.os.IBinder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result.Failure;
import kotlin.Lazy;
import app.settings.DiagSupplier;
import app.settings2.RemoteConfigStore;

import java.lang.reflect.Method;
import java.util.HashMap;
import kotlin.LazyKt;

public abstract class ServiceManagerLookup {
    public static final HashMap serviceCache = new HashMap();
    public static final Lazy serviceLookup = LazyKt.lazy(new DiagSupplier(15));

    public static AidlProxy getService(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        HashMap map = serviceCache;
        synchronized (map) {
            AidlProxy proxy = (AidlProxy) map.get(name);
            // A dead binder falls through to a fresh lookup, whose result replaces this entry.
            if (proxy != null && ((IBinder) proxy.binder.primary).isBinderAlive()) {
                return proxy;
            }
        }
        IBinder myBinder = lookupBinder(name);
        if (myBinder == null) {
            // Nothing is cached here, so the next call tries the lookup again.
            return null;
        }
        StringBuilder sb = new StringBuilder("xgimi.hardware.gmpf.");
        sb.append(name);
        String binder = sb.toString();
        RemoteConfigStore transport = new RemoteConfigStore(myBinder, binder);
        String versionString = null;
        Object objTransactForString;
        try {
            // Interface hash transaction of the stable AIDL service
            objTransactForString = RemoteConfigStore.transactForString(transport, 16777214);
        } catch (Throwable th) {
            objTransactForString = new Failure(th);
        }
        if (!(objTransactForString instanceof Failure)) {
            // Any failure of that transaction leaves the version null rather than failing the
            // lookup.
            versionString = (String) objTransactForString;
        }
        AidlProxy aidlProxy = new AidlProxy(transport, versionString);
        HashMap map2 = serviceCache;
        synchronized (map2) {
            map2.put(name, aidlProxy);
        }
        return aidlProxy;
    }

    public static IBinder lookupBinder(String serviceName) {
        Object objInvoke;
        try {
            objInvoke = (IBinder) ((Method) serviceLookup.getValue()).invoke(null, "xgimi.hardware.gmpf." + serviceName + "/default");
        } catch (Throwable th) {
            objInvoke = new Failure(th);
        }
        // Any throwable from the reflective call yields null.
        return (IBinder) (objInvoke instanceof Failure ? null : objInvoke);
    }
}
