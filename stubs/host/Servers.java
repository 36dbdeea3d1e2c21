package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the servers that the app's code names (not the app's code): one small HTTPS server
 * on loopback port 443 for the update server (updates.example), the report and licence API
 * (service.example), and the store's release sources (api.github.com, github.com and the download
 * pages). The host names point at this machine through stubs/host/hosts (jdk.net.hosts.file), and
 * its self-signed certificate (stubs/host/stand-in.p12) is trusted. The licence API always refuses.
 * Releases, pages and files exist only once a caller publishes them.
 */
public final class Servers {
    static final char[] PASSWORD = "stand-in".toCharArray();
    private static HttpsServer server;

    /** Reports received by the report endpoint, newest last. */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());
    /** A test's report-server fault: when set, the report endpoint keeps nothing and answers this status and body. */
    public static volatile int reportStatus;
    public static volatile JSONObject reportReply;
    /** url -> file served at it. */
    private static final Map<String, File> files = Collections.synchronizedMap(new LinkedHashMap<>());
    /** "owner/repo" -> latest release (tag, asset files). */
    private static final Map<String, Object[]> releases = Collections.synchronizedMap(new LinkedHashMap<>());
    /** channel -> update offer (apk, code, version, minSdk, notes). */
    private static final Map<String, Object[]> updates = Collections.synchronizedMap(new LinkedHashMap<>());

    /** While set, a file download stops after its first half until the latch opens (a slow link). */
    public static volatile java.util.concurrent.CountDownLatch held;

    private Servers() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        KeyStore store = keys();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), new SecureRandom());
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        // A port is the JVM's, a static field the Robolectric sandbox's: another sandbox's server gives way.
        Object other = System.getProperties().get("host.servers");
        if (other instanceof HttpsServer) ((HttpsServer) other).stop(0);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 8);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", Servers::handle);
        server.start();
        System.getProperties().put("host.servers", server);
    }

    /** A new device: nothing published, nothing received, the report endpoint answering again. */
    public static void reset() {
        files.clear();
        releases.clear();
        updates.clear();
        reports.clear();
        reportReply = null;
        held = null;
    }

    /** Offers an update on a channel ("stable", "beta"); size and SHA-256 are read from the file. */
    public static void publishUpdate(String channel, File apk, int code, String version, int minSdk, String notes) {
        String url = "https://updates.example/files/" + code + "/" + apk.getName();
        files.put(url, apk);
        updates.put(channel, new Object[] {url, apk, code, version, minSdk, notes});
    }

    /** Makes a GitHub release the latest of owner/repo, with its assets downloadable. */
    public static void publishRelease(String repo, String tag, File... assets) {
        for (File asset : assets) files.put(assetUrl(repo, tag, asset), asset);
        releases.put(repo, new Object[] {tag, assets});
    }

    /** Serves a file at a URL; a page listing links to it is served at its folder URL. */
    public static void publishFile(String url, File file) {
        files.put(url, file);
    }

    private static String assetUrl(String repo, String tag, File asset) {
        return "https://github.com/" + repo + "/releases/download/" + tag + "/" + asset.getName();
    }

    /** The stand-in's key and self-signed certificate (stubs/host/stand-in.p12), alias "stand-in". */
    static KeyStore keys() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File("stubs/host/stand-in.p12"))) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            String url = "https://" + host + path;
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("service.example".equals(host) && path.equals("/api/v1/report") && reportReply != null) {
                reply(exchange, reportStatus, reportReply);
            } else if ("service.example".equals(host) && path.equals("/api/v1/report")) {
                JSONObject report = new JSONObject(new String(body, StandardCharsets.UTF_8));
                reports.add(report);
                String id = "r" + Long.toHexString(new SecureRandom().nextLong() & Long.MAX_VALUE);
                reply(exchange, 201, new JSONObject().put("id", id).put("url", "https://reports.example/r/" + id).put("expires_in", 30 * 86400));
            } else if ("service.example".equals(host)) {
                // The licence server: every call is refused.
                reply(exchange, 403, new JSONObject().put("ok", false).put("error", "refused"));
            } else if ("updates.example".equals(host) && path.equals("/api/v1/update")) {
                String channel = query(uri, "channel");
                int code = Integer.parseInt(query(uri, "code"));
                Object[] offer = updates.get(channel);
                if (offer == null || (int) offer[2] <= code) {
                    reply(exchange, 200, new JSONObject().put("available", false));
                } else {
                    File apk = (File) offer[1];
                    reply(exchange, 200, new JSONObject().put("available", true).put("code", offer[2]).put("url", offer[0])
                            .put("version", offer[3]).put("sha256", sha256(apk)).put("size", apk.length())
                            .put("min_sdk", offer[4]).put("notes", offer[5]).put("rollout", 100)
                            .put("published_at", java.time.Instant.ofEpochMilli(apk.lastModified()).toString()));
                }
            } else if ("api.github.com".equals(host) && path.startsWith("/repos/") && path.endsWith("/releases/latest")) {
                String repo = path.substring("/repos/".length(), path.length() - "/releases/latest".length());
                Object[] release = releases.get(repo);
                if (release == null) {
                    reply(exchange, 404, new JSONObject().put("message", "Not Found"));
                } else {
                    JSONArray assets = new JSONArray();
                    for (File asset : (File[]) release[1]) {
                        assets.put(new JSONObject().put("name", asset.getName()).put("size", asset.length())
                                .put("browser_download_url", assetUrl(repo, (String) release[0], asset)));
                    }
                    reply(exchange, 200, new JSONObject().put("tag_name", release[0]).put("assets", assets));
                }
            } else if (files.containsKey(url)) {
                byte[] file = Files.readAllBytes(files.get(url).toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file, 0, file.length / 2);
                    out.flush();
                    if (held != null) held.await();
                    out.write(file, file.length / 2, file.length - file.length / 2);
                }
            } else if (path.endsWith("/") && listing(url) != null) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(exchange, 200, listing(url).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An HTML page linking the files published under a folder URL, or null if there are none. */
    private static String listing(String folder) {
        StringBuilder page = new StringBuilder("<html><body>\n");
        boolean any = false;
        synchronized (files) {
            for (String url : files.keySet()) {
                if (url.startsWith(folder) && url.indexOf('/', folder.length()) < 0) {
                    String name = url.substring(folder.length());
                    page.append("<a href=\"").append(name).append("\">").append(name).append("</a>\n");
                    any = true;
                }
            }
        }
        return any ? page.append("</body></html>\n").toString() : null;
    }

    private static String query(URI uri, String name) {
        for (String part : String.valueOf(uri.getRawQuery()).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String sha256(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
