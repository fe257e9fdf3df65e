package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.ids.CipherStrings;
import app.settings.UserAgentConfig;

/** Checks the splash makes about how the user came and how they are connected. */
public final class NetworkChecks {

    private NetworkChecks() {
    }

    /** Set when the attribution SDK attributes this install to an ad campaign; its stand-in never does. */
    static boolean adjustAttributed = false;

    /** Whether this install came from an ad campaign, as the attribution SDK said. */
    public static boolean isAdjustAd(Context context) {
        return adjustAttributed;
    }

    /** Whether the active network goes through a VPN. */
    public static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** Whether a page's host is one whose downloads get no more retries (the app's hidden host list). */
    public static boolean isHostBlocked(Context context, String pageUrl) {
        return UserAgentConfig.matchesAnyPattern(pageUrl, CipherStrings.decrypt("", ""));
    }
}
