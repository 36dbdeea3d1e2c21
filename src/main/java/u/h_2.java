package u;

import kotlin.Unit;

/**
 * Kotlin's Unit value under the short name the callers use.
 * Only the licence code (app.license) still calls it: that code stays as written.
 */
public final class h_2 {

    public static final Unit a = Unit.INSTANCE;

    private h_2() {
    }
}
