package app.util2;

import android.content.Context;
import android.widget.Toast;

import app.ids.ResourceIds;

/**
 * Checked after the mobile-data setting changed (AppConfig.isEnabled: downloads wait for Wi-Fi): when
 * the device is on mobile data now, the user is told that downloads wait for Wi-Fi.
 */
public class StartupChecker {
    public static void checkAndNotify(Context context) {
        if (AppConfig.getInstance(context).isEnabled() && NetworkUtils.isNetworkConnected(context)
                && !NetworkUtils.isWifiConnected(context)) {
            Toast.makeText(context, ResourceIds.waitingForWifi, Toast.LENGTH_SHORT).show();
        }
    }
}
