package app.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;

import io.quavero.app.R;
import kotlin.jvm.internal.Intrinsics;
import privileged.OwnerOnlyException;

import java.util.Map;

/**
 * Process-wide access to the vendor side: whether the XGIMI services are there, the owner-and-
 * service gate before every write, system properties and the device description.
 */
public final class ServiceConnector {
    /**
     * Set by LocalizeApplication at start; every check that needs a context uses it.
     */
    public static Context appContext;

    private static Context context() {
        Context context = appContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
            throw null;
        }
        return context;
    }

    /**
     * Writes are allowed only from the user that uid 0 belongs to, and only while the vendor
     * services are present. The owner check comes first.
     */
    public static void requireOwnerAndService() {
        Context context = context();
        if (!Intrinsics.areEqual(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
            String string = context.getString(R.string.review_owner_only);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            throw new OwnerOnlyException(string);
        }
        if (!isXgimiAvailable()) {
            String string = context.getString(R.string.cat_oem_unavailable);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            throw new IllegalStateException(string);
        }
    }

    /**
     * True when the vendor service package is installed or the TV HAL is registered.
     */
    public static boolean isXgimiAvailable() {
        return isServiceInstalled() || ServiceManagerLookup.lookupBinder("IGmTvManager") != null;
    }

    /**
     * True when the vendor service package com.xgimi.xgimiservice is installed, enabled or not.
     */
    public static boolean isServiceInstalled() {
        try {
            context().getPackageManager().getApplicationInfo("com.xgimi.xgimiservice", PackageManager.MATCH_DISABLED_COMPONENTS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads a system property through the hidden SystemProperties class. An empty value, or any
     * failure, gives null.
     */
    public static String getSystemProperty(String key) {
        try {
            String value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            if (value == null || value.isEmpty()) {
                return null;
            }
            return value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The model code comes from ro.boot.xgimi.modelname, then ro.xgimi.modelname, then
     * Build.MODEL; the product from ro.xgimi.product.name, then Build.PRODUCT.
     */
    public static DeviceInfo getDeviceInfo() {
        String primaryId = getSystemProperty("ro.boot.xgimi.modelname");
        String secondaryId = getSystemProperty("ro.xgimi.modelname");
        String name = primaryId != null ? primaryId : secondaryId != null ? secondaryId : Build.MODEL;
        String product = getSystemProperty("ro.xgimi.product.name");
        if (product == null) {
            product = Build.PRODUCT;
        }
        String gmuiVersion = getSystemProperty("ro.xgimi.gmui.version");
        // The compatibility report's firmware line opens "(" before the build and leaves the
        // closing one to this suffix.
        String gmui = (gmuiVersion != null ? " \u00b7 GMUI " + gmuiVersion : "") + ")";
        ModelInfo model = (ModelInfo) ((Map) DeviceModels.models).get(name);
        return new DeviceInfo(name, product, Build.HARDWARE, gmui, model, primaryId, secondaryId);
    }
}
