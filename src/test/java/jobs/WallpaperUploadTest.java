/*
 * Builds a real LAN once per class with `ip` commands: a veth pair whose far end sits in a fresh
 * network namespace. Each test then makes Robolectric's ConnectivityManager describe a network on
 * that LAN. One test goes from settings to the upload screen, uses curl inside the namespace to
 * fetch the page and post a PNG, and checks the stored WebP backdrop. One checks which address
 * `DreamUtils.findLanAddress` picks across several networks. One sends hand-written requests over
 * sockets to check the server's status codes, its nonce, its refusal of outside peers, and that
 * pausing the screen closes it. `lan()` must run before any test, and `connect()` must run before
 * the upload screen starts so the server binds the LAN address.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;

import app.melsavik.BackdropStyle;
import app.melsavik.DreamUtils;
import app.melsavik.LookStore;
import app.melsavik.WallpaperUploadServer;

import io.quavero.app.look.WallpaperUploadActivity;
import io.quavero.app.ui.SettingsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import testing.AppTest;

/**
 * The wallpaper upload on a LAN of the test's own: a veth pair, its far end in a network
 * namespace made here (the browser's side, 10.250.13.2), its near end (10.250.13.1/24) named as the
 * Ethernet network in Robolectric's ConnectivityManager.
 */
public class WallpaperUploadTest extends AppTest {
    /**
     * The process id makes the namespace and link names unique per JVM, so test runs in parallel
     * on one machine do not clash.
     */
    private static final String NS = "quick-lan-" + ProcessHandle.current().pid();
    /**
     * Kept short because Linux interface names are limited to 15 characters; "ql" plus a pid fits.
     */
    private static final String LINK = "ql" + ProcessHandle.current().pid();
    private static final String HOST = "10.250.13.1";
    /** A second address of this machine, outside the LAN's prefix. */
    private static final String OUTSIDE = "10.250.14.1";

    @BeforeClass
    public static void lan() throws Exception {
        run("ip", "netns", "add", NS);
        // The peer end is created straight inside the namespace as `lan0`, so only `LINK` stays on
        // the host side.
        run("ip", "link", "add", LINK, "type", "veth", "peer", "name", "lan0", "netns", NS);
        run("ip", "addr", "add", HOST + "/24", "dev", LINK);
        run("ip", "addr", "add", OUTSIDE + "/24", "dev", LINK);
        run("ip", "link", "set", LINK, "up");
        run("ip", "-n", NS, "addr", "add", "10.250.13.2/24", "dev", "lan0");
        run("ip", "-n", NS, "link", "set", "lan0", "up");
        // Loopback in a new namespace starts down; it is brought up alongside `lan0`.
        run("ip", "-n", NS, "link", "set", "lo", "up");
    }

    @AfterClass
    public static void unplug() throws Exception {
        // Deleting the namespace destroys `lan0`, and with it the veth peer `LINK` and both host
        // addresses, so one command undoes all of `lan()`.
        run("ip", "netns", "del", NS);
    }

    /** The host's network: Ethernet with the LAN address. */
    private void connect() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Rewrites the active network in place, so the app sees Ethernet with only `HOST/24` and
        // should serve on 10.250.13.1.
        network(cm, cm.getActiveNetwork(), new int[]{NetworkCapabilities.TRANSPORT_ETHERNET}, HOST + "/24");
    }

    @Test
    public void pictureFromTheLanBecomesTheBackdrop() throws Exception {
        connect();
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent().putExtra("category", "system").putExtra("item", "system.home.look"));
        // OK opens the Look row, two downs reach the upload entry, and OK starts it; the sequence
        // depends on the row order in that page.
        press(settings, "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        Intent next = nextStarted();
        assertEquals(WallpaperUploadActivity.class.getName(), next.getComponent().getClassName());
        WallpaperUploadActivity upload = start(WallpaperUploadActivity.class, next);
        String url = upload.addressView.getText().toString();
        // The address is `HOST`, a port, and a 48-digit lowercase hex path, so only someone given
        // the URL can reach the page.
        assertTrue(url, url.matches("http://10\\.250\\.13\\.1:\\d+/[0-9a-f]{48}"));
        assertEquals(View.VISIBLE, upload.addressView.getVisibility());
        assertTrue(screen(upload), screen(upload).contains(url));

        String page = browser("-s", url);
        // `browser` appends a newline and the status code, so a served page ends in "\n200".
        assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.endsWith("\n200"));
        File picture = new File(app.getCacheDir(), "photo.png");
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff6040);
        ImageIO.write(image, "png", picture);
        // `--data-binary` sends the file's bytes unchanged as the body, with the PNG content type
        // the server requires.
        String reply = browser("-s", "-H", "Content-Type: image/png", "--data-binary", "@" + picture, url);
        assertTrue(reply, reply.endsWith("\n200"));
        settle();

        assertTrue(upload.isFinishing());
        assertEquals(app.getString(io.quavero.app.R.string.look_upload_success), ShadowToast.getTextOfLatestToast());
        byte[] wallpaper = Files.readAllBytes(new File(app.getFilesDir(), "launcher_wallpaper.webp").toPath());
        // In a WebP file, bytes 8 to 11 of the RIFF header spell "WEBP", which shows the upload
        // was re-encoded rather than stored as PNG.
        assertEquals("WEBP", new String(wallpaper, 8, 4, StandardCharsets.US_ASCII));
        assertEquals(BackdropStyle.USER, LookStore.current.image);
    }

    /** The LAN address: private IPv4 with a /8 to /30 prefix on Wi-Fi or Ethernet, no VPN; the active network first. */
    @Test
    public void lanAddressRules() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network active = cm.getActiveNetwork();
        Network other = null;
        for (Network network : cm.getAllNetworks()) if (!network.equals(active)) other = network;
        // The active network is Wi-Fi but also carries VPN, so it must be skipped.
        network(cm, active, new int[]{NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_VPN}, "10.1.1.2/24");
        network(cm, other, new int[]{NetworkCapabilities.TRANSPORT_ETHERNET}, "100.64.0.2/24", "fe80::1/64", "192.168.5.7/31", "172.16.0.9/30");
        assertEquals("172.16.0.9/30", DreamUtils.findLanAddress(app).toString());
        network(cm, active, new int[]{NetworkCapabilities.TRANSPORT_WIFI}, "10.1.1.2/24");
        assertEquals("10.1.1.2/24", DreamUtils.findLanAddress(app).toString());
        network(cm, active, new int[]{NetworkCapabilities.TRANSPORT_CELLULAR}, "10.1.1.2/24");
        network(cm, other, new int[]{NetworkCapabilities.TRANSPORT_ETHERNET}, "192.168.5.7/32");
        // Cellular is not an accepted transport, and a /32 prefix is outside /8 to /30, so neither
        // network qualifies and the result is null.
        assertEquals(null, DreamUtils.findLanAddress(app));
    }

    private static void network(ConnectivityManager cm, Network network, int[] transports, String... addresses) throws Exception {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) Shadows.shadowOf(caps).addTransportType(transport);
        Shadows.shadowOf(cm).setNetworkCapabilities(network, caps);
        LinkProperties link = new LinkProperties();
        for (String address : addresses) {
            String[] parts = address.split("/");
            link.addLinkAddress(new LinkAddress(InetAddress.getByName(parts[0]), Integer.parseInt(parts[1])));
        }
        Shadows.shadowOf(cm).setLinkProperties(network, link);
    }

    /** The server's request rules, as its own loop answers them. */
    @Test
    public void requestRules() throws Exception {
        connect();
        ActivityController<WallpaperUploadActivity> screen = Robolectric.buildActivity(WallpaperUploadActivity.class,
                new Intent(app, WallpaperUploadActivity.class)).setup();
        settle();
        // The live server of the screen just set up; its url, hostPort and nonce are the values a
        // request must match.
        WallpaperUploadServer server = screen.get().uploadSession;
        String path = URI.create(server.url).getPath();
        String host = "Host: " + server.hostPort + "\r\n";
        String png = "Content-Type: image/png\r\n";
        // Cases, in order: HTTP/1.0, a doubled space, an unknown 48-digit path, a repeated Host,
        // Host without the port, a foreign Origin, PUT, chunked, a signed length, a length one
        // byte over 15 MiB (15728640), 11 bytes, image/gif, a type with parameters, and a body not
        // starting with a PNG signature. The last case is an Origin that matches the server, which
        // is answered 200.
        Object[][] cases = {
                {"GET " + path + " HTTP/1.0\r\n" + host, "400"},
                {"GET  " + path + " HTTP/1.1\r\n" + host, "400"},
                {"GET /" + "0".repeat(48) + " HTTP/1.1\r\n" + host, "404"},
                {"GET " + path + " HTTP/1.1\r\n" + host + host, "400"},
                {"GET " + path + " HTTP/1.1\r\nHost: 10.250.13.1\r\n", "403"},
                {"GET " + path + " HTTP/1.1\r\n" + host + "Origin: http://evil.example\r\n", "403"},
                {"PUT " + path + " HTTP/1.1\r\n" + host, "405"},
                {"POST " + path + " HTTP/1.1\r\n" + host + png + "Transfer-Encoding: chunked\r\n", "400"},
                {"POST " + path + " HTTP/1.1\r\n" + host + png + "Content-Length: +20\r\n", "411"},
                {"POST " + path + " HTTP/1.1\r\n" + host + png + "Content-Length: 15728641\r\n", "413"},
                {"POST " + path + " HTTP/1.1\r\n" + host + png + "Content-Length: 11\r\n", "400"},
                {"POST " + path + " HTTP/1.1\r\n" + host + "Content-Type: image/gif\r\nContent-Length: 20\r\n", "415"},
                {"POST " + path + " HTTP/1.1\r\n" + host + "Content-Type: image/png; q=1\r\nContent-Length: 20\r\n", "415"},
                {"POST " + path + " HTTP/1.1\r\n" + host + png + "Content-Length: 12\r\n\r\n\u00ff\u00d8\u00ff" + "0".repeat(9), "415"},
                {"GET " + path + " HTTP/1.1\r\n" + host + "Origin: http://" + server.hostPort + "\r\n", "200"},
        };
        List<String> wrong = new ArrayList<>();
        for (Object[] c : cases) {
            // Ends the headers with a blank line unless the case already carries its own header
            // terminator and body.
            String request = (String) c[0] + (((String) c[0]).contains("\r\n\r\n") ? "" : "\r\n");
            String answer = exchange(HOST, server, request);
            // Mismatches are collected instead of asserted one by one, so a single failure lists
            // every wrong answer.
            if (!answer.startsWith("HTTP/1.1 " + c[1] + " ")) wrong.add(c[1] + " <- " + c[0] + " -> " + answer);
        }
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
        String page = exchange(HOST, server, "GET " + path + " HTTP/1.1\r\n" + host + "\r\n");
        assertTrue(page, page.contains("Content-Security-Policy: default-src 'none'; script-src 'nonce-" + server.nonce + "'"));
        assertTrue(page, page.contains("<script nonce=\"" + server.nonce + "\">"));
        // A peer outside the LAN's prefix is closed without an answer.
        assertEquals("", exchange(OUTSIDE, server, "GET " + path + " HTTP/1.1\r\n" + host + "\r\n"));
        // Leaving the screen closes the server for good.
        screen.pause();
        // After `pause()` the server reports closed and its listening socket is closed as well.
        assertFalse(server.isOpen());
        assertTrue(server.serverSocket.isClosed());
    }

    /** One request on its own connection from the given local address; the whole answer. */
    private static String exchange(String from, WallpaperUploadServer server, String request) throws Exception {
        try (Socket socket = new Socket()) {
            // Binding the local address sets the source IP the server sees, which is how `HOST`
            // and `OUTSIDE` differ as peers.
            socket.bind(new InetSocketAddress(from, 0));
            socket.connect(new InetSocketAddress(server.serverSocket.getInetAddress(), server.serverSocket.getLocalPort()), 3000);
            // `transferTo` reads until the server closes the connection; the 5-second read timeout
            // turns a server that never closes into a failure instead of a hang.
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            out.write(request.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            in.transferTo(answer);
            return answer.toString(StandardCharsets.UTF_8);
        }
    }

    /** curl in the LAN's namespace: the body, a newline, the status code. */
    private static String browser(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ip", "netns", "exec", NS, "curl", "--max-time", "20", "-w", "\n%{http_code}"));
        command.addAll(List.of(args));
        return run(command.toArray(new String[0]));
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Output includes stderr, so a failing command's error text ends up in the exception.
        if (process.waitFor() != 0) throw new IllegalStateException(String.join(" ", command) + ": " + out);
        return out;
    }
}
