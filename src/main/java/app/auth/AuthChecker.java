package app.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.download.support.MediaRecordHelper;
import app.ranking.LinkResolver;

/**
 * What the image site's downloader does when a post can't be read: read it once more (a retry is
 * pending until a post is read again, see ResponseLoader), or fall back to the app's browser, where
 * the page's media are detected.
 */
public class AuthChecker {
    /** a retry is pending; cleared when a post was read */
    public static boolean needsCheck;
    private static String retryUrl;

    public static boolean shouldRetry(Context context, String url) {
        return !needsCheck || !TextUtils.equals(retryUrl, url);
    }

    /** Reads the link again once the failed job has ended (the screen is free again). */
    public static void applyRetry(Context context, String url) {
        needsCheck = true;
        retryUrl = url;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!activity.isFinishing()) {
                    LinkResolver.getInstance().resolveUrl(activity, url, false);
                }
            }, 1000);
        }
    }

    public static void handleFallback(Activity activity, String url) {
        MediaRecordHelper.openInMainActivity(activity, url);
    }

    /** Whether a link is one of the site's own (the screens open it in the site's app); the site's url patterns are hidden. */
    public static boolean isSupported(Context context, String url) {
        return app.network.NetworkUtils.isFacebookUrl(context, url);
    }

    public static boolean isAuthorized(Context context, String url) {
        return isSupported(context, url);
    }
}
