package app.network;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import app.download.PendingItem;
import app.ids.CipherStrings;
import app.util2.PendingTaskQueue;

/**
 * Which urls the app treats as one of its known sites: the app's built-in JSON list of url patterns,
 * hidden like its other strings.
 */
public class NetworkUtils {

    public static boolean isAvailable(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String patterns = CipherStrings.decrypt("", "");
            JSONArray array = new JSONArray(TextUtils.isEmpty(patterns) ? "[]" : patterns);
            for (int i = 0; i < array.length(); i++) {
                String pattern = array.optString(i);
                if (!TextUtils.isEmpty(pattern) && url.matches(pattern)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Whether url matches one of the patterns of a hidden JSON list. */
    private static boolean matchesList(String patterns, String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(patterns)) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(patterns);
            for (int i = 0; i < array.length(); i++) {
                String pattern = array.optString(i);
                if (!TextUtils.isEmpty(pattern) && url.matches(pattern)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Sites whose files are only downloaded on an unmetered network. */
    public static boolean isMetered(Context context, String pageUrl) {
        return matchesList(CipherStrings.decrypt("", ""), pageUrl);
    }

    /** Sites whose downloads need the record's referer header. */
    public static boolean isNetworkRestricted(Context context, String pageUrl) {
        return matchesList(CipherStrings.decrypt("", ""), pageUrl);
    }

    /** Sites whose half-downloaded file is kept when the download keeps failing. */
    public static boolean canKeepPartial(Context context, String pageUrl) {
        return matchesList(CipherStrings.decrypt("", ""), pageUrl);
    }

    /** Media formats whose files are named by time rather than by their address. */
    public static boolean isReachable(Context context, String format) {
        return matchesList(CipherStrings.decrypt("", ""), format);
    }

    /** Keeps a page whose download failed for good, to be parsed again later. */
    public static void schedulePending(Context context, PendingItem item) {
        PendingTaskQueue.getInstance().add(context, item);
    }
}
