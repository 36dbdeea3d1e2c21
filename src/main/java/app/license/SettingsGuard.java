/*
 * Decides whether a setting can be used. requiresLicense classifies the setting by its id and
 * returns true when the setting is gated and LicenseManager.isLocked is false. runIfAllowed runs
 * the action only when that check does not block it, or when bypass is set.
 */
package app.license;

import callbacks.Action;
import app.regex.StringHelper;
import app.regex.StringUtils;
import app.settings2.Header;
import app.settings2.Info;
import app.settings2.PageSetting;
import app.settings2.Setting;
import app.util.ByteUtils;

public final class SettingsGuard {

   /**
    * Returns whether the action ran. With bypass set, the license check is skipped entirely.
    */
   public static boolean runIfAllowed(Setting item, boolean bypass, Action action) {
      if (!bypass && requiresLicense(item)) {
         return false;
      } else {
         action.invoke();
         return true;
      }
   }

   public static boolean requiresLicense(Setting item) {
      boolean licensed;
      // Headers, info rows and page links are never gated.
      if (!(item instanceof Header) && !(item instanceof Info) && !(item instanceof PageSetting)) {
         String key = item.getId();
         // Settings are grouped by the part of the key before the first dot.
         String group = StringUtils.substringBefore(key, '.');
         switch (group) {
            case "projection":
               licensed = true;
               break;
            case "inputs":
               // Under inputs, every key is gated except those starting with "inputs.source.".
               licensed = !StringHelper.startsWith(key, "inputs.source.");
               break;
            case "system":
               // Under system, only the three listed keys are gated; under picture, every key
               // except the two listed is gated. For example, "picture.profiles" is allowed.
               licensed = ByteUtils.setOf(new String[]{"system.bootmusic", "system.ac", "system.original"}).contains(key);
               break;
            case "picture":
               licensed = !ByteUtils.setOf(new String[]{"picture.patterns", "picture.profiles"}).contains(key);
               break;
            case "oem":
               licensed = key.equals("oem.settings");
               break;
            case "sound":
               licensed = true;
               break;
            default:
               licensed = false;
               break;
         }
      } else {
         licensed = false;
      }

      // A gated setting is blocked only when there is neither a trial nor an active license.
      if (licensed) {
         LicenseManager manager = LicenseManager.INSTANCE;
         if (!LicenseManager.isLocked()) {
            return true;
         }
      }
      return false;
   }
}
