/*
 * Parses signed license tokens into Grant objects for LicenseManager.verifyToken. A token has two
 * base64url parts. The signature must decode to 64 bytes, and the payload's kid claim selects a
 * key from a fixed map. signatureChecker then receives the key, the encoded payload bytes and the
 * signature. The claims must match fixed values and the device Binding; any failed check or thrown
 * exception yields null.
 */
package app.license;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kotlin.text.Regex;
import app.regex.StringUtils;
import kotlin.text.Charsets;
import app.setup.SetupUtilsKt;
import app.settings.ValueMapper;
import app.util.HelpArrayBuilder;
import kotlin.Pair;
import kotlin.Result.Failure;

public final class TokenVerifier {
   public final ValueMapper signatureChecker;
   public final Map keys;
   public final Regex base64UrlPattern;
   public final Regex uuidPattern;

   public TokenVerifier(ValueMapper signatureChecker) {
      super();
      byte[] signingKey = SetupUtilsKt.hexToBytes("6d6dd447ec23ffd20aee13042a204af536db1004f21621e37e016d9fb18a24b8");
      // Holds exactly one entry, so a token whose kid is not in this map is rejected before any
      // signature check.
      Map keys = HelpArrayBuilder.mapOf(new Pair("dd1c3425a747b832", signingKey));
      this.signatureChecker = signatureChecker;
      this.keys = keys;
      // Both patterns are applied with matches, so the whole string must match, not just part of
      // it.
      this.base64UrlPattern = new Regex("[A-Za-z0-9_-]+");
      this.uuidPattern = new Regex("[a-f0-9]{8}(?:-[a-f0-9]{4}){3}-[a-f0-9]{12}");
   }

   // Converts a positive whole number of seconds to milliseconds.
   public static Long toMillis(Object value) {
      long seconds;
      if (value instanceof Integer) {
         seconds = ((Number)value).intValue();
      } else {
         if (!(value instanceof Long)) {
            return null;
         }
         seconds = ((Number)value).longValue();
      }

      Long boxed = seconds;
      if (1L > seconds || seconds >= 9223372036854776L) {
         boxed = null;
      }
      if (boxed != null) {
         return boxed * 1000;
      }
      return null;
   }

   // Token format: base64url(payload) "." base64url(signature over the encoded payload).
   public final Grant parseToken(Binding binding, String raw) {
      Object result;
      try {
         int length = raw.length();
         // Only tokens of 1 to 4096 characters are examined.
         if (length < 1 || length >= 4097) {
            return null;
         }

         List parts = StringUtils.split(raw, new char[]{'.'}, 3, 2);
         // Any token that does not split into exactly two dot-separated parts is rejected.
         if (parts.size() != 2) {
            return null;
         }

         for (Object part : parts) {
            if (!this.base64UrlPattern.matches((String)part)) {
               return null;
            }
         }

         String payload = (String)parts.get(0);
         String signature = (String)parts.get(1);
         Base64.Decoder decoder = Base64.getUrlDecoder();
         byte[] signatureBytes = decoder.decode(signature);
         // Re-encoding the decoded signature and comparing it to the original text rejects any
         // encoding other than the single unpadded form, so each signature has only one accepted
         // spelling.
         if (signatureBytes.length != 64 || !j0.g_2.a(Base64.getUrlEncoder().withoutPadding().encodeToString(signatureBytes), signature)) {
            return null;
         }

         byte[] payloadBytes = decoder.decode(payload);
         JSONObject claims = new JSONObject(new String(payloadBytes, Charsets.UTF_8));
         // claims.get throws when kid is missing, and the catch below turns that into a null
         // result.
         byte[] key = (byte[])this.keys.get(claims.get("kid"));
         if (key == null) {
            return null;
         }

         // The signature is checked over the base64url text of the payload, not over the decoded
         // JSON bytes.
         byte[] signed = payload.getBytes(Charsets.UTF_8);
         if (!(Boolean)this.signatureChecker.transform(key, signed, signatureBytes)) {
            return null;
         }

         Object licValue = claims.get("lic");
         String licenseId = licValue instanceof String ? (String)licValue : null;
         if (licenseId == null) {
            return null;
         }

         Long issued = toMillis(claims.get("iat"));
         if (issued == null) {
            return null;
         }
         long issuedAt = issued;

         Object expValue = claims.get("exp");
         Long expiresAt;
         // An explicit JSON null for exp means no expiry. A missing exp throws and yields null,
         // and an exp that is present but invalid is rejected.
         if (expValue == JSONObject.NULL) {
            expiresAt = null;
         } else {
            expiresAt = toMillis(expValue);
            if (expiresAt == null) {
               return null;
            }
         }

         // If prov is true, an expiry is required. lic must be a lowercase UUID, and exp must be
         // later than iat. v, iss and ed must equal the fixed values, and dev, model and product
         // must equal this device's binding.
         if ((!j0.g_2.a(claims.opt("prov"), Boolean.TRUE) || expiresAt != null) && this.uuidPattern.matches(licenseId)
                 && (expiresAt == null || expiresAt > issuedAt) && j0.g_2.a(claims.get("v"), 1)
                 && j0.g_2.a(claims.get("iss"), "https://license.example")
                 && j0.g_2.a(claims.get("ed"), "full")
                 && j0.g_2.a(claims.get("dev"), binding.device)
                 && j0.g_2.a(claims.get("model"), binding.model)
                 && j0.g_2.a(claims.get("product"), binding.product)) {
            Object khValue = claims.opt("kh");
            String suffix = khValue instanceof String ? (String)khValue : null;
            // kh is kept only if it is exactly five characters from the key alphabet; otherwise
            // suffix is null in the Grant.
            if (suffix != null && suffix.length() == 5) {
               for (int i = 0; i < suffix.length(); ++i) {
                  if (!StringUtils.containsChar("0123456789ABCDEFGHJKMNPQRSTVWXYZ", suffix.charAt(i))) {
                     suffix = null;
                     break;
                  }
               }
            } else {
               suffix = null;
            }
            result = new Grant(suffix, issuedAt, expiresAt, licenseId);
         } else {
            return null;
         }
      } catch (Throwable e) {
         // JSON errors, illegal base64 and missing claims end up here and are turned into null
         // rather than thrown.
         result = new Failure(e);
      }
      return (Grant)(!(result instanceof Failure) ? result : null);
   }

}
