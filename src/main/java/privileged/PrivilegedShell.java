package privileged;

import android.content.Context;

import app.settings.DispatchTask2;
import dadb.AdbKeyPair;
import dadb.AdbShellResponse;
import dadb.Dadb;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Base64;
import java.util.List;

/**
 * Shell rights through the device's own adbd on 127.0.0.1:5555, authenticated with the app's
 * RSA-2048 key. Each command opens its own ADB connection; the ADB protocol itself is dadb's.
 */
public final class PrivilegedShell {
    public static final PrivilegedShell INSTANCE = new PrivilegedShell();

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 5555;
    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 2000;

    private static AdbKeyPair keyPair;

    /**
     * Loads the app's ADB key, creating it on first use. Later calls reuse the loaded key.
     */
    public static synchronized void init(Context context) {
        if (keyPair == null) {
            Context app = context.getApplicationContext();
            AdbIdentity identity = (AdbIdentity) new DispatchTask2(app.getFilesDir(), app.getCodeCacheDir(), 7).invoke();
            keyPair = new AdbKeyPair(identity.key, publicKeyBytes(identity.key));
        }
    }

    private static synchronized AdbKeyPair keyPair() {
        if (keyPair == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyPair");
            throw null;
        }
        return keyPair;
    }

    /**
     * UNREACHABLE when nothing listens on the port or the connection fails; NEEDS_APPROVAL when
     * adbd holds the handshake because the key is not accepted yet; otherwise the result of `id`
     * decides: CONNECTED for the shell (or root) user, UNREACHABLE with the output for any other.
     */
    public static Status checkConnection() {
        AdbKeyPair pair;
        try {
            pair = keyPair();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(HOST, PORT), DEFAULT_CONNECT_TIMEOUT_MS);
            }
        } catch (Exception e) {
            return new Status(ConnectionState.UNREACHABLE, reasonOf(e), null);
        }
        Dadb dadb = Dadb.create(HOST, PORT, pair, DEFAULT_CONNECT_TIMEOUT_MS, 4000);
        try {
            // The first call runs the ADB handshake; adbd answers it only once the key is accepted.
            dadb.supportsFeature("shell_v2");
        } catch (Exception e) {
            close(dadb);
            if (e instanceof SocketTimeoutException) {
                return new Status(ConnectionState.NEEDS_APPROVAL, "Waiting for the ADB key to be allowed on the projector", null);
            }
            return new Status(ConnectionState.UNREACHABLE, reasonOf(e), null);
        }
        try {
            AdbShellResponse response = dadb.shell("id");
            String output = response.getAllOutput().trim();
            if (response.getExitCode() == 0 && (output.contains("uid=2000(") || output.startsWith("uid=0("))) {
                return new Status(ConnectionState.CONNECTED, "Connected", output);
            }
            return new Status(ConnectionState.UNREACHABLE, "Shell check failed", output);
        } catch (Exception e) {
            return new Status(ConnectionState.UNREACHABLE, reasonOf(e), null);
        } finally {
            close(dadb);
        }
    }

    public static boolean isConnected() {
        return checkConnection().state == ConnectionState.CONNECTED;
    }

    /**
     * Runs the command through `shell,v2`, each argument single-quoted, and returns its exit code
     * with stdout, or stdout and stderr together when includeStderr is set. Connection and I/O
     * failures are thrown.
     */
    public final ExecResult run(List<String> command, int timeoutMs, int connectTimeoutMs, boolean includeStderr) {
        Dadb dadb = Dadb.create(HOST, PORT, keyPair(), connectTimeoutMs, timeoutMs);
        try {
            String line = CollectionsKt.joinToString(command, " ", "", "", -1, "...", new LambdaFunction(0));
            AdbShellResponse response = dadb.shell(line);
            return new ExecResult(includeStderr ? response.getAllOutput() : response.getOutput(), response.getExitCode());
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            close(dadb);
        }
    }

    /**
     * Default-argument form of run: mask bit 2 uses the default timeout, bit 4 the default
     * connect timeout.
     */
    public static ExecResult runDefault(PrivilegedShell shell, List<String> command, boolean includeStderr, int mask) {
        int timeoutMs = (mask & 2) != 0 ? DEFAULT_TIMEOUT_MS : 0;
        int connectTimeoutMs = (mask & 4) != 0 ? DEFAULT_CONNECT_TIMEOUT_MS : 0;
        return shell.run(command, timeoutMs, connectTimeoutMs, includeStderr);
    }

    private static void close(Dadb dadb) {
        try {
            dadb.close();
        } catch (Exception ignored) {
        }
    }

    private static String reasonOf(Exception e) {
        String message = e.getMessage();
        return message != null ? message : e.getClass().getSimpleName();
    }

    /**
     * adbd's RSA public key format: word count, n0inv, modulus and R^2 mod n (little-endian), then
     * the exponent; base64, a name, and the terminating NUL that adbd expects.
     */
    private static byte[] publicKeyBytes(RSAPrivateCrtKey key) {
        BigInteger modulus = key.getModulus();
        BigInteger word = BigInteger.ONE.shiftLeft(32);
        int n0inv = word.subtract(modulus.mod(word).modInverse(word)).intValue();
        BigInteger rr = BigInteger.ONE.shiftLeft(4096).mod(modulus);
        ByteBuffer buffer = ByteBuffer.allocate(524).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(64);
        buffer.putInt(n0inv);
        buffer.put(littleEndian(modulus));
        buffer.put(littleEndian(rr));
        buffer.putInt(key.getPublicExponent().intValue());
        String text = Base64.getEncoder().encodeToString(buffer.array()) + " io.quavero.app\u0000";
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] littleEndian(BigInteger value) {
        byte[] bigEndian = value.toByteArray();
        byte[] out = new byte[256];
        for (int i = 0; i < out.length && i < bigEndian.length; i++) {
            out[i] = bigEndian[bigEndian.length - 1 - i];
        }
        return out;
    }

    // Rethrows the checked I/O exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
