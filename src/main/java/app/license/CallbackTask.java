package app.license;

import callbacks.Action;

/**
 * Runs the stored action. Every kind, including unknown ones, calls it the same way.
 */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final Action action;

    public CallbackTask(Action action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.action.call();
                break;
            case 1:
                this.action.call();
                break;
            case 2:
                this.action.call();
                break;
            default:
                this.action.call();
                break;
        }
    }
}
