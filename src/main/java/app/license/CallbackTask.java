/*
 * Runnable that calls its stored Function0 when run; every kind, including values outside 0–2,
 * takes the same call.
 */
package app.license;

import callbacks.Action;
import kotlin.jvm.functions.Function0;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final Function0 action;

    public CallbackTask(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.action.invoke();
                break;
            case 1:
                this.action.invoke();
                break;
            case 2:
                this.action.invoke();
                break;
            default:
                this.action.invoke();
                break;
        }
    }
}
