/*
 * Validation steps for an HTTP image upload. checkToken matches the request path against the
 * token. parseUploadHeaders checks a header map with lowercase keys and returns the length and
 * MIME type. writeValidatedImage verifies the leading bytes against that type and then copies
 * exactly length bytes to the file. Each rejection is an HttpStatusException carrying the status
 * line, and only JPEG, PNG and WebP are allowed.
 */
package app.melsavik;

import kotlin.Pair;
import kotlin.text.StringsKt;
import app.util.ByteUtils;
import app.util.CollectionUtils;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class UploadUtils {
    public static final Set<String> allowedMimeTypes = ByteUtils.toSet(new String[]{"image/jpeg", "image/png", "image/webp"});

    /**
     * The path must be exactly "/" followed by the token. MessageDigest.isEqual compares without
     * stopping at the first differing byte, and any mismatch is reported as 404, so a wrong token
     * looks like a missing page.
     */
    public static void checkToken(String path, String token) throws HttpStatusException {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(token, "token");
        byte[] expected = ("/" + token).getBytes(StandardCharsets.US_ASCII);
        Intrinsics.checkNotNullExpressionValue(expected, "getBytes(...)");
        byte[] actual = path.getBytes(StandardCharsets.US_ASCII);
        Intrinsics.checkNotNullExpressionValue(actual, "getBytes(...)");
        if (!MessageDigest.isEqual(expected, actual)) {
            throw new HttpStatusException("404 Not Found");
        }
    }

    public static Pair parseUploadHeaders(LinkedHashMap<String, String> headers) throws HttpStatusException {
        // Chunked or encoded bodies are refused, so content-length is the exact count of raw bytes
        // that follow.
        if (headers.containsKey("transfer-encoding") || headers.containsKey("content-encoding")) {
            throw new HttpStatusException("400 Bad Request");
        }
        String cl = headers.get("content-length");
        Long len = null;
        if (cl != null) {
            boolean allDigits = true;
            int i = 0;
            // Content-length must consist only of ASCII digits; a sign, space or any other
            // character makes it count as missing and gives 411. A value too large for a long also
            // parses to null and gives 411.
            while (true) {
                if (i < cl.length()) {
                    char c = cl.charAt(i);
                    if ('0' <= c && c < ':') {
                        i++;
                    } else { allDigits = false; break; }
                } else { break; }
            }
            if (!allDigits) cl = null;
            if (cl != null) {
                len = StringsKt.toLongOrNull(cl);
            }
        }
        if (len == null) {
            throw new HttpStatusException("411 Length Required");
        }
        long length = len;
        // The body must be at most 15728640 bytes (15 MiB) and at least 12, the size of the
        // signature read later.
        if (length > 15728640L) {
            throw new HttpStatusException("413 Content Too Large");
        }
        if (length < 12L) {
            throw new HttpStatusException("400 Bad Request");
        }
        String ct = headers.get("content-type");
        // Lowercased before the lookup, so "Image/PNG" is accepted. A value with parameters, such
        // as "image/png; charset=x", is not in the set and gives 415.
        String mime = ct != null ? ct.toLowerCase(Locale.ROOT) : null;
        if (!CollectionUtils.contains(allowedMimeTypes, mime)) {
            throw new HttpStatusException("415 Unsupported Media Type");
        }
        if (mime == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // The cast to int is exact because the length was capped above.
        return new Pair((int) length, mime);
    }

    public static void writeValidatedImage(TimeoutInputStream in, FileOutputStream out, int length, String mime) throws HttpStatusException, IOException {
        Intrinsics.checkNotNullParameter(mime, "mime");
        // Reads exactly 12 bytes, looping because a read may return fewer; the stream ending first
        // throws EOFException.
        byte[] magic = new byte[12];
        int read = 0;
        while (read < 12) {
            int n = in.read(magic, read, 12 - read);
            if (n < 0) throw new EOFException();
            read += n;
        }
        String actual = null;
        // The actual type is detected from the leading bytes: a three-byte JPEG prefix, the
        // eight-byte PNG signature, or "RIFF" at offset 0 with "WEBP" at offset 8. Unrecognized
        // content leaves actual null, which never matches mime.
        if (magic[0] == -1 && magic[1] == -40 && magic[2] == -1) {
            actual = "image/jpeg";
        } else if (Arrays.equals(ByteUtils.copyRange(magic, 0, 8), new byte[]{-119, 80, 78, 71, 13, 10, 26, 10})) {
            actual = "image/png";
        } else {
            Charset c = StandardCharsets.US_ASCII;
            Intrinsics.checkNotNullExpressionValue(c, "US_ASCII");
            if (new String(magic, 0, 4, c).equals("RIFF")) {
                if (new String(magic, 8, 4, c).equals("WEBP")) actual = "image/webp";
            }
        }
        if (!Intrinsics.areEqual(actual, mime)) {
            throw new HttpStatusException("415 Unsupported Media Type");
        }
        // The signature bytes already consumed are written first, so the file holds the whole
        // body.
        out.write(magic);
        int remaining = length - 12;
        byte[] chunk = new byte[16384];
        while (remaining > 0) {
            // Reads never go past length, so bytes beyond the declared body stay in the stream; a
            // body shorter than declared ends in EOFException.
            int n = in.read(chunk, 0, Math.min(16384, remaining));
            if (n < 0) throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
    }
}
