/*
 * Wraps two operations on one shared app list behind a single one-argument callback chosen by
 * kind. Kind 0 takes a Context and returns the summary from applying app locales to the list. Any
 * other kind takes an Integer and reports whether it is a valid index into the list.
 */
package app.firmware;

import android.content.Context;

import app.setup.SetupUtilsKt;

import io.quavero.app.recovery.RecoveryActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AppListCallback implements callbacks.Mapper {
    public final ArrayList apps;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return applyLocales(obj);
            default:
                return isValidIndex(obj);
        }
    }

    private Object applyLocales(Object obj) {
        Context context = (Context) obj;
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(context, "it");
        return SetupUtilsKt.applyAppLocales(context, this.apps, null, false).summary;
    }

    private boolean isValidIndex(Object obj) {
        int iIntValue = (Integer) obj;
        // The test uses the list's current size. With three apps, 0 to 2 give true, while -1 and 3
        // give false.
        if (iIntValue >= 0 && iIntValue < this.apps.size()) {
            return true;
        }
        return false;
    }

    public AppListCallback(int i, ArrayList arrayList) {
        this.kind = i;
        this.apps = arrayList;
    }
}
