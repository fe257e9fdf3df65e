package browser;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import app.settings.DownloadManager;

/** A file that a page offers for download goes into that page's media list, from which the browser downloads it. */
public class DownloadListenerBase implements DownloadListener {
    protected final Activity activity;
    protected final WebView webView;

    public DownloadListenerBase(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadManager.getInstance().addDownload(activity, url, webView.getUrl(), webView.getTitle(), contentDisposition, mimetype, contentLength);
    }
}
