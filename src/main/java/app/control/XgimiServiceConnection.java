/*
 * Receives binding callbacks and keeps the manager's shared state in step. On connect it clears
 * the cached sub-interface proxies, stores a new root proxy and releases threads waiting on the
 * latch. On disconnect it clears both and installs a fresh latch, so later waits block again. A
 * dead binding is handled as a disconnect, followed by an unbind and a rebind under the manager's
 * lock.
 */
package app.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import checks.NullChecks;
import app.settings2.RemoteConfigStore;

import java.util.concurrent.CountDownLatch;

public final class XgimiServiceConnection implements ServiceConnection {
    @Override
    public final void onBindingDied(ComponentName componentName) {
        onServiceDisconnected(componentName);
        XgimiServiceManager xgimiServiceManager = XgimiServiceManager.instance;
        synchronized (xgimiServiceManager) {
            Context context = XgimiServiceManager.appContext;
            if (context == null) {
                NullChecks.throwUninitialized("app");
                throw null;
            }
            context.unbindService(this);
            // Cleared so that bindService starts a new request rather than being treated as
            // already bound.
            XgimiServiceManager.bindRequested = false;
            try {
                xgimiServiceManager.bindService();
            } catch (Exception e) {
                Log.w("XgimiService", "Rebind failed", e);
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        NullChecks.checkParameter(iBinder, "service");
        synchronized (XgimiServiceManager.proxyCache) {
            XgimiServiceManager.proxyCache.clear();
        }
        // The cache is cleared before the new proxy is published, so queryInterface fetches
        // sub-interfaces from this binder.
        XgimiServiceManager.proxy = new AidlProxy(new RemoteConfigStore(iBinder, GimiServiceCodes.INSTANCE.descriptor));
        XgimiServiceManager.connectedLatch.countDown();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        XgimiServiceManager.proxy = null;
        synchronized (XgimiServiceManager.proxyCache) {
            XgimiServiceManager.proxyCache.clear();
        }
        XgimiServiceManager.connectedLatch = new CountDownLatch(1);
    }
}
