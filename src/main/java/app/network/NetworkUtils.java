package app.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.download.PendingItem;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadManager;
import app.settings.DownloadUtils;
import app.settings.TaskExecutor;
import app.settings.UserAgentConfig;
import app.util2.PendingTaskQueue;
import net.garrobex.ClientFactory;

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

    /** Media formats whose files are named by time rather than by their address. */
    public static boolean isReachable(Context context, String format) {
        return UserAgentConfig.matchesAnyPattern(format, CipherStrings.decrypt("", ""));
    }

    /** Keeps a page whose download failed for good, to be parsed again later. */
    public static void schedulePending(Context context, PendingItem item) {
        PendingTaskQueue.getInstance().add(context, item);
    }
    private static final Set<String> parsing = new HashSet<>();

    /** One hidden url pattern list of the app (see isAvailable). */
    private static boolean matches(String url) {
        return UserAgentConfig.matchesAnyPattern(url, CipherStrings.decrypt("", ""));
    }

    /** The media found for a page by a parse: it becomes the page's media list (an empty result brings in what waited for it). */
    public static void postResult(Activity activity, String pageUrl, String requestUrl, List<VideoInfo> list, Runnable then) {
        synchronized (parsing) {
            parsing.remove(pageUrl);
        }
        DownloadManager.getInstance().replaceTasks(activity, pageUrl, list);
        if (then != null) {
            activity.runOnUiThread(then);
        }
    }

    /** Forgets a page's running parse, so that a new one can start. */
    public static void resetPage(String pageUrl) {
        synchronized (parsing) {
            parsing.remove(pageUrl);
        }
    }

    /** Resolves a media link found on a page in the background: a media answer is posted as the page's result, anything else as none. */
    public static void startParse(Activity activity, String pageUrl, String parseUrl, String title) {
        synchronized (parsing) {
            if (!parsing.add(String.valueOf(pageUrl))) {
                return;
            }
        }
        TaskExecutor.getInstance().execute(() -> {
            java.util.ArrayList<VideoInfo> found = new java.util.ArrayList<>();
            try {
                Response response = ClientFactory.defaultClient().newCall(new Request.Builder().url(parseUrl).build()).execute();
                String type = String.valueOf(response.header("Content-Type"));
                int kind = type.startsWith("image/") ? 2 : type.startsWith("audio/") ? 4 : type.startsWith("video/") || type.contains("mpegurl") ? 3 : 0;
                if (response.isSuccessful() && kind > 0) {
                    found.add(DownloadUtils.buildTask(response.request().url().toString(), pageUrl, kind, type, title));
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            postResult(activity, pageUrl, parseUrl, found, null);
        });
    }

    public static boolean isConnected(Context context) {
        return app.util2.NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isBlockedUrl(Context context, String url) { return matches(url); }
    public static boolean isAllowed(Context context, String url) { return matches(url); }
    public static boolean isUrlAllowed(Context context, String url) { return matches(url); }
    public static boolean isUrlRestricted(Context context, String url) { return matches(url); }
    public static boolean isHostAllowed(Context context, String url) { return matches(url); }
    public static boolean isLoadableUrl(Context context, String url) { return matches(url); }
    public static boolean useCustomUserAgent(Context context, String url) { return matches(url); }
    public static boolean matchesCommon(Context context, String url) { return matches(url); }
    public static boolean isYoutubeUrl(Context context, String url) { return matches(url); }
    public static boolean isInstagramUrl(Context context, String url) { return matches(url); }
    public static boolean isFacebookUrl(Context context, String url) { return matches(url); }
    public static boolean isTwitterUrl(Context context, String url) { return matches(url); }
    public static boolean isSpecialHost(Context context, String url) { return matches(url); }
    public static boolean isBlockedHost(Context context, String url) { return matches(url); }
    public static boolean isMediaHost(Context context, String url) { return matches(url); }
    public static boolean isVideoHost(Context context, String url) { return matches(url); }
    public static boolean isAudioHost(Context context, String url) { return matches(url); }
    public static boolean isStreamHost(Context context, String url) { return matches(url); }
    public static boolean isDocumentHost(Context context, String url) { return matches(url); }
    public static boolean isArchiveHost(Context context, String url) { return matches(url); }
    public static boolean isImageHost(Context context, String url) { return matches(url); }
    public static boolean isFeedHost(Context context, String url) { return matches(url); }
    public static boolean isTargetPage(Context context, String url) { return matches(url); }
    public static boolean isTermsPage(Context context, String url) { return matches(url); }
    public static boolean isSettingsPage(Context context, String url) { return matches(url); }
    public static boolean isLongScrollPage(Context context, String url) { return matches(url); }
    public static boolean isMediumScrollPage(Context context, String url) { return matches(url); }
    public static boolean isShortScrollPage(Context context, String url) { return matches(url); }
    /** Pages whose finished downloads the page bridge reports itself (SdkInitializer posts the others). */
    public static boolean matchesUrl(Context context, String url) { return matches(url); }
    public static boolean isValid(String mediaId) { return !TextUtils.isEmpty(mediaId); }

    /** Which of the page scripts a site tag names (GeneralUtils asks whether that script has reported). */
    public static boolean isFbTag(Context context, String tag) { return TextUtils.equals(tag, CipherStrings.decrypt("", "")); }
    public static boolean isRemoteTag(Context context, String tag) { return TextUtils.equals(tag, CipherStrings.decrypt("", "")); }
    public static boolean isDrinkTag(Context context, String tag) { return TextUtils.equals(tag, CipherStrings.decrypt("", "")); }
    public static boolean isWalkTag(Context context, String tag) { return TextUtils.equals(tag, CipherStrings.decrypt("", "")); }
    public static boolean isCommonTag(Context context, String tag) { return TextUtils.equals(tag, CipherStrings.decrypt("", "")); }
    public static boolean isExtraTag(Context context, String tag) { return TextUtils.equals(tag, CipherStrings.decrypt("", "")); }
}
