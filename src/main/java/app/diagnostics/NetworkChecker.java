/*
 * Reports whether any network known to ConnectivityManager is currently connected, and returns
 * false if anything on the way throws.
 */
package app.diagnostics;

import app.ids.CipherStrings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class NetworkChecker {
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            // The cast assumes the service name from CipherStrings yields a ConnectivityManager. A
            // ClassCastException is caught below and reported as no network.
            String serviceName = CipherStrings.decrypt("", "");
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(serviceName);
            
            if (connectivityManager != null) {
                Network[] networks = connectivityManager.getAllNetworks();
                if (networks != null) {
                    // The loop stops at the first connected network; an empty array leaves the
                    // result false.
                    for (int i = 0; i < networks.length; i++) {
                        NetworkInfo info = connectivityManager.getNetworkInfo(networks[i]);
                        if (info != null && info.isConnected()) {
                            isAvailable = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }
}
