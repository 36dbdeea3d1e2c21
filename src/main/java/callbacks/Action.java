package callbacks;

import kotlin.jvm.functions.Function0;

/**
 * A piece of work with no argument: Kotlin's Function0 under the name the callers use.
 */
public interface Action<R> extends Function0<R> {
}
