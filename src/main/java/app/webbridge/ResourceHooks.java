package app.webbridge;

import android.content.Context;
import android.webkit.WebView;

/** Where a part of the app that reads a page hooks in when the shown page loads one of its resources. */
public class ResourceHooks {
    public interface Listener {
        void onResourceLoad(Context context, WebView webView);
    }

    public static Listener listener;

    public static void onResourceLoad(Context context, WebView webView) {
        if (listener != null) {
            listener.onResourceLoad(context, webView);
        }
    }
}
