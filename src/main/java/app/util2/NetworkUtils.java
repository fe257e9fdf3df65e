/*
 * Answers two connectivity questions through ConnectivityManager: whether any network is
 * connected, and whether the active network is connected Wi-Fi. Both return false when an
 * exception is thrown, such as a null context.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import app.ids.CipherStrings;

public class NetworkUtils {
	
	public static boolean isNetworkConnected(Context context) {

		try {
			ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(CipherStrings.decrypt("", ""));

			if (conn != null) {
				// Scans every known network rather than only the active one and returns true at
				// the first connected entry; a null or empty array gives false.
				Network[] tNetwork = conn.getAllNetworks();

				if (tNetwork != null) {
					for (int i = 0; i < tNetwork.length; i++) {
						NetworkInfo tNetInfo = conn.getNetworkInfo(tNetwork[i]);
						if (tNetInfo != null && tNetInfo.isConnected()) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(CipherStrings.decrypt("", ""));
			NetworkInfo mWifi = cm.getActiveNetworkInfo();
			if (mWifi != null && mWifi.isAvailable()) {
				NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					// The active network must be of type TYPE_WIFI and connected, so a mobile
					// network gives false, and so does a Wi-Fi network that is not yet connected.
					return mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI && mNetworkInfo.isConnected();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
