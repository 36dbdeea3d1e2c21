/*
 * Wraps another action so that its read never throws: kind 0 returns the read as a Boolean, any
 * other kind as an Integer, and a read that throws gives null.
 */
package app.settings;

import callbacks.Action;

public final class WrappedSupplier implements Action {
    public final int wrapper;
    public final Action read;

    public WrappedSupplier(Action read, int kind) {
        this.wrapper = kind;
        this.read = read;
    }

    @Override
    public final Object invoke() {
        var wrapper = this.wrapper;
        var read = this.read;
        // Both branches run the same guarded read and differ only in the type they cast to.
        switch (wrapper) {
            case 0:
                // A read that throws yields null.
                var cache = app.settings.StateHolder.cache;
                Object flag;
                try {
                    flag = read.invoke();
                }
                catch (Throwable ignored) {
                    flag = null;
                }
                return (Boolean)flag;
            default:
                var cache2 = app.settings.StateHolder.cache;
                Object level;
                try {
                    level = read.invoke();
                }
                catch (Throwable ignored2) {
                    level = null;
                }
                return (Integer)level;
        }
    }
}
