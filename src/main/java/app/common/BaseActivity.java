/*
 * Base activity that wraps its context with the stored app language before it is attached, and
 * applies the current look's theme style once it is created.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;
import app.melsavik.LookStore;

public abstract class BaseActivity extends Activity {
    // Applies the stored app language to the activity's context.
    @Override
    public final void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Applied after super.onCreate with force set to true, so the look's style attributes
        // override values the theme already set.
        getTheme().applyStyle(LookStore.current.theme.style, true);
    }
}
