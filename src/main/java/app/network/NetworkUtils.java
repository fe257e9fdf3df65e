package app.network;

import android.content.Context;

import app.download.PendingItem;
import app.ids.CipherStrings;
import app.settings.UserAgentConfig;
import app.util2.PendingTaskQueue;

/**
 * Which pages the app treats as one of its known sites. Each list is one of the app's built-in JSON lists
 * of url patterns, hidden like its other strings.
 */
public class NetworkUtils {

    /** A site whose media the app reads with its own parser (or which gets the extra request header). */
    public static boolean isAvailable(Context context, String url) {
        return UserAgentConfig.matchesAnyPattern(url, CipherStrings.decrypt("", ""));
    }

    public static boolean shouldSendExtraHeader(Context context, String url) {
        return isAvailable(context, url);
    }

    /** A page whose media found while it loads waits for the page's own parser result. */
    public static boolean checkAccess(Context context, String pageUrl) {
        return UserAgentConfig.matchesAnyPattern(pageUrl, CipherStrings.decrypt("", ""));
    }

    /** Of those, a page whose found media is listed at once unless a download of it runs. */
    public static boolean isSpecialUrl(String pageUrl) {
        return UserAgentConfig.matchesAnyPattern(pageUrl, CipherStrings.decrypt("", ""));
    }

    /** Sites whose files are only downloaded on an unmetered network. */
    public static boolean isMetered(Context context, String pageUrl) {
        return UserAgentConfig.matchesAnyPattern(pageUrl, CipherStrings.decrypt("", ""));
    }

    /** Sites whose downloads need the record's referer header. */
    public static boolean isNetworkRestricted(Context context, String pageUrl) {
        return UserAgentConfig.matchesAnyPattern(pageUrl, CipherStrings.decrypt("", ""));
    }

    /** Sites whose half-downloaded file is kept when the download keeps failing. */
    public static boolean canKeepPartial(Context context, String pageUrl) {
        return UserAgentConfig.matchesAnyPattern(pageUrl, CipherStrings.decrypt("", ""));
    }

    /** Keeps a page whose download failed for good, to be parsed again later. */
    public static void schedulePending(Context context, PendingItem item) {
        PendingTaskQueue.getInstance().add(context, item);
    }
}
