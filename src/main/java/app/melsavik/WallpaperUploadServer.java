/*
 * Serves a short-lived HTTP/1.1 page on the device's LAN address so that a browser on the same
 * subnet can send one wallpaper image. The constructor binds an ephemeral port and builds a secret
 * URL from a random path token; the server stays valid for ten minutes. handleClient checks, in
 * order, the request line, the path token, the headers, Host and Origin. A GET then returns the
 * upload page, and a POST validates, converts and installs the image. isOpen, close and the
 * install step all synchronize on the instance, so a close can never interleave with an install,
 * and a successful install stops the listener.
 */
package app.melsavik;

import android.content.Context;
import android.net.LinkAddress;
import android.os.SystemClock;
import android.text.TextUtils;

import app.settings.ValueMapper;

import app.setup.SetupUtilsKt;

import io.quavero.app.R;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;

public final class WallpaperUploadServer implements Closeable {
    public static final SecureRandom random = new SecureRandom();

    public final Context context;
    public final LinkAddress linkAddress;
    public final ServerConfig config;
    public final ServerSocket serverSocket;
    /**
     * The per-server CSP nonce is placed on both the inline style and the inline script tags, and
     * the response header allows exactly that value.
     */
    public final String nonce;
    public final String pathToken;
    public final String url;
    public final String hostPort;
    /**
     * The deadline uses elapsedRealtime, so wall-clock changes do not affect it: 600000 ms after
     * construction, which is ten minutes.
     */
    public final long expiresAt;
    /**
     * When set, close() also closes this socket to cut off a client that is in progress.
     */
    public Socket activeSocket;
    public boolean closed;
    /**
     * Together with closed and expiresAt, this forms the isOpen test; once it is true, later
     * installs are refused.
     */
    public boolean uploaded;

    public WallpaperUploadServer(Context context, LinkAddress linkAddress, ServerConfig config)
            throws IOException {
        this.context = context;
        this.linkAddress = linkAddress;
        this.config = config;
        // The path token is part of the shown URL. The CSP in sendResponse uses a separate nonce.
        pathToken = DreamUtils.generateToken();
        nonce = DreamUtils.generateToken();
        ServerSocket serverSocket = new ServerSocket();
        try {
            // Port 0 lets the system choose a free port. Binding to the LAN address alone keeps
            // the server off the other interfaces, and the backlog is 2.
            serverSocket.bind(new InetSocketAddress(linkAddress.getAddress(), 0), 2);
            // With this timeout, accept blocks for at most one second at a time before throwing
            // SocketTimeoutException.
            serverSocket.setSoTimeout(1_000);
        } catch (IOException e) {
            // The constructor throws here, so no caller ever receives this socket; closing it now
            // keeps it from leaking.
            serverSocket.close();
            throw e;
        }
        this.serverSocket = serverSocket;
        // One value used for both the displayed URL and every Host header check — they cannot diverge.
        hostPort = linkAddress.getAddress().getHostAddress() + ":" + this.serverSocket.getLocalPort();
        url = "http://" + hostPort + "/" + pathToken;
        expiresAt = SystemClock.elapsedRealtime() + 600_000;
    }

    /** Reads one CRLF-terminated line of printable ASCII that is at most {@code limit} characters long. */
    public static String readLine(TimeoutInputStream input, int limit)
            throws HttpStatusException, IOException {
        StringBuilder builder = new StringBuilder();
        // At most limit characters are kept: once the builder reaches limit + 1 the loop exits and
        // the line is rejected.
        while (builder.length() <= limit) {
            int read = input.read();
            // A CR must be followed directly by LF. A bare CR falls through to the
            // control-character check and gives 400, after its next byte has already been
            // consumed.
            if (read == 13 && input.read() == 10) {
                return builder.toString();
            }
            if (read == -1) {
                throw new EOFException();
            }
            // Control bytes and non-ASCII bytes, such as a tab (9) or 200, make the line
            // malformed.
            if (32 > read || read >= 127) {
                break;
            }
            builder.append((char) read);
        }
        throw new HttpStatusException("400 Bad Request");
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public synchronized boolean isOpen() {
        // This is synchronized so the test sees a consistent state with close() and with the
        // install block.
        return !closed && !uploaded && SystemClock.elapsedRealtime() < expiresAt;
    }

    public boolean handleClient(Socket client) throws IOException {
        var activity = context;
        client.setSoTimeout(3_000);
        // Each read waits at most 3 s, and the whole request must finish within 60 s, but never
        // past expiry. For example, if expiry is 30 s away, the deadline is 30 s.
        long deadline = Math.min(expiresAt, SystemClock.elapsedRealtime()
                + 60_000);
        var input = new TimeoutInputStream(deadline, new BufferedInputStream(client.getInputStream()));
        try {
            // The -1 limit keeps trailing empty parts, so a trailing or doubled space gives more
            // than three parts and is rejected.
            var request = readLine(input, 1_024).split(" ", -1);
            if (request.length != 3 || !request[2].equals("HTTP/1.1")) {
                throw new HttpStatusException("400 Bad Request");
            }
            // The path token is checked before any header is read, so a request for the wrong URL
            // costs no header parsing.
            UploadUtils.checkToken(request[1], pathToken);
            var headers = new LinkedHashMap<String, String>();
            // This is a total budget of 8192 characters for all header lines, counting each CRLF.
            // For example, a 100-character line leaves 8090. Each readLine is capped by what
            // remains.
            int remaining = 8_192;
            String line;
            while (!(line = readLine(input, remaining)).isEmpty()) {
                remaining -= line.length() + 2;
                int colon = line.indexOf(':');
                // An empty name or a missing colon is rejected. So is a line that leaves no room
                // for the closing blank line.
                if (colon <= 0 || remaining < 2) {
                    throw new HttpStatusException("400 Bad Request");
                }
                // Names are lowercased, so a duplicate header in any case, such as two Host lines,
                // is refused instead of letting one value shadow the other.
                if (headers.put(line.substring(0, colon).toLowerCase(Locale.ROOT),
                        line.substring(colon + 1).strip()) != null) {
                    throw new HttpStatusException("400 Bad Request");
                }
            }
            // Host must match the exact IP:port string in the URL, so a request that reached this
            // socket under another host name is refused.
            if (!hostPort.equals(headers.get("host"))) {
                throw new HttpStatusException("403 Forbidden");
            }
            // Origin may be absent, but when it is present it must be this server's own origin.
            var origin = headers.get("origin");
            if (origin != null && !origin.equals("http://" + hostPort)) {
                throw new HttpStatusException("403 Forbidden");
            }
            switch (request[0]) {
                case "GET" -> {
                    sendResponse(client, "200 OK", buildPage(),
                            "text/html");
                }
                case "POST" -> {
                    // The declared length and MIME type from the headers bound and type the body
                    // that is read next.
                    var upload = UploadUtils.parseUploadHeaders(headers);
                    receiveUpload(input, ((Number) upload.getFirst()).intValue(), (String) upload.getSecond());
                    try {
                        var message = activity.getString(R.string.look_upload_success);
                        sendResponse(client, "200 OK", message, "text/plain");
                    } catch (Throwable swallow) {
                        // The image was already installed; don't let a lost response undo that.
                    }
                    // True means an image was installed; every other path returns false.
                    return true;
                }
                default -> throw new HttpStatusException("405 Method Not Allowed");
            }
        } catch (HttpStatusException e) {
            var status = e.message;
            // The error's own status line is sent back, and only a 413 status picks the too-large
            // text.
            var key = status.contains("413") ? R.string.look_upload_too_large
                    : R.string.look_upload_invalid;
            var message = activity.getString(key);
            sendResponse(client, status, message, "text/plain");
        } catch (EOFException ignored) {
            var message = activity.getString(R.string.look_upload_invalid);
            sendResponse(client, "400 Bad Request", message, "text/plain");
        }
        return false;
    }

    @Override
    public synchronized void close() {
        // The closed flag is set first so isOpen turns false before the sockets go. Each close
        // swallows its own failure so that the other close still runs.
        closed = true;
        try {
            serverSocket.close();
        } catch (Throwable ignored) {
        }
        try {
            var current = activeSocket;
            if (current != null) {
                current.close();
            }
        } catch (Throwable ignored) {
        }
    }

    public String buildPage() {
        var activity = context;
        // The first configured locale supplies the page's lang attribute.
        var locale = activity.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
        // Every string is HTML-encoded because each one lands in element text or an attribute.
        var title = TextUtils.htmlEncode(activity.getString(R.string.look_import));
        var heading = TextUtils.htmlEncode(activity.getString(R.string.look_import));
        var instructions = TextUtils.htmlEncode(activity.getString(R.string.look_upload_browser_help));
        var photo = TextUtils.htmlEncode(activity.getString(R.string.look_background));
        var submit = TextUtils.htmlEncode(activity.getString(R.string.look_upload_send));
        var invalid = TextUtils.htmlEncode(activity.getString(R.string.look_upload_invalid));
        var tooLarge = TextUtils.htmlEncode(
                activity.getString(R.string.look_upload_too_large));
        var failed = TextUtils.htmlEncode(activity
                .getString(R.string.look_upload_failed));
        // The doubled %% keeps a literal percent through formatted(). The script repeats the type
        // check and the 15728640-byte (15 MiB) limit in the browser, and it posts to
        // location.pathname so the token path is kept. It reads its error texts from the data
        // attributes.
        var source = """
                <!DOCTYPE html><html lang="%s">
                            <meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
                            <title>%s</title>
                            <style nonce="%s">body{background:#151319;color:#fff1eb;font:1.1rem system-ui;margin:3em auto;max-width:34em;padding:0 1em}
                            button{background:#ff9b72;color:#201711;font:inherit;border:0;border-radius:.55em;padding:.7em 1.2em;margin-top:1em}input{display:block;font:inherit;max-width:100%%}</style>
                            <h1>%s</h1><p>%s</p>
                            <input id="photo" type="file" accept="image/jpeg,image/png,image/webp" aria-label="%s">
                            <button id="send" type="button" disabled>%s</button>
                            <p id="result" role="status" data-invalid="%s" data-large="%s" data-failed="%s"></p>
                            <script nonce="%s">
                            const photo=document.getElementById('photo'), send=document.getElementById('send'), result=document.getElementById('result');
                            const allowed=['image/jpeg','image/png','image/webp']; send.disabled=false;
                            send.onclick=async()=>{const file=photo.files[0];
                              if(!file||!allowed.includes(file.type)){result.textContent=result.dataset.invalid;return;}
                              if(file.size>15728640){result.textContent=result.dataset.large;return;}
                              send.disabled=true; result.textContent=''; let success=false;
                              try{const res=await fetch(location.pathname,{method:'POST',mode:'same-origin',referrerPolicy:'same-origin',headers:{'Content-Type':file.type},body:file});
                                result.textContent=await res.text(); success=res.ok;
                              }catch(e){result.textContent=result.dataset.failed;} finally{send.disabled=success; if(success)photo.disabled=true;}
                            };</script></html>""";
        // The eleven arguments must follow placeholder order; the nonce fills both the style and
        // the script slots.
        return source.formatted(locale, title, nonce, heading, instructions, photo, submit, invalid,
                tooLarge, failed, nonce);
    }

    public boolean isAllowedClient(Socket client) {
        // Only IPv4 peers that are site-local pass this first test.
        var peer = client.getInetAddress() instanceof Inet4Address value ? value : null;
        if (peer == null || !peer.isSiteLocalAddress()) {
            return false;
        }
        byte[] local = linkAddress.getAddress().getAddress();
        byte[] address = peer.getAddress();
        for (int bit = 0; bit < linkAddress.getPrefixLength(); bit++) {
            int mask = 128 >> bit % 8;
            if ((local[bit / 8] ^ address[bit / 8]) != 0 && (mask & (local[bit / 8] ^ address[bit / 8])) != 0) {
                return false;
            }
        }
        return true;
    }

    public void sendResponse(Socket client, String status, String body, String type)
            throws IOException {
        byte[] payload = body.getBytes(StandardCharsets.UTF_8);
        // Content-Length counts UTF-8 bytes, not characters. Each formatted() call applies only to
        // the literal just before it, so the nonce fills only the CSP segment.
        var headers = "HTTP/1.1 %s\r\nContent-Type: %s; charset=utf-8\r\nContent-Length: %s\r\n"
                .formatted(status, type, payload.length)
                + "Connection: close\r\nCache-Control: no-store\r\nX-Content-Type-Options: nosniff\r\n"
                + "Referrer-Policy: no-referrer\r\nContent-Security-Policy: default-src 'none'; "
                + "script-src 'nonce-%s'; style-src 'nonce-%s'; connect-src 'self'; base-uri 'none'; "
                .formatted(nonce, nonce)
                + "frame-ancestors 'none'; form-action 'none'\r\n\r\n";
        var output = client.getOutputStream();
        output.write(headers.getBytes(StandardCharsets.US_ASCII));
        output.write(payload);
        output.flush();
    }

    public void receiveUpload(TimeoutInputStream input, int length, String mimeType)
            throws HttpStatusException, IOException {
        // Both temporary files live in the cache directory and are deleted in the finally blocks,
        // whether the upload succeeds or fails.
        var source = File.createTempFile("look_in_", ".image", context.getCacheDir());
        try {
            try (var output = new FileOutputStream(source)) {
                // The body is written through UploadUtils.writeValidatedImage using the declared
                // length and type.
                UploadUtils.writeValidatedImage(input, output, length, mimeType);
            }
            var cropped = File.createTempFile("look_out_", ".webp", context.getCacheDir());
            try {
                try {
                    // Any conversion failure is reported to the browser as 415.
                    SetupUtilsKt.compressToWebp(source, cropped, mimeType);
                } catch (Exception ignored) {
                    throw new HttpStatusException("415 Unsupported Media Type");
                }
                // Holding the lock makes close() and the install mutually exclusive. If the server
                // closed or expired during conversion, the image is not installed.
                synchronized (this) {
                    if (!isOpen()) {
                        throw new IOException();
                    }
                    // The atomic replace means readers see either the old wallpaper or the new
                    // one, never a partial file.
                    Files.move(cropped.toPath(),
                            new File(context.getFilesDir(), "launcher_wallpaper.webp").toPath(),
                            StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
                    SetupUtilsKt.lastCheckedAt += 1;
                    uploaded = true;
                    // Closing the listener after marking uploaded stops any further clients.
                    serverSocket.close();
                }
                try {
                    LookStore.INSTANCE.update(context, new ValueMapper(18));
                } catch (IllegalStateException e) {
                    // The file is already in place at this point; the failure still propagates out
                    // of handleClient as an IOException.
                    throw new IOException(e);
                }
            } finally {
                // After a successful move there is nothing left at this path, so the delete only
                // matters when the install did not happen.
                cropped.delete();
            }
        } finally {
            source.delete();
        }
    }

}
