package app.actions;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.clipboard.ClipboardUtils;
import app.ids.ResourceIds;
import app.main.BrowserActivity;
import app.settings.DownloadManager;

/** The actions offered when a link or an image of a page is long-pressed. */
public class DownloadActions {

    /** Open in a new tab, copy, share. */
    public static AlertDialog showLinkActions(BrowserActivity activity, String url) {
        String[] items = {activity.getString(ResourceIds.open_in_new_tab), activity.getString(ResourceIds.copy_link),
                activity.getString(ResourceIds.share_link)};
        return new AlertDialog.Builder(activity).setTitle(url).setItems(items, (dialog, which) -> {
            if (which == 0) {
                activity.tabController.openTab(url, true);
            } else if (which == 1) {
                ClipboardUtils.copyText(activity, url, url);
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(intent, activity.getString(ResourceIds.share_link)));
            }
        }).show();
    }

    /** Open the image in a new tab, download it (it joins the page's media list, which then shows), copy the link. */
    public static AlertDialog showImageActions(BrowserActivity activity, String url, String imageUrl, WebView webView) {
        String[] items = {activity.getString(ResourceIds.open_image), activity.getString(ResourceIds.download_image),
                activity.getString(ResourceIds.copy_link)};
        return new AlertDialog.Builder(activity).setTitle(imageUrl).setItems(items, (dialog, which) -> {
            if (which == 0) {
                activity.tabController.openTab(imageUrl, true);
            } else if (which == 1) {
                DownloadManager.getInstance().createFromUrl(activity, imageUrl, webView.getUrl(), webView.getTitle(), true);
                activity.downloadCurrent();
            } else {
                ClipboardUtils.copyText(activity, url, url);
            }
        }).show();
    }
}
