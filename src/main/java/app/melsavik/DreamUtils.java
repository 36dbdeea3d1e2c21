/*
 * Helpers for the screensaver settings. generateToken makes upload tokens from 24 bytes drawn from
 * the SecureRandom held by WallpaperUploadServer. findLanAddress walks the device's networks to
 * pick a LAN address, and ensureGranted writes or deletes Settings.Secure values. Recovery state
 * lives in the "dream_recovery" preferences: restore acts only when that file's "saved" flag is
 * true, and it calls HomeSupport.grantSecureSettings before handing off to the LookSettings built
 * by createRecovery. The class holds no state beyond its INSTANCE singleton.
 */
package app.melsavik;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import app.settings.HomeSupport;
import app.settings.SettingsLoader;
import app.settings.SettingsWriteAction;
import app.settings.ValueMapper;

import app.regex.UpdateHelper;
import app.util.ByteUtils;
import app.util.CollectionUtils;

import io.quavero.app.R;

import java.io.IOException;
import java.net.Inet4Address;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class DreamUtils {
    public static final DreamUtils INSTANCE = new DreamUtils();

    /**
     * Fills 24 random bytes and joins them into a string through ValueMapper(19), so each call
     * yields a fresh token. The output length depends on how that mapper formats each byte.
     */
    public static final String generateToken() throws IOException {
        SecureRandom random = WallpaperUploadServer.random;
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return ByteUtils.joinToString(bytes, new ValueMapper(19));
    }

    /**
     * Returns the first IPv4 site-local address whose prefix length is 8 to 30, on a Wi-Fi or
     * Ethernet network that is not a VPN, or null when none qualifies. The active network is
     * checked first, so its address wins when several networks qualify.
     */
    public static LinkAddress findLanAddress(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network active = cm.getActiveNetwork();
        // A null active network contributes nothing, so the search follows the order that
        // getAllNetworks gives.
        List candidates = active != null ? UpdateHelper.toSingletonList(active) : EmptyList.INSTANCE;
        Network[] allNetworks = cm.getAllNetworks();
        Intrinsics.checkNotNullExpressionValue(allNetworks, "getAllNetworks(...)");
        // Active network first, then the remaining networks without duplicates
        Iterator iterator = CollectionUtils.distinct(CollectionUtils.plus(candidates, allNetworks)).iterator();
        while (iterator.hasNext()) {
            Network network = (Network) iterator.next();
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            // Skips networks with no capabilities, networks on neither Wi-Fi nor Ethernet, and any
            // network that also carries the VPN transport.
            if (capabilities == null
                    || !(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                continue;
            }
            LinkProperties linkProperties = cm.getLinkProperties(network);
            if (linkProperties == null) {
                continue;
            }
            List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
            if (linkAddresses == null) {
                continue;
            }
            for (LinkAddress address : linkAddresses) {
                if (!(address.getAddress() instanceof Inet4Address)
                        || !address.getAddress().isSiteLocalAddress()) {
                    continue;
                }
                int netmaskPrefix = address.getPrefixLength();
                // Prefixes 31 and 32 describe point-to-point or single-host links and are
                // rejected, as are prefixes below 8. For example, a /24 address passes and a /32
                // does not.
                if (8 <= netmaskPrefix && netmaskPrefix < 31) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Builds a LookSettings over the "dream_recovery" preferences, pairing a settings loader and
     * write action with a reader and a writer on the same preferences object; restore calls
     * restore() on it.
     */
    public static LookSettings createRecovery(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dream_recovery", 0);
        return new LookSettings(new SettingsLoader(context, 15), new SettingsWriteAction(context, 13),
                new PrefsReader(prefs, 0), new PrefsWriter(prefs, context, 0));
    }

    /**
     * A null value deletes the key's Settings.Secure entry through its URI. Otherwise the value is
     * written, and a rejected write throws IllegalStateException with the localized
     * cat_setting_rejected message, so callers see the failure instead of a silent no-op.
     */
    public static final void ensureGranted(ContentResolver resolver, Context context, String key, String value) {
        if (value == null) {
            resolver.delete(Settings.Secure.getUriFor(key), null, null);
            return;
        }
        if (!Settings.Secure.putString(resolver, key, value)) {
            String message = context.getString(R.string.cat_setting_rejected);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            throw new IllegalStateException(message.toString());
        }
    }

    /**
     * Synchronized, so two restores on this instance cannot interleave. It returns at once when
     * nothing was saved, and the grant step always runs before any recovery write.
     */
    public synchronized void restore(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (!context.getSharedPreferences("dream_recovery", 0).getBoolean("saved", false)) {
            return;
        }
        HomeSupport.grantSecureSettings(context);
        createRecovery(context).restore();
    }
}
