/*
 * Parses Facebook links into DownloadItem lists on a background thread and handles the outcome on
 * the UI thread. A list counts as a success unless it is a single failure item, which leads to a
 * login prompt, a live-video notice or an error toast. openOrParse first checks a static per-URL
 * cache and parses only when that holds no usable entry. ParseTask runs VideoParser off the main
 * thread; ParseResultRunnable clears AppState's download flags, hides the loading view, handles
 * the result and caches it. Login state is read from the WebView cookie store and cleared there on
 * logout, and a tips screen opens on first launch.
 */
package videoplayer.videodownloader.downloader.facebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.activity.BaseActivity2;
import videoplayer.videodownloader.downloader.activity.TipsActivity;
import videoplayer.videodownloader.downloader.callback.LogoutCallback;
import videoplayer.videodownloader.downloader.download.event.DownloadEvent;
import videoplayer.videodownloader.downloader.download.notify.ParseNotifier;
import videoplayer.videodownloader.downloader.helper.LoginNavigator;
import videoplayer.videodownloader.downloader.model.AppState;
import videoplayer.videodownloader.downloader.model.DownloadItem;
import videoplayer.videodownloader.downloader.parser.core.VideoParser;
import videoplayer.videodownloader.downloader.parser.result.ResultHandler;
import videoplayer.videodownloader.downloader.tools.Analytics;
import videoplayer.videodownloader.downloader.tools.dialog.ConfirmDialog;
import videoplayer.videodownloader.downloader.util.NetworkUtil;
import videoplayer.videodownloader.downloader.util.PrefsHelper;
import videoplayer.videodownloader.downloader.util.PrefsHelper2;
import videoplayer.videodownloader.downloader.util.ToastUtil;

public class FbActivity extends BaseActivity2 {
    /**
     * Static, so entries outlive any one activity; keyed by URL. Failure lists are stored too,
     * which is why openOrParse checks the first item's source type before reusing one.
     */
    static final HashMap<String, ArrayList<DownloadItem>> parsedCache = new HashMap<>();

    /**
     * Does nothing once the activity is finishing or destroyed, or for an empty list. Any list
     * other than exactly one item of source type 15 is a success: two items whose first is type 15
     * still get logged, stored under CURRENT_CHECK_URL_FB and saved.
     */
    private void handleParseResult(String str, ArrayList<DownloadItem> arrayList) {
        try {
            if (!isFinishing() && !isDestroyed()) {
                if (arrayList.size() > 0) {
                    if (arrayList.size() != 1 || arrayList.get(0).getSourceType() != 15) {
                        Analytics.logEvent(this, "FbParse", "success");
                        PrefsHelper.getInstance(this).putString("CURRENT_CHECK_URL_FB", str);
                        ResultHandler.save(this, arrayList);
                        return;
                    }
                    Analytics.logEvent(this, "FbParse", "failed");
                    // For the single failure item, the status picks the feedback: "login" opens
                    // login for this URL, "live" reuses the live-video string with the platform
                    // name swapped, "post delete" and "network error" map to their own strings,
                    // and anything else shows "parse failed...".
                    if (TextUtils.equals(arrayList.get(0).getStatus(), "login")) {
                        LoginNavigator.openLogin(this, false, str);
                    } else if (TextUtils.equals(arrayList.get(0).getStatus(), "live")) {
                        ToastUtil.show(this, getString(R.string.cannot_download_live_videos).replace("Instagram", "Facebook"), 0);
                    } else {
                        ToastUtil.show(this, TextUtils.equals(arrayList.get(0).getStatus(), "post delete") ? getString(R.string.post_not_found) : TextUtils.equals(arrayList.get(0).getStatus(), "network error") ? getString(R.string.network_error_toast) : "parse failed...", 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startParse(String str) {
        Analytics.logEvent(this, "FbParse", "start");
        // Each call starts its own thread; results come back through runOnUiThread in
        // ParseResultRunnable.
        new Thread(new ParseTask(this, str)).start();
    }

    @Override
    public void openOrParse(String str, int i) {
        ArrayList<DownloadItem> arrayList = parsedCache == null ? null : parsedCache.get(str);
        // A cached list is reused only when it is non-empty and its first item's source type is
        // below 15; a cached type-15 failure or a type-20 result is parsed again.
        if (arrayList == null || arrayList.size() <= 0 || arrayList.get(0).getSourceType() >= 15) {
            // Flags are set before the thread starts; ParseResultRunnable clears them when parsing
            // ends.
            AppState.isDownloading = true;
            AppState.currentUrl = str;
            urlCache.markParsing(str);
            showLoading();
            startParse(str);
            ParseNotifier.notifyStart(this);
            return;
        }
        // A cache hit repeats the full result handling, saving included, and posts a DownloadEvent
        // only when the first item's file exists on disk.
        handleParseResult(str, arrayList);
        if (new File(arrayList.get(0).getFilePath()).exists()) {
            EventBus.getDefault().post(new DownloadEvent(NetworkUtil.toVideoInfo(arrayList.get(0)), 1, arrayList.get(0).getUrl()));
        }
    }

    @Override
    public void confirmLogout(LogoutCallback logoutCallback) {
        ConfirmDialog.show(this, getString(R.string.ins_btn_yes), getString(R.string.ins_btn_no), getString(R.string.login_out_for_sure), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Each cookie is overwritten with an expired value so the cookie store drops it,
                // and flush writes this to storage before the callback runs; removing c_user is
                // what makes isLoggedIn return false.
                CookieManager.getInstance().setCookie("https://m.facebook.com/",
                        "c_user=deleted; expires=Thu, 01-Jan-1970 00:00:01 GMT; Max-Age=-1632278047; path=/; domain=.facebook.com");
                CookieManager.getInstance().setCookie("https://m.facebook.com/",
                        "fr=deleted; expires=Thu, 01-Jan-1970 00:00:01 GMT; Max-Age=-1632278047; path=/; domain=.facebook.com; secure; httponly; SameSite=None");
                CookieManager.getInstance().setCookie("https://m.facebook.com/",
                        "dbln=deleted; expires=Thu, 01-Jan-1970 00:00:01 GMT; Max-Age=-1632281578; path=/login/device-based/; domain=.facebook.com; httponly");
                CookieManager.getInstance().flush();
                if (logoutCallback != null) {
                    logoutCallback.onLogout();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    protected boolean isLoggedIn() {
        String cookie = CookieManager.getInstance().getCookie("https://m.facebook.com/");
        // Login means the mobile-site cookie string contains a c_user entry; an empty or null
        // cookie string counts as logged out.
        return !TextUtils.isEmpty(cookie) && cookie.contains("c_user=");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The tips screen opens once, with type 1, and the shown flag is saved right after it
        // starts.
        if (!PrefsHelper2.getInstance(this).isTipsShown()) {
            Intent intent = new Intent(this, TipsActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            PrefsHelper2.getInstance(this).setTipsShown(true);
            PrefsHelper2.getInstance(this).saveChanges(this);
        }
    }

    static class ParseTask implements Runnable {
        final FbActivity activity;
        final String url;

        ParseTask(FbActivity that, String str) {
            this.activity = that;
            this.url = str;
        }

        public void run() {
            // Parsing runs on the worker thread; only the result handling is posted to the UI
            // thread.
            ArrayList<DownloadItem> arrayList = VideoParser.parse(this.activity, this.url);
            this.activity.runOnUiThread(new ParseResultRunnable(this, arrayList));
        }

        static class ParseResultRunnable implements Runnable {
            final ParseTask parseTask;
            final ArrayList<DownloadItem> results;

            ParseResultRunnable(ParseTask session, ArrayList<DownloadItem> arrayList) {
                this.parseTask = session;
                this.results = arrayList;
            }

            public void run() {
                // Download flags are cleared before anything else, whether or not parsing produced
                // items.
                AppState.isDownloading = false;
                AppState.currentUrl = "";
                this.parseTask.activity.hideLoading();
                if (this.results.size() > 0) {
                    this.parseTask.activity.handleParseResult(this.parseTask.url, this.results);
                    if (FbActivity.parsedCache != null) {
                        FbActivity.parsedCache.put(this.parseTask.url, this.results);
                    }
                } else {
                    // An empty result is not cached, so opening the same URL again parses it
                    // again.
                    ToastUtil.show(this.parseTask.activity, "parse failed...", 0);
                }
            }
        }
    }

}
