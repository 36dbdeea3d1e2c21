package app.diagnostics;

import kotlin.jvm.functions.Function2;

/**
 * Hands the outcome of a report submission to its callback on the main thread: the receipt, or
 * null when the server gave none, and whether the report was queued for a later attempt.
 */
public final class HomeKind implements Runnable {
    public final Function2 callback;
    public final ReportReceipt receipt;
    public final boolean saved;

    public HomeKind(Function2 callback, ReportReceipt receipt, boolean saved) {
        this.callback = callback;
        this.receipt = receipt;
        this.saved = saved;
    }

    @Override
    public final void run() {
        this.callback.invoke(this.receipt, Boolean.valueOf(this.saved));
    }
}
