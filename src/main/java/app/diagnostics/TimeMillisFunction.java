/*
 * Wraps System.currentTimeMillis as a no-argument function object: invoke returns the current
 * wall-clock milliseconds as a Long, and report saving reads its timestamp from the shared
 * currentTimeClock instance.
 */
package app.diagnostics;

import callbacks.Action;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class TimeMillisFunction extends FunctionReferenceImpl implements Action {
    public static final TimeMillisFunction currentTimeClock = new TimeMillisFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }

    public TimeMillisFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
