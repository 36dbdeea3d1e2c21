/*
 * Sets up process-wide services when the application starts. These are a stored look
 * configuration, a crash handler and activity tracker that share one crash-file writer, and a
 * receiver for add, replace and remove broadcasts of watched packages. It also starts background
 * settings loading, binds the vendor service and runs an ADB start task on its own thread.
 * PackageWatcher.appContext is set before the receiver registration that reads it.
 * Install-receiver setup, package-watch registration and the vendor bind each log their failure
 * under the QuaveRo tag so startup carries on; the other steps are not wrapped.
 */
package io.quavero.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import app.adb.AdbStartTask;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import app.common.ActivityTracker;
import app.common.LocaleHelper;
import app.control.CounterReceiver;
import app.control.PackageWatcher;
import app.control.ServiceConnector;
import app.control.XgimiServiceManager;
import app.diagnostics.AtomicFileWriter;
import app.diagnostics.CrashHandler;
import app.diagnostics.CrashReporter;
import app.installer.AppStoreHelper;
import app.melsavik.LookStore;
import app.regex.UpdateHelper;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import app.settings.SettingsLoader;
import app.license.LicenseManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class LocalizeApplication extends Application {
    public static final int UNUSED_ZERO = 0;

    @Override
    public final void onCreate() {
        super.onCreate();
        List choices = LocaleHelper.choices;
        // The legacy ActivityTracker is registered only below API 33, while the diagnostics
        // tracker further down is registered on every version.
        if (Build.VERSION.SDK_INT < 33) {
            registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        LookStore lookStore = LookStore.INSTANCE;
        // Loads the look configuration from a store built on this application and keeps it in the
        // static LookStore.current.
        LookStore.current = LookStore.createStore(this).loadLookConfig();
        ExecutorService crashExecutor = CrashReporter.executor;
        // Crash output goes to crash.txt in the no-backup files directory, which Android leaves
        // out of backups; the same writer is handed to both the crash handler and the diagnostics
        // tracker.
        final AtomicFileWriter atomicFileWriter = new AtomicFileWriter(new File(getNoBackupFilesDir(), "crash.txt"));
        // Reads the current default handler before replacing it, so it can be passed to
        // CrashHandler along with the writer and two fresh holder objects.
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        final Object dispatcher = new Object();
        final Ref.BooleanRef reporter = new Ref.BooleanRef();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(dispatcher, uncaughtExceptionHandler, reporter, atomicFileWriter));
        registerActivityLifecycleCallbacks(new app.diagnostics.ActivityTracker(this, atomicFileWriter));

        Context previousContext = ServiceConnector.appContext;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // Publishes the non-null application context in ServiceConnector's static field; the check
        // above throws if it were null.
        ServiceConnector.appContext = applicationContext;
        // If install receiver registration fails, the failure is logged as a warning and onCreate
        // continues.
        try {
            AppStoreHelper.registerInstallReceiver(this);
        } catch (Exception e2) {
            Log.w("QuaveRo", "Install access resolver initialization failed", e2);
        }
        PackageWatcher packageWatcher = PackageWatcher.instance;
        Context watcherContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(watcherContext, "getApplicationContext(...)");
        // Must be set before the registerReceiver calls below, which read this field and throw if
        // it is still null.
        PackageWatcher.appContext = watcherContext;
        // Matches added, replaced and removed broadcasts whose data uses the package scheme.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        // Each name in packageNames is added as a scheme-specific part to narrow the filter to
        // those packages; an empty collection adds none.
        Iterator it = PackageWatcher.packageNames.iterator();
        while (it.hasNext()) {
            intentFilter.addDataSchemeSpecificPart((String) it.next(), 0);
        }
        CounterReceiver broadcastReceiver = new CounterReceiver();
        Object registration;
        try {
            // API 33 and up use the registerReceiver overload that takes a flags argument, and
            // older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                Context context = PackageWatcher.appContext;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app");
                    throw null;
                }
                registration = context.registerReceiver(broadcastReceiver, intentFilter, 4);
            } else {
                Context context = PackageWatcher.appContext;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app");
                    throw null;
                }
                registration = context.registerReceiver(broadcastReceiver, intentFilter);
            }
        } catch (Throwable th) {
            // Any throwable, including the uninitialized-context exception thrown above, is
            // wrapped as a Kotlin Result failure instead of escaping onCreate.
            registration = new Failure(th);
        }
        // A non-null throwable here means registration failed; it is only logged, so in that case
        // no receiver watches these packages.
        Throwable unwrapFailure = ResultHolder.exceptionOrNull(registration);
        if (unwrapFailure != null) {
            Log.w("QuaveRo", "Could not watch OEM package updates", unwrapFailure);
        }
        LicenseManager licenseManager = LicenseManager.INSTANCE;
        Context taskContext = getApplicationContext();
        LicenseManager.runAsync(new SettingsLoader(taskContext, 14));
        try {
            // A failed vendor service bind is logged and startup continues.
            XgimiServiceManager.instance.init(this);
        } catch (Exception e2) {
            Log.w("QuaveRo", "XGIMI service bind failed", e2);
        }
        Context adbContext = getApplicationContext();
        // The ADB start task runs on a separate thread named network-adb-start and receives the
        // application context.
        UpdateHelper.startNamedThread("network-adb-start", new AdbStartTask(adbContext, 0), 23);
    }
}
