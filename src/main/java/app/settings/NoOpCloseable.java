/*
 * AutoCloseable whose close does nothing and which holds no state.
 */
package app.settings;

public final class NoOpCloseable implements AutoCloseable {
    @Override // java.lang.AutoCloseable
    public final void close() {
    }
}
