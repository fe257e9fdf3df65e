package app.webbridge;

import android.content.Context;
import android.webkit.WebView;

/**
 * Called by WebCacheClient.onLoadResource while the tab is shown, for each resource the page loads. A class of the app
 * missing from the tree and known only from that call: its work can't be told from it, so it does nothing (README).
 */
public class ResourceHooks {
    public static void onResourceLoad(Context context, WebView webView) {
    }
}
