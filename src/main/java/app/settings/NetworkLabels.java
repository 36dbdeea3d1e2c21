/*
 * Turns the active network into a display string and holds a table from mode ids to label
 * resources. currentNetworkLabel asks ConnectivityManager for the active network's capabilities
 * and picks a transport label. It then wraps that label in a no-internet message unless the
 * network is validated, and any failure yields a generic unknown label.
 */
package app.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import io.quavero.app.R;

import app.collections.Checks;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class NetworkLabels {

    // OEM mode id -> label string resource
    public static final Object categoryMap =
            MapsKt.mapOf(new Pair[]{
                    new Pair(10, Integer.valueOf(R.string.cat_oem_ai)),
                    new Pair(1, Integer.valueOf(R.string.cat_oem_movie)),
                    new Pair(9, Integer.valueOf(R.string.cat_oem_sport)),
                    new Pair(40, Integer.valueOf(R.string.cat_oem_bright)),
                    new Pair(29, Integer.valueOf(R.string.cat_oem_master)),
                    new Pair(5, Integer.valueOf(R.string.cat_oem_performance)),
                    new Pair(2, Integer.valueOf(R.string.cat_oem_imax)),
                    new Pair(26, Integer.valueOf(R.string.cat_oem_hdr_vivid))
            });

    /**
     * Returns the offline label when capabilities are null, and never returns null.
     */
    public static String currentNetworkLabel(Context context) {
        try {
            ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
            String cat;
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            // transport 3 = ethernet, 1 = wifi
            if (capabilities == null) {
                cat = null;
            } else if (capabilities.hasTransport(3)) {
                cat = context.getString(R.string.cat_ethernet);
            } else if (capabilities.hasTransport(1)) {
                cat = context.getString(R.string.common_wifi);
            } else {
                // Any other transport gets the generic connected label.
                cat = context.getString(R.string.cat_connected);
            }
            String label;
            if (cat == null) {
                label = context.getString(R.string.cat_offline);
            } else {
                Checks.checkNotNull(capabilities);
                // capability 16 = validated internet access
                label = capabilities.hasCapability(16) ? cat : context.getString(R.string.cat_no_internet, cat);
            }

            Checks.checkNotNull(label);
            return label;
        } catch (Throwable e) {
            String unknown = context.getString(R.string.cat_network_unknown);
            Checks.checkNotNull(unknown);
            return unknown;
        }
    }
}
