/*
 * Reports whether a network is connected now. It asks the connectivity service through the context
 * the download engine holds, and the one shared instance keeps no state of its own.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.liulishuo.filedownloader.FileDownloader;

/** Whether the device has a connected network now (the context is the download engine's). */
public class NetworkState {
    private static final NetworkState instance = new NetworkState();

    public static NetworkState getInstance() {
        return instance;
    }

    public boolean isConnected() {
        Context context = FileDownloader.getContext();
        // Until the engine has a context, the answer is false. A missing service or no active
        // network also gives false.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
