package app.webbridge;

import android.webkit.WebView;

/** Where a part of the app that reads a page hooks in when the page has loaded (the page clients call it). */
public class WebPageHooks {
    public interface Listener {
        void onPageLoaded(WebView webView, String url);
    }

    public static Listener listener;

    public static void onPageLoaded(WebView webView, String url) {
        if (listener != null) {
            listener.onPageLoaded(webView, url);
        }
    }
}
