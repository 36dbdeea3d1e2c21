package app.adb;

import android.content.Context;
import android.util.Log;

import app.setup.SetupUtilsKt;

import callbacks.Action;

import kotlin.Unit;

/**
 * The process-start twin of BootReceiver: when network ADB is set to start at boot, the app's
 * start makes sure adbd is listening too, for instance after the app was updated or restarted.
 * Only kind 0 exists. It runs on its own thread because the privileged helper refuses the main
 * thread.
 */
public final class AdbStartTask implements Action {
    public final Context context;
    public final int kind;

    public AdbStartTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (SetupUtilsKt.isAdbStartAtBoot(context)) {
            // A failure is only logged, like the other start steps of LocalizeApplication.
            try {
                SetupUtilsKt.setAdbEnabled(context, true);
            } catch (Exception e) {
                Log.w("QuaveRo", "Network ADB start failed", e);
            }
        }
        return Unit.INSTANCE;
    }
}
