package warmup;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebSettings;

/** Loads the WebView engine while the splash shows, so the browser that follows opens its first tab sooner. */
public final class WarmupTask {

    private WarmupTask() {
    }

    public static void run(Activity activity) {
        try {
            WebSettings.getDefaultUserAgent(activity);
        } catch (Throwable e) {
            // no WebView on this device: the browser screens show their own notice
            Log.w("WarmupTask", "WebView not available", e);
        }
    }
}
