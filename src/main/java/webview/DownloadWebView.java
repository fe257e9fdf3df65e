/*
 * Passes a download to the inherited handler only when the activity and web view are set and
 * UrlMatcher does not treat the web view's current page as internal. Otherwise the download
 * request is ignored.
 */
package webview;

import android.app.Activity;
import android.webkit.WebView;

import app.util2.UrlMatcher;

import browser.DownloadListenerBase;

public class DownloadWebView extends DownloadListenerBase
{
	public DownloadWebView(Activity activity, WebView webView)
	{
		super(activity, webView);
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		if (activity != null && webView != null && !UrlMatcher.getInstance().isInternalUrl(activity, webView.getUrl()))
		{
			super.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
		}
	}
}
