/*
 * Immutable holder for a server reply: the HTTP status, the parsed JSON body, and an optional
 * retry delay and server date, with value equality and text form over all four.
 */
package app.license;

import org.json.JSONObject;

public final class ServerResponse {
    public final int status;
    public final JSONObject json;
    public final Integer retryAfter;
    public final Long serverDate;

    public ServerResponse(int status, JSONObject json, Integer retryAfter, Long serverDate) {
        this.status = status;
        this.json = json;
        this.retryAfter = retryAfter;
        this.serverDate = serverDate;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ServerResponse)) {
            return false;
        }
        ServerResponse serverResponse = (ServerResponse)object;
        if (this.status != serverResponse.status) {
            return false;
        }
        if (!j0.g_2.a(this.json, serverResponse.json)) {
            return false;
        }
        if (!j0.g_2.a(this.retryAfter, serverResponse.retryAfter)) {
            return false;
        }
        if (!j0.g_2.a(this.serverDate, serverResponse.serverDate)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(this.status) * 31;
        // json must be non-null for hashing, while either optional field adds 0 when null. The
        // hash is ((status times 31 plus json hash) times 31 plus retryAfter hash) times 31 plus
        // serverDate hash.
        int withJson = (this.json.hashCode() + hash) * 31;
        Integer retryAfter = this.retryAfter;
        int withRetryAfter = (withJson + (retryAfter == null ? 0 : retryAfter.hashCode())) * 31;
        Long serverDate = this.serverDate;
        return withRetryAfter + (serverDate != null ? serverDate.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The text form starts with "Response", not the class name.
        return "Response(status=" + this.status + ", json=" + this.json + ", retryAfter=" + this.retryAfter + ", serverDate=" + this.serverDate + ")";
    }
}
