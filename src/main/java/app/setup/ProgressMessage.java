/*
 * Builds one progress line and hands it to the onProgress callback. CleanupTask posts an instance
 * to the main handler before handling each package.
 */
package app.setup;

import android.content.Context;

import io.quavero.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProgressMessage implements Runnable {

    public final CleanupActionHandler onProgress;
    public final Context context;
    public final boolean disable;
    public final int index;
    public final List packages;
    public final String name;

    public ProgressMessage(CleanupActionHandler onProgress, Context mContext, boolean disable, int index, List packages, String name) {
        this.onProgress = onProgress;
        this.context = mContext;
        this.disable = disable;
        this.index = index;
        this.packages = packages;
        this.name = name;
    }

    @Override
    public final void run() {
        Context context = this.context;
        int i = this.disable ? R.string.setup_cleanup_disabling : R.string.setup_cleanup_enabling;
        // The index is zero-based, so it is shown plus one, alongside the list size and the label.
        // Example: index 0 of three packages shows 1 and 3.
        Object[] arg = {this.index + 1, this.packages.size(), this.name};
        String string = context.getString(i, arg);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        this.onProgress.invoke(string);
    }
}
