/*
 * Immutable query for an update check that validates its code and bucket on construction and
 * builds the request URL from its fields.
 */
package app.update;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;

import java.net.URLEncoder;

public final class UpdateRequest {
    public final UpdateChannel channel;

    public final long code;

    public final int bucket;

    public final String lang;

    public UpdateRequest(UpdateChannel channel, long code, String lang, int bucket) {
        this.channel = channel;
        this.code = code;
        this.lang = lang;
        this.bucket = bucket;
        // Fields are set before the check, but a failure throws out of the constructor, so no
        // instance is returned. Code must lie in 0 to 2147483647 and bucket in 0 to 99; for
        // example, bucket 100 or code -1 throws IllegalArgumentException.
        if (!(0L <= code && code < 2147483648L) || bucket < 0 || bucket >= 100) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public final String buildUrl(String serverUrl) {
        try {
            String encode = channel.id;
            // Only lang is URL-encoded as UTF-8, so a space becomes +; channel.id and serverUrl
            // are inserted unchanged.
            String encode2 = URLEncoder.encode(lang, "UTF-8");
            return serverUrl + "/api/v1/update?channel=" + encode + "&code=" + code + "&lang=" + encode2 + "&bucket=" + bucket;
        } catch (Throwable thrown) {
            // Any failure, including the checked UnsupportedEncodingException, escapes unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateRequest)) {
            return false;
        }
        UpdateRequest next = (UpdateRequest) other;
        return channel == next.channel && code == next.code && Intrinsics.areEqual(lang, next.lang) && bucket == next.bucket;
    }

    @Override
    public final int hashCode() {
        int hash = channel.hashCode() * 31;
        hash = (Long.hashCode(code) + hash) * 31;
        hash = Util.hashCombine(lang, hash, 31);
        return Integer.hashCode(bucket) + hash;
    }

    @Override
    public final String toString() {
        return "UpdateRequest(channel=" + channel + ", code=" + code + ", lang=" + lang + ", bucket=" + bucket + ")";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
