package app.callbacks;

/**
 * Held while a diagnostics probe run fills the buffer and writes probe.txt, so two runs do not
 * interleave.
 */
public final class ProbeLock {
    public static final Object lock = new Object();
}
