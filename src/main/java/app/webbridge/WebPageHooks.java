package app.webbridge;

import android.webkit.WebView;

/**
 * Called by WebCacheClient.onPageFinished when a page has loaded. A class of the app missing from the tree and known
 * only from that call: its work can't be told from it, so it does nothing (README).
 */
public class WebPageHooks {
    public static void onPageLoaded(WebView webView, String url) {
    }
}
