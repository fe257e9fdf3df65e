/*
 * Receives calls from page JavaScript in a WebView and turns the media data they carry into
 * download tasks in the shared DownloadManager, or hands the page to NetworkUtils to start a
 * parse. Most entry points move their work onto the UI thread with Activity.runOnUiThread, while
 * m3u8Content, vom and xan push it to TaskExecutor, and several others work directly on the thread
 * that invoked the bridge. Results reach the host screen through the WebCallback given to
 * setCallback, whose show, hide, refresh, error and state methods drive its UI. Static fields hold
 * one-shot success latches, a video list cached by jia for handleDrink, and the last event id seen
 * by handleEat, while lastCallTime limits candy, june, sep and xan to one accepted call per
 * second. A hidden second WebView built by loadWebPage runs an injected script and is torn down by
 * a Handler, either on a 10 second timeout (message 20) or on success (message 21).
 */
package app.webbridge;

import okhttp3.Request;
import okhttp3.Response;

import app.ids.CipherStrings;

import net.garrobex.ClientFactory;

import app.settings.AppConfig;
import app.settings.DownloadManager;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import app.settings.SourceResolver;
import app.settings.TaskExecutor;
import app.settings.UserAgentConfig;

import app.parser.ArrayLinkExtractor;
import app.parser.KeyedJsonParser;
import app.parser.ListPageParser;
import app.parser.PageStreamParser;
import app.parser.RegexJsonParser;

import app.download.DownloadRequest;
import app.download.VideoInfo;

import app.util2.DiagnosticLogger;
import app.util2.EventReporter;
import app.util2.RemoteConfig;
import app.util2.UrlMatcher;

import app.constants.Constants;

import app.network.NetworkUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JavaScript 接口桥接类
 * <p>
 * 通过 @JavascriptInterface 注解暴露给 WebView 的 JS 环境，
 * 接收页面解析的媒体数据并转发给原生下载引擎。
 */
public class JsBridge {

    /**
     * Contract the host screen implements to react to bridge events; every call in this class
     * passes true to onStateChanged, and each method is invoked on the UI thread except where a
     * caller already runs there.
     */
    public interface WebCallback {
        void onStateChanged(boolean found);
        void onShow();
        void onHide();
        void onRefresh();
        void onError(String msg);
    }

    /**
     * Success latches, starting at 0 and set to -1 by commonSuc, walkSuc and drinkSuc; nothing in
     * this class sets them back, and being static they are shared by every bridge instance, so one
     * success holds for all.
     */
    private static int commonState = 0;
    private static int walkState = 0;
    private static int drinkState = 0;
    /**
     * Static cache that jia replaces wholesale whenever it parses a non-empty list and that
     * handleDrink reads; it stays null until the first such parse.
     */
    private static ArrayList<VideoInfo> tempVideoInfos;

    /**
     * Returns the event id that handleEat last carried through to its parse step, or null before
     * any call got that far.
     */
    public static String getLastEatId() {
        return lastEatId;
    }

    private static String lastEatId;
    /**
     * One-shot flag for rdShowRed; it is public, so code outside this class may clear it to allow
     * another notification.
     */
    public static boolean rdShown;
    private WebCallback callback;
    private final WebView webView;
    private final Activity activity;
    /**
     * Hidden WebView owned by loadWebPage and destroyWebView; its tag holds the page URL that
     * xanAction reads to know where results belong.
     */
    public WebView tempWebView;
    /**
     * Per-instance time of the last accepted throttled call, in milliseconds since the epoch.
     */
    private long lastCallTime;
    /**
     * Created lazily by loadWebPage; until then the cancel-and-destroy steps in candy, pfail and
     * xanAction are skipped.
     */
    private Handler handler;
    /**
     * One-shot flag for fbNewStyle, public like rdShown so it can be cleared from outside.
     */
    public static boolean fbShown;

    /**
     * The callback is null until setCallback runs, and most actions return silently while it is.
     */
    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Queues one download for the media URL, tagged with the current page URL, title and poster,
     * then hides the panel; it runs on the UI thread because WebView getters must be called there.
     */
    private void runVAction(String pageUrl, String poster) {
        if (activity == null || webView == null || callback == null) {
            return;
        }
        DownloadManager.getInstance().addSimpleDownload(activity, pageUrl, webView.getUrl(), webView.getTitle(), poster);
        callback.onHide();
    }

    /**
     * 无资源
     *
     * @param errorMsg 错误信息
     */
    private void reportNoRes(String errorMsg) {
        // Passes the message straight to the callback, relying on noRes having already checked
        // that the callback is present.
        callback.onError(errorMsg);
    }

    /**
     * Expects an object under one key that holds a duration and an array whose items each give a
     * URL and, two objects deeper, an integer resolution. A missing required key throws
     * JSONException from a get call; it is caught here, so no tasks are replaced and no refresh
     * happens.
     */
    private void rdlAction(String jsonData, String referer) {
        if (activity == null || webView == null || TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            String hostURL = webView.getUrl();
            String webTitle = webView.getTitle();
            JSONObject json = new JSONObject(jsonData).getJSONObject(CipherStrings.decrypt("", ""));
            // optInt yields 0 when the key is absent, so the duration becomes 0; a value of 12
            // seconds becomes 12000 ms.
            int duration = json.optInt(CipherStrings.decrypt("", "")) * 1000;
            JSONArray items = json.getJSONArray(CipherStrings.decrypt("", ""));
            ArrayList<VideoInfo> taskList = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                VideoInfo httpTask = DownloadUtils.buildHttpTask(items.getJSONObject(i)
                        .getJSONObject(CipherStrings.decrypt("", ""))
                        .getString(CipherStrings.decrypt("", "")),
                        hostURL, webTitle, items.getJSONObject(i)
                                .getJSONObject(CipherStrings.decrypt("", ""))
                                .getJSONObject(CipherStrings.decrypt("", ""))
                                .getInt(CipherStrings.decrypt("", "")),
                        duration, referer);
                // Every task carries the app user agent so later requests use the same agent
                // string as the page.
                httpTask.setChannel(UserAgentConfig.getUserAgent(activity));
                taskList.add(httpTask);
            }
            // Replaces, rather than appends to, whatever tasks were stored for this page URL.
            DownloadManager.getInstance().replaceTasks(activity, hostURL, taskList);
            callback.onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a TaskExecutor thread; the list is replaced only when RegexJsonParser added at least
     * one entry, so an empty parse leaves the existing tasks for the page untouched.
     */
    private void trayAction(String jsonText, String pageUrl, String headers) {
        ArrayList<VideoInfo> mediaList = new ArrayList<>();
        new RegexJsonParser().parseJsonPayload(activity, jsonText, pageUrl, headers, mediaList);
        if (!mediaList.isEmpty()) {
            DownloadManager.getInstance().replaceTasks(activity, pageUrl, mediaList);
        }
    }

    /**
     * Queues a direct download for the given URL against the current page, then hides the panel.
     */
    private void runIAction(String requestUrl) {
        if (activity == null || webView == null || callback == null) {
            return;
        }
        DownloadManager.getInstance().addDirectDownload(activity, requestUrl, webView.getUrl(), webView.getTitle());
        callback.onHide();
    }

    /**
     * Looks for three start markers in turn and takes the first one found; when none occurs the
     * call is logged and dropped without showing any UI.
     */
    private void walkAction(String imageUrl) {
        if (activity == null || webView == null || callback == null) {
            return;
        }
        DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + imageUrl);
        int httpIndex = imageUrl.indexOf(CipherStrings.decrypt("", ""));
        if (httpIndex < 0) {
            httpIndex = imageUrl.indexOf(CipherStrings.decrypt("", ""));
        }
        if (httpIndex < 0) {
            httpIndex = imageUrl.indexOf(CipherStrings.decrypt("", ""));
        }
        if (httpIndex < 0) {
            DiagnosticLogger.log(activity, CipherStrings.decrypt("", ""));
            return;
        }
        // The panel is shown before the URL is cut out, so a failing startParse still leaves it
        // visible.
        callback.onShow();
        String targetUrl;
        // The end marker is searched from 8 characters past the start, and because that search
        // begins at 8 or later, any hit is above 0 and the check below means found.
        int jpgIndex = imageUrl.indexOf(CipherStrings.decrypt("", ""), httpIndex + 8);
        if (jpgIndex > 0) {
            targetUrl = imageUrl.substring(httpIndex, jpgIndex);
        } else {
            targetUrl = imageUrl.substring(httpIndex);
        }
        // When a cut marker is present, everything from its first occurrence on is dropped.
        if (targetUrl.contains(CipherStrings.decrypt("", ""))) {
            targetUrl = targetUrl.substring(0, targetUrl.indexOf(CipherStrings.decrypt("", "")));
        }
        if (targetUrl.contains(CipherStrings.decrypt("", ""))) {
            targetUrl = targetUrl.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        // The cleaned URL is wrapped between two constants and passed to startParse as its parse
        // input.
        String taskInfo = CipherStrings.decrypt("", "") + targetUrl + CipherStrings.decrypt("", "");
        NetworkUtils.startParse(activity, webView.getUrl(), taskInfo, webView.getTitle());
    }

    public void setCallback(WebCallback callback) {
        this.callback = callback;
    }

    /**
     * Entry point for a page info object; the first accepted call in any one-second window wins.
     * Each call resets the page and clears its active tasks before building new ones, so a JSON
     * error after that point leaves the page with no tasks.
     */
    @JavascriptInterface
    public void candy(final String infoJson) {
        if (activity == null || TextUtils.isEmpty(infoJson)) {
            return;
        }
        // Throttle example: an accepted call at t=5000 sets lastCallTime, a call at t=5600 is
        // dropped (600 < 1000), and one at t=6000 is accepted.
        if (System.currentTimeMillis() - lastCallTime < 1000) {
            return;
        }
        lastCallTime = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject(infoJson);
            String hostUrl = json.optString(CipherStrings.decrypt("", ""));
            NetworkUtils.resetPage(hostUrl);
            DownloadManager.getInstance().clearActiveTasks(hostUrl);
            String webTitle = json.optString(CipherStrings.decrypt("", ""));
            String sourceUrl = json.optString(CipherStrings.decrypt("", ""));
            // The page gives seconds and tasks want milliseconds, so 90 becomes 90000.
            int duration = json.optInt(CipherStrings.decrypt("", "")) * 1000;
            List<VideoInfo> taskList = new ArrayList<>();
            // The presence of one key selects the list branch; without it a single playlist task
            // of type 3 is built from the source URL.
            boolean isMatrix = json.has(CipherStrings.decrypt("", ""));
            if (isMatrix) {
                JSONArray items = json.getJSONArray(CipherStrings.decrypt("", ""));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String resUrl = item.optString(CipherStrings.decrypt("", ""));
                    String resLabel = item.optString(CipherStrings.decrypt("", ""));
                    // Each item's quality label is mapped by resolutionOf, so an empty label gives
                    // 480.
                    taskList.add(DownloadUtils.buildHttpTask(resUrl, hostUrl, webTitle, resolutionOf(resLabel), duration, sourceUrl));
                }
                EventReporter.reportResult(activity, hostUrl, taskList.size(), "", "");
                if (handler != null) {
                    // Removing message 20 cancels the 10 second failure timeout of the hidden
                    // WebView, and message 21 destroys it, because the list has arrived.
                    handler.removeMessages(20);
                    handler.sendEmptyMessage(21);
                }
            } else {
                VideoInfo commonTask = DownloadUtils.buildTask(sourceUrl, hostUrl, 3, "", webTitle);
                commonTask.setPlaylist(true);
                taskList.add(commonTask);
            }
            // Results are posted in both branches; only the playlist branch hides the panel
            // afterwards, on the UI thread, because bridge calls arrive off it.
            NetworkUtils.postResult(activity, hostUrl, "", taskList, null);
            if (!isMatrix) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (callback != null) {
                                callback.onHide();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Latches commonState on the first URL that NetworkUtils.matchesCommon accepts; later calls
     * return at once.
     */
    @JavascriptInterface
    public void commonSuc(String videoUrl) {
        if (commonState == -1 || !NetworkUtils.matchesCommon(activity, videoUrl)) {
            return;
        }
        commonState = -1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStateChanged(true);
                }
            }
        });
    }

    /**
     * Hands the message to handleDrink on the UI thread, where WebView getters are allowed.
     */
    @JavascriptInterface
    public void drink(final String mediaJson) {
        activity.runOnUiThread(() -> handleDrink(mediaJson));
    }

    /**
     * Latches drinkState once and tells the callback; repeat calls do nothing.
     */
    @JavascriptInterface
    public void drinkSuc() {
        if (drinkState == -1) {
            return;
        }
        drinkState = -1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStateChanged(true);
                }
            }
        });
    }

    /**
     * Both arguments must be non-null; note that handleEat takes them in the reverse order.
     */
    @JavascriptInterface
    public void eat(String metaJson, String eventType) {
        if (metaJson == null || eventType == null) {
            return;
        }
        activity.runOnUiThread(() -> handleEat(eventType, metaJson));
    }

    /**
     * Notifies the callback only the first time fbShown is false.
     */
    @JavascriptInterface
    public void fbNewStyle() {
        if (fbShown) {
            return;
        }
        fbShown = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStateChanged(true);
                }
            }
        });
    }

    /**
     * Clears the page's tasks, then builds tasks from the single URL with the flag set to true,
     * without touching the panel.
     */
    @JavascriptInterface
    public void getImageUrl(final String imageUrl) {
        if (activity == null || webView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadManager.getInstance().clearActiveTasks(webView.getUrl());
                    DownloadManager.getInstance().createFromUrl(activity, imageUrl, webView.getUrl(), webView.getTitle(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the bridge thread; the cache is replaced only when the parse produces entries, so an
     * empty result keeps the previous list for handleDrink. Any parse exception is caught and the
     * cache is left unchanged.
     */
    @JavascriptInterface
    public void jia(String jsonResponse, String requestUrl) {
        try {
            ListPageParser pageParser = new ListPageParser();
            String requestId = pageParser.extractRequestId(requestUrl);
            ArrayList<VideoInfo> videoList = pageParser.parseVideos(activity, CipherStrings.decrypt("", ""), requestId, jsonResponse, requestUrl);
            if (!videoList.isEmpty()) {
                if (tempVideoInfos == null) {
                    tempVideoInfos = new ArrayList<>();
                }
                tempVideoInfos.clear();
                tempVideoInfos.addAll(videoList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one task per array item from a page object; hostUrl and data use get calls and throw
     * when missing, but by the time data is read the page's tasks have already been cleared.
     */
    @JavascriptInterface
    public void june(String jsonData) {
        if (activity == null || TextUtils.isEmpty(jsonData)) {
            return;
        }
        // The same one-second throttle as candy, and lastCallTime is set before parsing, so a
        // failing payload still blocks the next second.
        if (System.currentTimeMillis() - lastCallTime < 1000) {
            return;
        }
        lastCallTime = System.currentTimeMillis();
        try {
            ArrayList<VideoInfo> taskList = new ArrayList<>();
            JSONObject json = new JSONObject(jsonData);
            String hostUrl = json.getString(CipherStrings.decrypt("", ""));
            DownloadManager.getInstance().clearActiveTasks(hostUrl);
            String webTitle = json.optString(CipherStrings.decrypt("", ""));
            JSONArray dataArr = json.getJSONArray(CipherStrings.decrypt("", ""));
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject item = dataArr.getJSONObject(i);
                int resId = item.getInt(CipherStrings.decrypt("", ""));
                // The integer type selects one of three type constants: 2, 3, or anything else.
                String videoType = resId == 2
                        ? CipherStrings.decrypt("", "")
                        : (resId == 3 ? CipherStrings.decrypt("", "") : CipherStrings.decrypt("", ""));
                VideoInfo commonTask = DownloadUtils.buildTask(item.getString(CipherStrings.decrypt("", "")), hostUrl, resId, videoType, webTitle);
                // Only type 2 items carry an author and a duration, both read with opt calls that
                // fall back to defaults.
                if (resId == 2) {
                    commonTask.setAuthor(item.optString(CipherStrings.decrypt("", "")));
                    commonTask.setDuration(item.optInt(CipherStrings.decrypt("", "")));
                }
                taskList.add(commonTask);
            }
            NetworkUtils.postResult(activity, hostUrl, hostUrl, taskList, null);
            EventReporter.reportResult(activity, hostUrl, taskList.size(), "", CipherStrings.decrypt("", ""));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a de-duplicated list of entries with each run's shared prefix added after the run.
     * For items A1, A2, B1, where A1 and A2 share prefix A, the trace gives A1, A2, then A (the
     * next prefix differs), then B1 and B (end of array).
     */
    @JavascriptInterface
    public void lg(String arrayJson) {
        try {
            JSONArray jsonArray = new JSONArray(arrayJson);
            ArrayList<String> alias = new ArrayList<>();

            int i = 0;
            while (i < jsonArray.length()) {
                String item = jsonArray.getString(i);
                if (!alias.contains(item)) {
                    alias.add(item);
                }
                String prefix = item.split(CipherStrings.decrypt("", ""))[0];
                i++;
                // The prefix is added once the next item starts with a different prefix or the
                // array ends, and only if it is not already listed.
                if ((i >= jsonArray.length() || !TextUtils.equals(jsonArray.getString(i).split(CipherStrings.decrypt("", ""))[0], prefix)) && !alias.contains(prefix)) {
                    alias.add(prefix);
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            // The first entry is appended as is, and later ones are formatted with a falling
            // weight of 9, 8, and so on, which stops at 1; five entries get raw, 9, 8, 7, 6.
            int weight = 10;

            for (int j = 0; j < alias.size(); j++) {
                if (weight == 10) {
                    stringBuilder.append(alias.get(j));
                } else {
                    stringBuilder.append(String.format(Locale.US, CipherStrings.decrypt("", ""), alias.get(j), weight));
                }
                if (weight > 1) {
                    weight--;
                }
            }
            // The result is written into a static field of PlaylistParser, so it affects playlist
            // requests made after this call.
            PlaylistParser.extraHeader = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These report whether the matching success call has latched its state to -1.
     */
    public static boolean isWalkSuc() {
        return walkState == -1;
    }

    public static boolean isDrinkSuc() {
        return drinkState == -1;
    }

    public static boolean isCommonSuc() {
        return commonState == -1;
    }

    /**
     * Logs the call, then runs handleLight on the UI thread.
     */
    @JavascriptInterface
    public void light() {
        DiagnosticLogger.log(activity, CipherStrings.decrypt("", ""));
        activity.runOnUiThread(() -> handleLight());
    }

    /**
     * Adds at most one task to the list for the given key, and only when its URL starts with the
     * required prefix. The resolution comes from the label stored under the key plus a suffix, and
     * the referer comes from joining the page URL with another field.
     */
    private void parseItem(List<VideoInfo> list, JSONObject json, String key, String pageUrl, String pageTitle) {
        try {
            String mediaUrl = json.optString(key);
            if (!TextUtils.isEmpty(mediaUrl) && mediaUrl.startsWith(CipherStrings.decrypt("", ""))) {
                int parseResolution = resolutionOf(json.optString(key + CipherStrings.decrypt("", "")));
                String joinUrl = SourceResolver.joinUrl(pageUrl, json.optString(CipherStrings.decrypt("", "")));
                int durationMs = 0;
                try {
                    // A missing or non-numeric duration makes parseInt throw, so the duration
                    // stays 0; a value of 45 becomes 45000 ms.
                    durationMs = Integer.parseInt(json.optString(CipherStrings.decrypt("", ""))) * 1000;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                VideoInfo task = DownloadUtils.buildHttpTask(mediaUrl, pageUrl, pageTitle, parseResolution, durationMs, joinUrl);
                task.setChannel(UserAgentConfig.getUserAgent(activity));
                // For pages whose URL contains a marker, the media URL is checked with a blocking
                // HEAD request sent with the page as referer and the app user agent, on the thread
                // that called teacher.
                if (pageUrl.contains(CipherStrings.decrypt("", ""))) {
                    try {
                        Request request = new Request.Builder().url(mediaUrl)
                                .head()
                                .addHeader(CipherStrings.decrypt("", ""), pageUrl)
                                .addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(activity)).build();
                        Response response = ClientFactory.defaultClient().newCall(request).execute();
                        if (response.isSuccessful()) {
                            // The header falls back to a constant, and the task is kept only when
                            // the value parses to more than 0. That value becomes the timestamp,
                            // and the final request URL, which in OkHttp reflects any followed
                            // redirects, is stored as the task's json.
                            long headerValue = Long.parseLong(response.header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")));
                            if (headerValue > 0) {
                                task.setTimestamp(headerValue);
                                task.setJson(response.request().url().toString());
                                list.add(task);
                            }
                        }
                        response.close();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                } else {
                    list.add(task);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Ignores the call when any of the first three values is null, when a download is already
     * running for refererUrl, or when UrlMatcher marks it internal; otherwise the playlist work
     * runs on TaskExecutor.
     */
    @JavascriptInterface
    public void m3u8Content(String pageTitle, String pageUrl, String refererUrl, String currentUrl) {
        if (pageTitle == null || pageUrl == null || refererUrl == null) {
            return;
        }
        if (DownloadManager.getInstance().hasRunningDownload(refererUrl)) {
            return;
        }
        if (UrlMatcher.getInstance().isInternalUrl(activity, refererUrl)) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> downloadM3u8(pageUrl, pageTitle, refererUrl, currentUrl));
    }

    /**
     * The tag is the fifth piece of pageUrl after splitting; a shorter URL throws, which is
     * caught, and the tag stays empty.
     */
    @JavascriptInterface
    public void moon(String videoUrl, String pageUrl) {
        if (activity == null) {
            return;
        }
        DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + videoUrl);
        String tag = "";
        try {
            tag = pageUrl.split(CipherStrings.decrypt("", ""))[4];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When ArrayLinkExtractor.cache holds a non-empty list for this tag, one task is made per
        // cached URL and the panel is hidden, skipping any network work.
        if (!TextUtils.isEmpty(tag) && ArrayLinkExtractor.cache != null && ArrayLinkExtractor.cache.containsKey(tag)) {
            ArrayList<String> refUrls = ArrayLinkExtractor.cache.get(tag);
            if (refUrls != null && !refUrls.isEmpty()) {
                DownloadManager.getInstance().clearActiveTasks(pageUrl);
                for (int i = 0; i < refUrls.size(); i++) {
                    DownloadManager.getInstance().createFromUrl(activity, refUrls.get(i), pageUrl, CipherStrings.decrypt("", ""), true);
                }
                activity.runOnUiThread(() -> hideCallback());
                return;
            }
        }
        activity.runOnUiThread(() -> showCallback());
        // A video URL equal to a sentinel constant means it must first be looked up with a
        // blocking request built from the tag and the header values in Constants, on the bridge
        // thread.
        if (videoUrl.equals(CipherStrings.decrypt("", "")) && !TextUtils.isEmpty(tag)) {
            try {
                String innerUrl = CipherStrings.decrypt("", "") + tag;
                Request request = new Request.Builder().url(innerUrl)
                        .header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + tag)
                        .header(CipherStrings.decrypt("", ""), Constants.customHeader)
                        .header(CipherStrings.decrypt("", ""), Constants.cookieToken)
                        .header(CipherStrings.decrypt("", ""), Constants.customValue).build();
                Response response = ClientFactory.defaultClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String str2 = response.body().string();
                    JSONObject json = new JSONObject(str2);
                    // The real URL sits three levels deep in the JSON reply; if the reply fails or
                    // the keys are missing, videoUrl keeps the sentinel value.
                    videoUrl = json.getJSONObject(CipherStrings.decrypt("", "")).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", ""));
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A URL still equal to the sentinel ends the call with an empty result, so listeners
            // still receive an answer.
            if (videoUrl.equals(CipherStrings.decrypt("", ""))) {
                NetworkUtils.postResult(activity, pageUrl, "", new ArrayList<VideoInfo>(), null);
                return;
            }
        }
        NetworkUtils.resetPage(pageUrl);
        DownloadManager.getInstance().clearActiveTasks(pageUrl);
        // videoUrl is passed in the position that the other startParse calls fill with the page
        // title.
        NetworkUtils.startParse(activity, pageUrl, CipherStrings.decrypt("", ""), videoUrl);
    }

    /**
     * Requires both the activity and the callback; the error text reaches the callback on the UI
     * thread.
     */
    @JavascriptInterface
    public void noRes(final String errorMsg) {
        if (activity == null || callback == null) {
            return;
        }
        activity.runOnUiThread(() -> reportNoRes(errorMsg));
    }

    /**
     * Reports a failed parse for the page, as an empty result and a zero count, then cancels the
     * timeout and destroys the hidden WebView.
     */
    @JavascriptInterface
    public void pfail(final String pageUrl) {
        if (activity == null) {
            return;
        }
        NetworkUtils.postResult(activity, pageUrl, "", new ArrayList<VideoInfo>(), null);
        EventReporter.reportResult(activity, pageUrl, 0, "", CipherStrings.decrypt("", ""));
        if (handler != null) {
            handler.removeMessages(20);
            handler.sendEmptyMessage(21);
        }
    }

    /**
     * The same as getImageUrl, with the panel then hidden.
     */
    @JavascriptInterface
    public void popupDialog(final String imageUrl) {
        if (activity == null || webView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadManager.getInstance().clearActiveTasks(webView.getUrl());
                    DownloadManager.getInstance().createFromUrl(activity, imageUrl, webView.getUrl(), webView.getTitle(), true);
                    if (callback != null) {
                        callback.onHide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs processRdContent on the UI thread.
     */
    @JavascriptInterface
    public void processRd(final String jsonResponse) {
        activity.runOnUiThread(() -> processRdContent(jsonResponse));
    }

    /**
     * Notifies the callback only the first time rdShown is false.
     */
    @JavascriptInterface
    public void rdShowRed() {
        if (rdShown) {
            return;
        }
        rdShown = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStateChanged(true);
                }
            }
        });
    }

    /**
     * Runs rdlAction on the UI thread, which reads the WebView's URL and title.
     */
    @JavascriptInterface
    public void rdl(final String jsonData, final String referer) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rdlAction(jsonData, referer);
            }
        });
    }

    /**
     * The single argument is used as the request URL of a direct download.
     */
    @JavascriptInterface
    public void runI(final String jsonResponse) {
        activity.runOnUiThread(() -> runIAction(jsonResponse));
    }

    /**
     * Queues a single download with its cover URL on the UI thread.
     */
    @JavascriptInterface
    public void runV(final String mediaUrl, final String coverUrl) {
        activity.runOnUiThread(() -> runVAction(mediaUrl, coverUrl));

    }

    /**
     * Like june, but the tasks replace the page's stored ones instead of being posted as a result,
     * type 2 items get only an author, and the panel is hidden afterwards on the UI thread.
     */
    @JavascriptInterface
    public void sep(String jsonData) {
        if (activity == null || TextUtils.isEmpty(jsonData)) {
            return;
        }
        if (System.currentTimeMillis() - lastCallTime < 1000) {
            return;
        }
        lastCallTime = System.currentTimeMillis();
        try {
            ArrayList<VideoInfo> taskList = new ArrayList<>();
            JSONObject json = new JSONObject(jsonData);
            String pageUrl = json.getString(CipherStrings.decrypt("", ""));
            DownloadManager.getInstance().clearActiveTasks(pageUrl);
            String pageTitle = json.optString(CipherStrings.decrypt("", ""));
            JSONArray dataArr = json.getJSONArray(CipherStrings.decrypt("", ""));
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject item = dataArr.getJSONObject(i);
                int resId = item.getInt(CipherStrings.decrypt("", ""));
                String videoType = resId == 2 ? CipherStrings.decrypt("", "") : (resId == 3 ? CipherStrings.decrypt("", "") : CipherStrings.decrypt("", ""));
                VideoInfo commonTask = DownloadUtils.buildTask(item.getString(CipherStrings.decrypt("", "")), pageUrl, resId, videoType, pageTitle);
                if (resId == 2) {
                    commonTask.setAuthor(item.optString(CipherStrings.decrypt("", "")));
                }
                taskList.add(commonTask);
            }
            DownloadManager.getInstance().replaceTasks(activity, pageUrl, taskList);
            activity.runOnUiThread(() -> hideAfterSep());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Passes the media type and raw results to ArrayLinkExtractor together with a constant; empty
     * results are ignored.
     */
    @JavascriptInterface
    public void st(String mediaType, String results) {
        if (activity == null || TextUtils.isEmpty(results)) {
            return;
        }
        new ArrayLinkExtractor().parseArrayResults(activity, CipherStrings.decrypt("", ""), mediaType, results);
    }

    /**
     * Tries five keys in a fixed order, and each can add at most one task through parseItem.
     * videoRatio is passed in the page title position, and the result is posted even when it is
     * empty.
     */
    @JavascriptInterface
    public void teacher(final String pageUrl, final String videoRatio, final String jsonStr) {
        if (activity == null || TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            if (DownloadManager.getInstance().hasRunningDownload(pageUrl)) {
                return;
            }
            JSONObject jsb = new JSONObject(jsonStr);
            ArrayList<VideoInfo> taskArrayList = new ArrayList<>();
            parseItem(taskArrayList, jsb, CipherStrings.decrypt("", ""), pageUrl, videoRatio);
            parseItem(taskArrayList, jsb, CipherStrings.decrypt("", ""), pageUrl, videoRatio);
            parseItem(taskArrayList, jsb, CipherStrings.decrypt("", ""), pageUrl, videoRatio);
            parseItem(taskArrayList, jsb, CipherStrings.decrypt("", ""), pageUrl, videoRatio);
            parseItem(taskArrayList, jsb, CipherStrings.decrypt("", ""), pageUrl, videoRatio);
            NetworkUtils.postResult(activity, pageUrl, "", taskArrayList, null);

        } catch (Exception e) {
            // A malformed payload still posts an empty result, so whoever waits on this page is
            // not left hanging.
            e.printStackTrace();
            NetworkUtils.postResult(activity, pageUrl, "", new ArrayList<VideoInfo>(), null);
        }

    }

    /**
     * Shows the panel on the UI thread, and any exception from the callback is caught and printed.
     */
    @JavascriptInterface
    public void torch() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.onShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds tasks from the given string on the UI thread through toyAction.
     */
    @JavascriptInterface
    public void toy(final String pageUrl) {
        activity.runOnUiThread(() -> toyAction(pageUrl));
    }

    /**
     * Stores one type 2 task for the current page on the UI thread.
     */
    @JavascriptInterface
    public void tree(final String jsonData) {
        activity.runOnUiThread(() -> treeAction(jsonData));
    }

    /**
     * Parses only when no download is running for currenUrl. A non-empty parse is posted, and a
     * non-empty keyTitle is then kept in the static KeyedJsonParser.defaultValue.
     */
    @JavascriptInterface
    public void vkt(String stringValue, String keyTitle, String defaultValue, String currenUrl) {
        if (activity == null || keyTitle == null) {
            return;
        }
        if (!DownloadManager.getInstance().hasRunningDownload(currenUrl)) {
            ArrayList<VideoInfo> resultList = new KeyedJsonParser().parseResponse(activity, "", currenUrl, stringValue);
            if (!resultList.isEmpty()) {
                NetworkUtils.postResult(activity, currenUrl, "", resultList, null);
                if (!keyTitle.isEmpty()) {
                    KeyedJsonParser.defaultValue = keyTitle;
                }
            }
        }
        if (defaultValue != null && defaultValue.contains(CipherStrings.decrypt("", ""))) {

            // Takes the text between the start marker and the next end marker. For example, a 3
            // character marker found at 10 gives a start of 13, an end marker at 20 gives
            // substring(13, 20), and no end marker takes the text to the end.
            int postTitleStart = defaultValue.indexOf(CipherStrings.decrypt("", ""));
            int titleStart = postTitleStart + CipherStrings.decrypt("", "").length();
            int secndTitleStart = defaultValue.indexOf(CipherStrings.decrypt("", ""), titleStart);
            KeyedJsonParser.cachedSource = defaultValue.substring(titleStart, secndTitleStart == -1 ? defaultValue.length() : secndTitleStart);
        }
    }

    /**
     * Skips pages that already have a running download; otherwise the playlist text is parsed on a
     * TaskExecutor thread.
     */
    @JavascriptInterface
    public void vom(final String m3u8String, final String pageUrl, final String pageTitle) {
        if (DownloadManager.getInstance().hasRunningDownload(pageUrl)) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> trayAction(pageTitle, pageUrl, m3u8String));
    }

    /**
     * Runs walkAction on the UI thread.
     */
    @JavascriptInterface
    public void walk(String imageUrl) {
        activity.runOnUiThread(() -> walkAction(imageUrl));
    }

    /**
     * Latches walkState once, then notifies the callback on the UI thread.
     */
    @JavascriptInterface
    public void walkSuc() {
        if (walkState == -1) {
            return;
        }
        walkState = -1;
        activity.runOnUiThread(() -> walkDone());
    }

    /**
     * Only checks the throttle and never sets it; xanAction sets lastCallTime only after a
     * non-empty result, so repeated empty replies are not throttled.
     */
    @JavascriptInterface
    public void xan(final String jsonResponse, final String requestUrl) {
        if (System.currentTimeMillis() - lastCallTime < 1000) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> xanAction(jsonResponse, requestUrl));
    }

    /**
     * Writes raw page text to the diagnostic log.
     */
    @JavascriptInterface
    public void xlog(String text) {
        DiagnosticLogger.log(activity, text);
    }

    /**
     * Null-safe wrappers used from UI thread lambdas.
     */
    private void hideCallback() {
        if (callback != null) {
            callback.onHide();
        }
    }

    private void showCallback() {
        if (callback != null) {
            callback.onShow();
        }
    }

    private void hideAfterSep() {
        if (callback != null) {
            callback.onHide();
        }
    }

    /**
     * Clears the current page's tasks and builds new ones from the string with the flag false,
     * unlike getImageUrl and popupDialog, which pass true.
     */
    private void toyAction(String jsonData) {
        if (activity == null || webView == null) {
            return;
        }
        DownloadManager.getInstance().clearActiveTasks(webView.getUrl());
        DownloadManager.getInstance().createFromUrl(activity, jsonData, webView.getUrl(), webView.getTitle(), false);
    }

    /**
     * Replaces the current page's tasks with one type 2 task built from the string.
     */
    private void treeAction(String jsonData) {
        if (activity == null || webView == null) {
            return;
        }
        List<VideoInfo> taskArrayList = new ArrayList<>();
        taskArrayList.add(DownloadUtils.buildTask(jsonData, webView.getUrl(), 2, "", webView.getTitle()));
        DownloadManager.getInstance().replaceTasks(activity, webView.getUrl(), taskArrayList);
    }

    private void walkDone() {
        if (callback != null) {
            callback.onStateChanged(true);
        }
    }

    /**
     * Runs on a TaskExecutor thread; results are used only while the hidden WebView exists and
     * carries its page URL tag. Once it has been destroyed, for example by the timeout, the reply
     * is dropped.
     */
    private void xanAction(String jsonResponse, String requestUrl) {
        try {
            View view = tempWebView;
            if (view != null && view.getTag() instanceof String) {
                String pageUrl = (String) tempWebView.getTag();
                ListPageParser pageParser = new ListPageParser();
                ArrayList<VideoInfo> videoList = pageParser.parseVideos(activity, "", pageUrl, jsonResponse, requestUrl);
                // The result is posted even when empty, but only a non-empty list resets the
                // throttle and tears down the hidden WebView early.
                NetworkUtils.postResult(activity, pageUrl, requestUrl, videoList, null);
                if (!videoList.isEmpty()) {
                    lastCallTime = System.currentTimeMillis();
                    if (handler != null) {
                        handler.removeMessages(20);
                        handler.sendEmptyMessage(21);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Loads requestBody as a URL in a fresh hidden WebView, injects scriptUrl, and exposes this
     * bridge to it. The Handler is built with no Looper argument, so it binds to the calling
     * thread; handleEat calls this on the UI thread.
     */
    private void loadWebPage(String pageUrl, String requestBody, String scriptUrl) {
        try {
            if (handler == null) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Timeout path: report an empty result and a failure for the page URL
                            // carried in msg.obj, then tear down.
                            case 20:
                                NetworkUtils.postResult(activity, (String) msg.obj, "", new ArrayList<VideoInfo>(), null);
                                EventReporter.reportResult(activity, (String) msg.obj, 0, "", CipherStrings.decrypt("", ""));
                                destroyWebView();
                                break;
                            case 21:
                                destroyWebView();
                                break;
                        }
                    }
                };
            }
            // Cancels a pending timeout and destroys any previous hidden WebView, so at most one
            // exists and a stale timer cannot fail the new page.
            handler.removeMessages(20);
            destroyWebView();
            tempWebView = new WebView(activity);
            WebSettings webSettings = tempWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // A custom user agent from AppConfig is applied only when NetworkUtils says the page
            // needs one.
            if (NetworkUtils.useCustomUserAgent(activity, pageUrl)) {
                webSettings.setUserAgentString(AppConfig.getCallbackUrl(activity));
            }
            // scriptUrl is loaded on both the start and the finish of each navigation, so the
            // script is applied early and again once the page has completed.
            tempWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (tempWebView != null) {
                        tempWebView.loadUrl(scriptUrl);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (tempWebView != null) {
                        tempWebView.loadUrl(scriptUrl);
                    }
                }
            });
            // The 10 second failure timer carries pageUrl as its object, which case 20 reads.
            handler.sendMessageDelayed(handler.obtainMessage(20, pageUrl), 10 * 1000);
            tempWebView.setTag(pageUrl);
            // The same bridge instance is registered, so the hidden page can call methods such as
            // xan and pfail that finish or cancel this load.
            tempWebView.addJavascriptInterface(this, CipherStrings.decrypt("", ""));
            tempWebView.loadUrl(requestBody);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses, hides, empties and destroys the hidden WebView, then nulls the field so callbacks
     * and xanAction see that it is gone.
     */
    private void destroyWebView() {
        try {
            if (tempWebView != null) {
                tempWebView.onPause();
                tempWebView.setVisibility(View.GONE);
                tempWebView.removeAllViews();
                tempWebView.destroyDrawingCache();
                tempWebView.destroy();
                tempWebView = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a quality label to a resolution; 480 when the label is empty.
     */
    private int resolutionOf(String s) {
        // Three labels map to 1080, two to 720 and one to 360; any other label goes to
        // VideoInfo.parseResolution.
        int ret = 480;
        if (!TextUtils.isEmpty(s)) {
            if (s.equals(CipherStrings.decrypt("", ""))
                    || s.equals(CipherStrings.decrypt("", ""))
                    || s.equals(CipherStrings.decrypt("", ""))) {
                ret = 1080;
            } else if (s.equals(CipherStrings.decrypt("", ""))
                    || s.equals(CipherStrings.decrypt("", ""))) {
                ret = 720;
            } else if (s.equals(CipherStrings.decrypt("", ""))) {
                ret = 360;
            } else {
                // When the label contains the marker, text from the first 'p' on is dropped first;
                // a label such as 1440p60 would become 1440.
                if (s.contains(CipherStrings.decrypt("", ""))) {
                    s = s.substring(0, s.indexOf('p'));
                }
                ret = VideoInfo.parseResolution(s);
            }
        }
        return ret;
    }

    /**
     * If any active task for the page has resolution 3 or a positive duration, the panel is hidden
     * and nothing is parsed. Otherwise the panel is shown, the tasks are cleared and a new parse
     * starts.
     */
    private void handleLight() {
        if (activity == null || webView == null || callback == null) {
            return;
        }
        String pageUrl = webView.getUrl();
        ArrayList<VideoInfo> taskArrayList = DownloadManager.getInstance().getActiveTasks(pageUrl);
        for (int i = 0; i < taskArrayList.size(); i++) {
            if (taskArrayList.get(i).getResolution() == 3 || taskArrayList.get(i).getDuration() > 0) {
                callback.onHide();
                return;
            }
        }
        callback.onShow();
        DownloadManager.getInstance().clearActiveTasks(pageUrl);
        NetworkUtils.startParse(activity, pageUrl, CipherStrings.decrypt("", ""), webView.getTitle());
    }

    private void processRdContent(String jsonResponse) {
        if (activity == null || webView == null || TextUtils.isEmpty(jsonResponse)) {
            return;
        }
        try {
            // The reset and clear happen before matching, so a reply without a match leaves the
            // page with no tasks and no parse running.
            NetworkUtils.resetPage(webView.getUrl());
            DownloadManager.getInstance().clearActiveTasks(webView.getUrl());
            Pattern jsonFilePattern = Pattern.compile(CipherStrings.decrypt("", ""));
            Matcher matcher = jsonFilePattern.matcher(jsonResponse);
            if (matcher.find()) {
                // Capture group 1 is placed between constants after the AppConfig banner URL to
                // form the parse input.
                String jsonFileContent = matcher.group(1);
                String future = AppConfig.getBannerUrl(activity) + CipherStrings.decrypt("", "") + jsonFileContent + CipherStrings.decrypt("", "");
                NetworkUtils.startParse(activity, webView.getUrl(), future, webView.getTitle());
                if (callback != null) {
                    callback.onShow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the list cached by {@link #jia} when the message refers to it, otherwise starts a parse.
     */
    private void handleDrink(String message) {
        if (activity == null || webView == null || callback == null) {
            return;
        }
        // The cache is used only when the message contains the title of its first entry; the cache
        // is not cleared afterwards, so later matching messages reuse it.
        if (tempVideoInfos != null && !tempVideoInfos.isEmpty()
                && message.contains(tempVideoInfos.get(0).getTitle())) {
            DownloadManager.getInstance().clearActiveTasks(webView.getUrl());
            ArrayList<VideoInfo> taskList = new ArrayList<>();
            for (int i = 0; i < tempVideoInfos.size(); i++) {
                VideoInfo cachedInfo = tempVideoInfos.get(i);
                // Each cached entry is rebuilt against the current page URL, keeping its json,
                // resolution, format, title, duration, size and author.
                VideoInfo task = DownloadUtils.buildTask(cachedInfo.getJson(), webView.getUrl(), cachedInfo.getResolution(),
                        cachedInfo.getFormat(), cachedInfo.getTitle());
                task.setDuration(cachedInfo.getDuration());
                task.setFileSize(cachedInfo.getFileSize());
                task.setAuthor(cachedInfo.getAuthor());
                taskList.add(task);
            }
            NetworkUtils.postResult(activity, webView.getUrl(), "", taskList, null);
            // Refreshes the panel when a download is already running for the page, otherwise hides
            // it.
            if (DownloadManager.getInstance().hasRunningDownload(webView.getUrl())) {
                callback.onRefresh();
            } else {
                callback.onHide();
            }
            return;
        }
        DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + message);
        Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(message);
        if (matcher.find()) {
            callback.onShow();
            // The first character of the match is dropped to get the media id.
            String mediaId = matcher.group().substring(1);
            // A cookie token longer than 50 characters selects the token URL prefix and suffix; 51
            // characters uses them, while 50 or fewer, or none, uses the plain pair.
            String parseUrl = !TextUtils.isEmpty(Constants.cookieToken) && Constants.cookieToken.length() > 50
                    ? AppConfig.getTokenUrlPrefix(activity) + mediaId + AppConfig.getTokenUrlSuffix(activity)
                    : AppConfig.getUrlPrefix(activity) + mediaId + AppConfig.getUrlSuffix(activity);
            NetworkUtils.startParse(activity, webView.getUrl(), parseUrl, webView.getTitle());
        }
    }

    private void handleEat(String eventType, String metaString) {
        if (activity == null || webView == null || callback == null) {
            return;
        }
        String pageUrl = webView.getUrl();
        // A repeat of the last event id while a download is running only refreshes the panel.
        if (TextUtils.equals(eventType, lastEatId)) {
            if (DownloadManager.getInstance().hasRunningDownload(pageUrl)) {
                callback.onRefresh();
                return;
            }
        }
        // The prefix of metaString picks the route: one prefix queues a simple download, another
        // is parsed into several HTTP tasks, and anything else adds no tasks here.
        if (metaString.startsWith(CipherStrings.decrypt("", ""))) {
            DownloadManager.getInstance().addSimpleDownload(activity, metaString, webView.getUrl(), webView.getTitle(), "");
        } else if (metaString.startsWith(CipherStrings.decrypt("", ""))) {
            try {
                int duration = PageStreamParser.parseTimeMillis(metaString);
                ArrayList<VideoInfo> taskList = new ArrayList<>();
                Pattern pattern = Pattern.compile(CipherStrings.decrypt("", ""));
                Matcher matcher = pattern.matcher(metaString);
                while (matcher.find()) {
                    // Group 3 gives the media URL with a constant removed, and group 2 gives its
                    // quality label.
                    String urlRes = matcher.group(3).replace(CipherStrings.decrypt("", ""), "");
                    String resVer = matcher.group(2);
                    int fileSize;
                    // One label maps to 108000, and any other label to its parsed resolution times
                    // 100, so 720 gives 72000. The value goes in the argument that other
                    // buildHttpTask calls fill with a resolution.
                    if (TextUtils.equals(resVer, CipherStrings.decrypt("", ""))) {
                        fileSize = 108000;
                    } else {
                        fileSize = VideoInfo.parseResolution(resVer) * 100;
                    }
                    taskList.add(DownloadUtils.buildHttpTask(urlRes, webView.getUrl(), webView.getTitle(), fileSize, duration, ""));
                }
                String portraitUrl = PageStreamParser.extractUrl(metaString);
                if (!TextUtils.isEmpty(portraitUrl)) {
                    // An extra task from PageStreamParser.extractUrl uses 10 in that argument, and
                    // its url is then overwritten with a constant.
                    VideoInfo info = DownloadUtils.buildHttpTask(portraitUrl, webView.getUrl(), webView.getTitle(), 10, duration, "");
                    info.setUrl(CipherStrings.decrypt("", ""));
                    taskList.add(info);
                }
                if (!taskList.isEmpty()) {
                    DownloadManager.getInstance().replaceTasks(activity, webView.getUrl(), taskList);
                }

            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        try {
            // Only a numeric event id, such as 12345, goes on to the parse step; a value such as
            // abc throws NumberFormatException and takes the early exits below.
            Long.parseLong(eventType);
            DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + eventType);
        } catch (Exception e) {
            e.printStackTrace();
            // Non-numeric path: refresh if a download is running, hide if tasks exist, otherwise
            // just log.
            if (DownloadManager.getInstance().hasRunningDownload(pageUrl)) {
                callback.onRefresh();
                return;
            }
            if (!DownloadManager.getInstance().getActiveTasks(pageUrl).isEmpty()) {
                callback.onHide();
                return;
            }
            DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + pageUrl);
            return;
        }
        callback.onShow();
        NetworkUtils.resetPage(pageUrl);
        String footerAddress = RemoteConfig.getScriptHost(activity);
        // With a configured script host, the page is loaded in the hidden WebView with a script
        // built from that host and pageUrl; without one, the parse goes straight to NetworkUtils.
        if (!TextUtils.isEmpty(footerAddress)) {
            String userInfoStr = CipherStrings.decrypt("", "") + footerAddress + CipherStrings.decrypt("", "") + pageUrl + CipherStrings.decrypt("", "");
            loadWebPage(pageUrl, AppConfig.getUserAgent(activity) + eventType, userInfoStr);
        } else {
            NetworkUtils.startParse(activity, pageUrl, AppConfig.getUserAgent(activity) + eventType, webView.getTitle());
        }
        // Recorded only after the parse step has started, so the repeat check at the top matches
        // only ids that got this far.
        lastEatId = eventType;
    }

    /**
     * Parses playlist text into a DownloadRequest and, if it yields any items, registers one HTTP
     * task for it unless an equal one is already held.
     */
    private void downloadM3u8(String pageUrl, String metaJson, String pageTitle, String pageUrl2) {
        String hostUrl = DownloadUtils.getHostUrl(pageUrl);
        String baseUrlPrefix;
        int index;
        if ((index = pageUrl.indexOf('?')) > 0) {
            baseUrlPrefix = pageUrl.substring(0, index);
            baseUrlPrefix = baseUrlPrefix.substring(0, baseUrlPrefix.lastIndexOf('/') + 1);
        } else {
            baseUrlPrefix = pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1);
        }
        DownloadRequest request = new DownloadRequest();
        // 720 is the starting maximum, which parseMediaPlaylist may change and which is read back
        // below as the task's resolution.
        request.setMaxSize(720);
        PlaylistParser.parseMediaPlaylist(activity, metaJson, request, hostUrl, baseUrlPrefix, pageTitle, UserAgentConfig.getUserAgent(activity), "");
        if (request.getItemCount() > 0) {
            request.setSource(pageUrl);
            if (RemoteConfig.isIgnoreEtagEnabled(activity)) {
                request.enableIgnoreEtag();
            }
            // The whole request is serialized to JSON and passed as the task's URL argument.
            VideoInfo video = DownloadUtils.buildHttpTask(request.toJsonString(), pageTitle, pageUrl2, request.getMaxSize(), 0, "");
            video.setDisplayTitle(pageTitle);
            video.setChannel(UserAgentConfig.getUserAgent(activity));
            // A ratio is stored, cast to int, only when it is positive.
            if (request.getRatio() > 0) {
                video.setFileSize((int) request.getRatio());
            }
            video.setCompleted(request.isResumable());
            DownloadManager.getInstance().addIfAbsent(activity, video);
        }
    }

}
