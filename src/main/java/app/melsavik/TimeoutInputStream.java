/*
 * Input stream wrapper that enforces an overall deadline on the elapsedRealtime clock. Every read
 * checks the clock first and throws SocketTimeoutException once the deadline has passed, so a slow
 * sender cannot keep starting reads after it. A read that is already blocked is not interrupted by
 * this check.
 */
package app.melsavik;

import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import kotlin.jvm.internal.Intrinsics;

public final class TimeoutInputStream extends FilterInputStream {

    public final long deadline;

    public TimeoutInputStream(long deadlineMs, BufferedInputStream wrapped) {
        super(wrapped);
        deadline = deadlineMs;
    }

    @Override
    public final int read() throws IOException {
        if (SystemClock.elapsedRealtime() >= deadline) throw new SocketTimeoutException();
        return super.read();
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        Intrinsics.checkNotNullParameter(b, "b");
        if (SystemClock.elapsedRealtime() >= deadline) throw new SocketTimeoutException();
        return super.read(b, off, len);
    }
}
