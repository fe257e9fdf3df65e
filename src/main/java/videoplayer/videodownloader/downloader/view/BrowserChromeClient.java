package videoplayer.videodownloader.downloader.view;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.main.BrowserActivity;
import history.HistoryRepository;

/** A tab's chrome client: its page's progress goes to the tab and, for the shown tab, to the browser; a page's title names the tab and enters the history. */
public class BrowserChromeClient extends WebChromeClient {
    private final BrowserActivity activity;
    private final HomeWebFragment tab;

    public BrowserChromeClient(BrowserActivity activity, HomeWebFragment tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        tab.setProgress(newProgress);
        if (tab.isActive()) {
            activity.setPageProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title)) {
            tab.getUrlHelper().setTitle(title);
        }
        activity.onTabSwitched(activity.getTabManager().indexOfTab(tab));
        if (view != null && !TextUtils.isEmpty(view.getUrl())) {
            HistoryRepository.getInstance().add(activity, view.getUrl(), title);
        }
    }
}
