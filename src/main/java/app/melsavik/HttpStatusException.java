/*
 * Checked exception whose message is an HTTP status line such as "404 Not Found", used by the
 * upload checks.
 */
package app.melsavik;

public final class HttpStatusException extends Exception {
    public final String message;

    public HttpStatusException(String msg) {
        super(msg);
        message = msg;
    }
}
