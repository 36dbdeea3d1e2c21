package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.license.ActionResult;
import app.license.Binding;
import app.license.Ed25519;
import app.license.FreeLicense;
import app.license.LicenseManager;
import app.license.Session;
import app.license.TimeAnchor;
import app.license.TokenVerifier;
import app.settings.ValueMapper;

import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.ui.SettingsActivity;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testing.AppTest;

/**
 * Activation and install-time activation on the unsigned app (Free), the licence server
 * stand-in refusing, and the rules they rest on: key format, Ed25519 and tokens, the trial clock.
 * No token here verifies against the pinned key: the tokens are forged and only shown refused.
 */
public class LicenseJobsTest extends AppTest {
    private static final long DAY = 86_400_000L;
    private Session published;
    private TimeAnchor clock;

    @Before
    public void remote() {
        settle();
        published = LicenseManager.state;
        clock = LicenseManager.clock.cache;
    }

    @After
    public void restore() {
        LicenseManager.state = published;
        LicenseManager.clock.cache = clock;
    }

    @Test
    public void activationFromSettingsShowsFreeAndRefusesKey() {
        // Free: a gated row (sound) is locked, OK on it opens the activation screen.
        press(start(SettingsActivity.class, new Intent().putExtra("category", "sound")), "DPAD_CENTER");
        assertEquals(ActivationActivity.class.getName(), nextStarted().getComponent().getClassName());
        Intent opened = openFromSettings("system", "system.activation", app.getString(R.string.activation_title), ActivationActivity.class);

        ActivationActivity activation = start(ActivationActivity.class, opened);
        assertTrue(screen(activation).contains(app.getString(R.string.activation_free)));
        assertEquals(View.VISIBLE, activation.pairButton.getVisibility());
        assertEquals(View.GONE, activation.release.getVisibility());

        press(activation, "DPAD_DOWN", "DPAD_CENTER");
        EditText field = viewOf(dialog().getWindow().getDecorView(), EditText.class);
        field.setText("cndr 01234 56789 abcde fghjk");
        field.setSelection(field.length());
        press(dialog(), "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER");
        settle();
        assertFalse(dialog().isShowing());
        // Unsigned, the app has no device identity: the key is refused before any server call.
        assertEquals(app.getString(R.string.cat_license_unavailable), activation.hint.getText().toString());
        assertEquals("", field.getText().toString());
        assertFalse(activation.controlsLocked);
        assertTrue(LicenseManager.currentState() instanceof FreeLicense);
        assertNull(app.getSharedPreferences("entitlement", 0).getString("token", null));
    }

    @Test
    public void installBroadcastWritesFailed() throws Exception {
        String id = "0123456789abcdef0123456789abcdef";
        File result = new File(app.getExternalFilesDir(null), "activation.txt");
        app.sendBroadcast(activateInstall(id, "CNDR-01234-56789-ABCDE-FGHJK"));
        settle();
        String written = id + "\nFAILED: " + app.getString(R.string.cat_license_unavailable) + "\n";
        assertEquals(written, Files.readString(result.toPath()));
        // A malformed request id is ignored: nothing is written.
        app.sendBroadcast(activateInstall("0123456789ABCDEF0123456789ABCDEF", "CNDR-01234-56789-ABCDE-FGHJK"));
        settle();
        assertEquals(written, Files.readString(result.toPath()));
    }

    @Test
    public void keyFormat() {
        // Unsigned: a well-formed key gets as far as the missing identity, a malformed one not.
        for (String key : new String[] {"cndr 01234 56789 abcde fghjk", "CNDR0123456789ABCDEFGHJK", "CNDR-01234-56789-ABCDE-FGHJK\n"}) {
            assertEquals(key, R.string.cat_license_unavailable, LicenseManager.activate(key, null).message);
        }
        for (String key : new String[] {"CNDR-01234-56789-ABCDE-FGHJI", "CNDR-01234-56789-ABCDE-FGHJL", "CNDR-01234-56789-ABCDE-FGHJO",
                "CNDR-01234-56789-ABCDE-FGHJU", "CNDR-01234-56789-ABCDE-FGHJ", "CNDR-01234-56789-ABCDE-FGHJKM", "CNDX-01234-56789-ABCDE-FGHJK",
                "", "CNDR-01234-56789-ABCDE-FGHJK" + " ".repeat(73)}) {
            ActionResult result = LicenseManager.activate(key, null);
            assertFalse(result.ok);
            assertEquals(key, R.string.cat_license_key_format, result.message);
        }
    }

    @Test
    public void ed25519AndForgedTokens() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        byte[] encoded = pair.getPublic().getEncoded();
        byte[] key = Arrays.copyOfRange(encoded, encoded.length - 32, encoded.length);
        Binding binding = new Binding("ab".repeat(32), "G0171", "projector");
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(new JSONObject().put("kid", "dd1c3425a747b832")
                .put("lic", "01234567-89ab-cdef-0123-456789abcdef").put("iat", 1_700_000_000L).put("exp", JSONObject.NULL).put("v", 1)
                .put("iss", "https://license.example").put("ed", "full").put("dev", binding.device).put("model", binding.model)
                .put("product", binding.product).toString().getBytes(StandardCharsets.UTF_8));
        byte[] message = payload.getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("Ed25519");
        signer.initSign(pair.getPrivate());
        signer.update(message);
        byte[] signature = signer.sign();

        // The app's Ed25519 accepts what the JDK signs with the test's key, in both of its paths.
        assertTrue(Ed25519.verifyRaw(key, message, signature));
        assertTrue((Boolean) new ValueMapper(16).transform(key, message, signature));
        for (int index : new int[] {0, 40}) {
            byte[] changed = signature.clone();
            changed[index] ^= 1;
            assertFalse(Ed25519.verifyRaw(key, message, changed));
            assertFalse((Boolean) new ValueMapper(16).transform(key, message, changed));
        }
        byte[] changedMessage = message.clone();
        changedMessage[3] ^= 1;
        assertFalse(Ed25519.verifyRaw(key, changedMessage, signature));
        // s + L is the same signature to a lax check; strict verification refuses it.
        byte[] s = Arrays.copyOfRange(signature, 32, 64);
        byte[] malleable = Arrays.copyOf(signature, 64);
        System.arraycopy(littleEndian(new BigInteger(1, reverse(s)).add(Ed25519.groupOrder)), 0, malleable, 32, 32);
        assertFalse(Ed25519.verifyRaw(key, message, malleable));
        // A small-order key (the identity) with R = identity and s = 0 satisfies the equation; it is refused.
        byte[] identity = new byte[32];
        identity[0] = 1;
        assertFalse(Ed25519.verifyRaw(identity, message, Arrays.copyOf(identity, 64)));

        // The verifier checks against the pinned key: a forged token is refused, and malformed ones without an exception.
        TokenVerifier verifier = (TokenVerifier) LicenseManager.verifierProvider.getValue();
        String sig = Base64.getUrlEncoder().withoutPadding().encodeToString(signature);
        for (String raw : new String[] {payload + "." + sig, payload + "." + sig + "=", payload + "." + sig + "." + sig, payload,
                "", ".", payload + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(new byte[63]), "x".repeat(4097)}) {
            assertNull(raw, verifier.parseToken(binding, raw));
        }
        // Claim times: whole positive seconds that fit in milliseconds.
        assertEquals(Long.valueOf(60_000L), TokenVerifier.toMillis(60));
        assertEquals(Long.valueOf(9_223_372_036_854_775_000L), TokenVerifier.toMillis(9_223_372_036_854_775L));
        for (Object bad : new Object[] {0, -1, 9_223_372_036_854_776L, "60", 60.5}) assertNull(TokenVerifier.toMillis(bad));
    }

    @Test
    public void unsignedIsFreeOnAClockThatCannotBeWoundBack() {
        long now = System.currentTimeMillis();
        LicenseManager.clock.cache = null;
        // Unsigned: Free, not a trial.
        assertEquals(new FreeLicense(false, false, 6), LicenseManager.currentState());
        // The clock once read ten days ahead and was set back: trusted time carries the highest time seen.
        TimeAnchor seen = new TimeAnchor(now + 10 * DAY, 0L, -1, -1L);
        TimeAnchor next = LicenseManager.clock.refresh(seen, null);
        assertTrue(next.mark >= now + 10 * DAY && next.trusted >= now + 10 * DAY);
        LicenseManager.clock.cache = null;
    }

    private Intent activateInstall(String id, String key) {
        return new Intent("io.quavero.app.ACTIVATE_INSTALL").setPackage(app.getPackageName()).putExtra("request_id", id).putExtra("key", key);
    }

    private static byte[] reverse(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) out[i] = bytes[bytes.length - 1 - i];
        return out;
    }

    private static byte[] littleEndian(BigInteger value) {
        byte[] big = value.toByteArray();
        byte[] out = new byte[32];
        for (int i = 0; i < big.length && i < 32; i++) out[i] = big[big.length - 1 - i];
        return out;
    }
}
