/*
 * Masks identifying data in free text in three passes: a whole-line key filter, then a list of
 * identifier patterns, each replacing its matches with [redacted], and finally the removal of
 * control characters. ReportSnapshot.summarize feeds its input through here.
 */
package app.diagnostics;

import java.util.List;

import kotlin.text.Regex;
import app.util.ByteUtils;

public abstract class Redactor {
   /**
    * Case-insensitive and line-based. A sensitive key name such as serial, device or Android id,
    * Wi-Fi name, MAC or IP address, account, e-mail, user name, password, token or key, followed
    * by an optional quote and then ':' or '=', is replaced together with the rest of its line.
    * Example: "Password: x1" becomes "[redacted]".
    */
   public static final Regex PATTERN_FILTER = new Regex("(?im)(?:\\b(?:[\\w.]*serial(?:[_. -]?(?:no|number))?|s/n|android[_ -]?id|device[_ -]?(?:id|hash)|ssid|bssid|wi-?fi(?:[_ -]?name)?|mac(?:[_ -]?address)?|ip(?:v[46])?(?:[_ -]?address)?|accounts?|e-?mail|user[_ -]?name|installed[_ -]?apps|password|token|poll|key|gmpf\\.display\\.raw)\\b[\"']?\\s*[:=])[^\\n]*");
   /**
    * Applied in order after the line filter: MAC addresses in three spellings, IPv4, IPv6 with an
    * optional zone, e-mail addresses, 16- or 64-digit hex strings and a grouped code, and a long
    * two-part dot-separated token.
    */
   public static final List PATTERNS = ByteUtils.listOf(new Regex[]{new Regex("(?i)(?<![\\da-f])(?:[\\da-f]{2}[:-]){5}[\\da-f]{2}(?![\\da-f])|(?<![\\da-f])(?:[\\da-f]{4}\\.){2}[\\da-f]{4}(?![\\da-f])|(?<![\\da-f])[\\da-f]{12}(?![\\da-f])"),
         new Regex("(?<![\\d.])(?:[0-9]{1,3}\\.){3}[0-9]{1,3}(?![\\d.])"),
         new Regex("(?i)(?<![\\da-f:])(?=[\\da-f:]*:)(?:[\\da-f]{0,4}:){2,7}[\\da-f]{0,4}(?:%[\\w.-]+)?(?![\\da-f:])"),
         new Regex("(?i)\\b[A-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b"),
         new Regex("(?i)\\b(?:[a-f0-9]{16}|[a-f0-9]{64})\\b|\\bCNDR(?:-?[0-9A-Z]{5}){4}\\b"),
         new Regex("\\b[A-Za-z0-9_-]{80,}\\.[A-Za-z0-9_-]{86}\\b")});

   // Masks sensitive key/value lines and identifiers, then drops control characters except newline and tab.
   public static String redact(String value) {
      String redacted = PATTERN_FILTER.toPattern().matcher(value).replaceAll("[redacted]");
      for (Regex holder : (List<Regex>) PATTERNS) {
         redacted = holder.toPattern().matcher(redacted).replaceAll("[redacted]");
      }
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < redacted.length(); i++) {
         char charAt = redacted.charAt(i);
         // Example: "a\rb\tc" becomes "ab\tc".
         if (!Character.isISOControl(charAt) || charAt == '\n' || charAt == '\t') {
            builder.append(charAt);
         }
      }
      return builder.toString();
   }
}
