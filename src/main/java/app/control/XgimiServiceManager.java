/*
 * Holds the process-wide binding to the remote service and hands out proxies to it. init stores
 * the application context and binds once, and the connection callbacks then set or clear the root
 * proxy and the latch. awaitProxy returns the root proxy, retrying the bind at most every two
 * seconds and waiting up to a timeout. queryInterface asks the root proxy for a sub-interface
 * binder through a given method, checks its descriptor and caches the resulting proxy per method.
 */
package app.control;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;

import checks.NullChecks;
import app.settings2.RemoteConfigStore;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class XgimiServiceManager {
    /**
     * Null until connected and again after a disconnect; volatile so the unsynchronised fast path
     * in awaitProxy sees the callbacks' writes.
     */
    public static volatile AidlProxy proxy;
    public static Context appContext;
    /**
     * True from a bind attempt until that attempt fails or the binding is undone; init binds only
     * while it is false.
     */
    public static volatile boolean bindRequested;
    /**
     * Elapsed-realtime milliseconds of the last bind attempt, used to throttle retries; null
     * before the first attempt.
     */
    public static Long lastBindTime;
    public static final XgimiServiceManager instance = new XgimiServiceManager();
    /**
     * Counted down on connect and replaced on disconnect, so each wait applies to the current
     * connection.
     */
    public static volatile CountDownLatch connectedLatch = new CountDownLatch(1);
    /**
     * Per-method sub-interface proxies, guarded by the map's own monitor rather than the manager's
     * lock.
     */
    public static final HashMap proxyCache = new HashMap();
    public static final XgimiServiceConnection connection = new XgimiServiceConnection();

    public final synchronized void bindService() {
        lastBindTime = Long.valueOf(SystemClock.elapsedRealtime());
        bindRequested = true;
        try {
            Context context = appContext;
            if (context == null) {
                NullChecks.throwUninitialized("app");
                throw null;
            }
            // Flag 1 is Context.BIND_AUTO_CREATE; a false result resets the flag so a later call
            // can retry.
            boolean failed = !context.bindService(new Intent("com.xgimi.xgimiservice.services.XgimiServices").setPackage("com.xgimi.xgimiservice"), connection, 1);
            if (failed) {
                bindRequested = false;
                Log.w("XgimiService", "bindService returned false");
            }
        } catch (Exception e) {
            bindRequested = false;
            // The flag is reset before rethrowing, so a failed bind does not block the next
            // attempt.
            throw e;
        }
    }

    /**
     * Runs only while no bind is requested, so repeated calls after a bind request do nothing.
     */
    public final void init(ContextWrapper contextWrapper) {
        synchronized (this) {
            boolean alreadyBinding = bindRequested;
            if (!alreadyBinding) {
                Context applicationContext = contextWrapper.getApplicationContext();
                NullChecks.checkExpression(applicationContext, "getApplicationContext(...)");
                appContext = applicationContext;
                instance.bindService();
            }
        }
    }

    public final AidlProxy awaitProxy(long timeoutMillis) {
        try {
            AidlProxy aidlProxy = proxy;
            if (aidlProxy != null) {
                return aidlProxy;
            }
            synchronized (this) {
                // Retry the bind at most once every two seconds while no proxy is connected.
                if (proxy == null && appContext != null) {
                    Long lastTime = lastBindTime;
                    // For example, with the last attempt at 10000 ms, 11500 gives 1500 < 2000 and
                    // no retry, while 12000 rebinds.
                    if (lastTime == null || SystemClock.elapsedRealtime() - lastTime.longValue() >= 2000) {
                        lastBindTime = Long.valueOf(SystemClock.elapsedRealtime());
                        try {
                            if (bindRequested) {
                                Context context = appContext;
                                if (context == null) {
                                    NullChecks.throwUninitialized("app");
                                    throw null;
                                }
                                // The earlier bind request is undone before the new one is made.
                                context.unbindService(connection);
                            }
                            bindRequested = false;
                            instance.bindService();
                        } catch (Exception e) {
                            bindRequested = false;
                            Log.w("XgimiService", "Bind retry failed", e);
                        }
                    }
                }
            }
            // Waits outside the lock so the callbacks can run; on timeout the proxy, possibly
            // null, is still returned, and an interruption is rethrown unchecked.
            connectedLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            return proxy;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reuses a cached proxy only while its binder is alive; otherwise it sends the method on the
     * root proxy, waiting up to 3000 ms, and returns null if none connects.
     */
    public final AidlProxy queryInterface(OemMethod oemMethod, String interfaceDescriptor) {
        try {
            HashMap hashMap = proxyCache;
            synchronized (hashMap) {
                AidlProxy aidlProxy = (AidlProxy) hashMap.get(oemMethod);
                if (aidlProxy != null && ((IBinder) aidlProxy.binder.primary).isBinderAlive()) {
                    return aidlProxy;
                }
            }
            AidlProxy serviceProxy = awaitProxy(3000L);
            if (serviceProxy == null) {
                return null;
            }
            NullChecks.checkParameter(oemMethod, "method");
            RemoteConfigStore store = serviceProxy.binder;
            int code = serviceProxy.getTransactionCode(oemMethod);
            String descriptor = (String) store.secondary;
            Parcel data = Parcel.obtain();
            NullChecks.checkExpression(data, "obtain(...)");
            Parcel reply = Parcel.obtain();
            NullChecks.checkExpression(reply, "obtain(...)");
            IBinder iBinder;
            try {
                data.writeInterfaceToken(descriptor);
                if (!((IBinder) store.primary).transact(code, data, reply, 0)) {
                    String message = descriptor + " did not implement transaction " + code;
                    throw new IllegalStateException(message);
                }
                reply.readException();
                // Read before the reply is recycled; it is null when the service sent back no
                // binder.
                iBinder = reply.readStrongBinder();
            } finally {
                data.recycle();
                reply.recycle();
            }
            // A binder reporting a different descriptor is rejected and not cached, so the next
            // call asks again.
            if (iBinder == null || !NullChecks.areEqual(iBinder.getInterfaceDescriptor(), interfaceDescriptor)) {
                return null;
            }
            AidlProxy newProxy = new AidlProxy(new RemoteConfigStore(iBinder, interfaceDescriptor));
            synchronized (hashMap) {
                // Concurrent misses may each build a proxy; the later put replaces the earlier
                // one.
                hashMap.put(oemMethod, newProxy);
            }
            return newProxy;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked binder and interruption exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets binder and interruption exceptions pass through unwrapped.
        throw (T) thrown;
    }
}
