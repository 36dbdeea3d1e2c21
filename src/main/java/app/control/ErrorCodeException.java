/*
 * Adds an int code to the message; callers pass string resource ids.
 */
package app.control;

public final class ErrorCodeException extends IllegalStateException {
    public final int code;

    public ErrorCodeException(String str, int i) {
        super(str);
        this.code = i;
    }
}
