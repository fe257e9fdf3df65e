/*
 * Tests whether a WebView can be constructed in a context, and starts WebViewFailedActivity on
 * request.
 */
package app.ads2;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import videoplayer.videodownloader.downloader.activity.WebViewFailedActivity;

public class WebViewSupport {

    public static boolean isWebViewAvailable(Context ctx) {
        try {
            // throws if it can't
            new WebView(ctx);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openWebViewFailedActivity(Context ctx) {
        Intent intent = new Intent(ctx, WebViewFailedActivity.class);
        ctx.startActivity(intent);
    }

}
