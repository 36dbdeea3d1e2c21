package app.diagnostics;

import callbacks.a_2;
import app.collections.e_2;

/**
 * Wraps System.currentTimeMillis as a function object; b() returns wall-clock milliseconds as a
 * Long.
 */
public final class TimeMillisFunction extends e_2 implements a_2 {
    public static final TimeMillisFunction currentTimeClock = new TimeMillisFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object b() {
        return Long.valueOf(System.currentTimeMillis());
    }

    public TimeMillisFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
