package app.core;

import kotlin.Result;

/**
 * A kotlin.Result in its boxed form, as Java builds and reads it: value is either the result itself
 * or a kotlin.Result.Failure holding the exception.
 */
public final class ResultHolder {

    public final Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }

    /** The exception held by a Result.Failure, or null for a successful value (Result.exceptionOrNull). */
    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
