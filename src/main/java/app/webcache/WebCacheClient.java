/*
 * Watches the pages and resource requests of a WebView to find media and hand it to the download
 * manager, while passing almost every request through to the WebView. The WebView callbacks
 * refresh the shared page URL and title, then shouldInterceptRequest sorts each request by URL
 * text, file extension and headers. Sorted requests go to one of three paths: a partial-content
 * probe, a playlist parse that turns segments into download tasks, and a manifest fetch handed to
 * a feed parser. Extensionless URLs can first be probed with a HEAD request whose response header
 * picks the path. Each path runs inline or on the task executor, as remote config decides.
 */
package app.webcache;

import okhttp3.Request;
import okhttp3.Response;

import app.network.NetworkUtils;

import app.parser.UrlMetadata;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.AppConfig;
import app.settings.DownloadManager;
import app.settings.DownloadUtils;
import app.settings.FeedParser;
import app.settings.PlaylistParser;
import app.settings.TaskExecutor;
import app.util2.DiagnosticLogger;
import app.util2.EventReporter;
import app.util2.RemoteConfig;
import app.util2.UrlBlocker;
import app.util2.UrlMatcher;
import app.util2.UrlUtils;
import app.webbridge.ResourceHooks;
import app.webbridge.WebPageHooks;

import net.garrobex.ClientFactory;

import model.TextHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.supprot.design.widgit.view.ScrollListenerWebView;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.core.app.r_2;
import androidx.fragment.app.FragmentActivity;

import app.webclient.Constants;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Subclasses supply the host activity, the cache switch, page-load recording and the download
 * dialog; the rest of the class reads the page URL and title that onLoadResource stores.
 */
public abstract class WebCacheClient
        extends Constants
{
    /**
     * Shared by every instance; shouldInterceptRequest applies it to a WebView at most once per
     * instance, and only when it is non-empty.
     */
    public static String userAgent;
    /**
     * When null, no request is blocked and every request goes on to media detection.
     */
    public static UrlBlocker interceptor;
    public static boolean offlineMode;
    /**
     * Set before the user-agent change is posted to the UI thread, so later requests from the same
     * page do not post it again.
     */
    private boolean userAgentApplied;
    /**
     * Taken from the WebView on each resource load and used as the download title; a null or empty
     * value is replaced by host, a decoded separator and the current time in milliseconds.
     */
    private String pageTitle;

    /**
     * Tells shouldInterceptRequest to leave a request alone; an empty page URL never skips, so
     * detection still runs.
     */
    private boolean shouldSkipUrl(Context context, String url) {
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }

        // Two of the three checks test the page URL and only the trusted check tests the request
        // URL, so one trusted resource is skipped even on an untrusted page.
        return UrlMatcher.getInstance().isInternalUrl(context, currentUrl)
                || UrlMatcher.getInstance().isTrustedUrl(context, url)
                || UrlMatcher.getInstance().matchesCustomRule(context, currentUrl);
    }

    /**
     * Runs only while the playlist parser's shared extra header is empty and the network utilities
     * accept the URL as loadable.
     */
    private void injectScript(WebView webView, String url) {
        if (TextUtils.isEmpty(PlaylistParser.extraHeader) && NetworkUtils.isLoadableUrl(webView.getContext(), url)) {
            webView.loadUrl(CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Strict mode replaces the nine host tests with one; otherwise a match on any of the nine host
     * categories counts.
     */
    private boolean isSpecialUrl(Context context, String url) {
        if (RemoteConfig.isStrictHostCheckEnabled(context)) {
            return NetworkUtils.isSpecialHost(context, url);
        }
        return NetworkUtils.isBlockedHost(context, url) || NetworkUtils.isMediaHost(context, url) || NetworkUtils.isVideoHost(context, url) || NetworkUtils.isAudioHost(context, url) || NetworkUtils.isStreamHost(context, url) || NetworkUtils.isDocumentHost(context, url) || NetworkUtils.isArchiveHost(context, url) || NetworkUtils.isImageHost(context, url) || NetworkUtils.isFeedHost(context, url);
    }

    private void dispatchPartialDownload(WebResourceRequest request, String url) {
        downloadPartialContent(request, url);
    }

    private void dispatchSegmentDownload(WebResourceRequest request, String url) {
        downloadSegments(request, url);
    }

    private void dispatchManifestFetch(WebResourceRequest request, String str) {
        fetchManifest(request, str);
    }

    /**
     * Must run on the UI thread because it changes WebView settings, which is why
     * shouldInterceptRequest posts it with runOnUiThread.
     */
    private static void applyUserAgent(WebView webView) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    private void dispatchDirectFetch(WebResourceRequest request, String url) {
        fetchAndRoute(request, url);
    }


    // Requests carrying the matching header go to the partial-content probe; otherwise,
    // when allowed, the request is fetched directly and routed by its response.
    private void routeRequestByHeaders(WebResourceRequest request, String url, boolean checkExtension) {
        // The first branch needs a decoded header to be present with one exact value, and the page
        // URL must not match a decoded pattern; when the header is present but these fail, nothing
        // else is tried.
        if (RemoteConfig.isRangeHeaderCheckEnabled(getHostActivity()) && request.getRequestHeaders() != null
                && request.getRequestHeaders().containsKey(CipherStrings.decrypt("", ""))) {
            String headerValue = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
            if (headerValue != null && headerValue.equals(CipherStrings.decrypt("", ""))
                    && !currentUrl.matches(CipherStrings.decrypt("", ""))) {
                DiagnosticLogger.log(getHostActivity(), CipherStrings.decrypt("", "") + url);
                if (RemoteConfig.isBackgroundFetchEnabled(getHostActivity())) {
                    // With background fetch on, the probe runs on the executor so the WebView's
                    // request thread is not held by the network call.
                    TaskExecutor.getInstance().execute(() -> dispatchPartialDownload(request, url));
                } else {
                    downloadPartialContent(request, url);
                }
            }
        } else if (checkExtension) {
            // With checkExtension false (the one-letter and over-five-letter extension cases),
            // only the header branch above can fire.
            if (RemoteConfig.isGestureCheckEnabled(getHostActivity()) && request.hasGesture() && url.contains(CipherStrings.decrypt("", ""))) {
                queueDirectFetch(request, url);
            } else if (url.contains(CipherStrings.decrypt("", "")) && !url.contains(CipherStrings.decrypt("", ""))) {
                queueDirectFetch(request, url);
            } else if (RemoteConfig.isHeaderUrlCheckEnabled(getHostActivity()) && request.getRequestHeaders() != null
                    && request.getRequestHeaders().containsKey(CipherStrings.decrypt("", ""))) {
                String headerValue = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
                // A request is fetched only when this header names something the page URL does not
                // already contain.
                if (!TextUtils.isEmpty(headerValue) && !currentUrl.contains(headerValue)) {
                    queueDirectFetch(request, url);
                }
            }
        }
    }


    /**
     * Sends a fresh request carrying a fixed decoded header plus up to two headers copied from the
     * WebView request, and turns a 206 reply into a playlist download task; any exception is
     * printed and dropped.
     */
    private void downloadPartialContent(WebResourceRequest request, String url) {
        try {
            // The header map is read without a null check; a null map throws and ends in the catch
            // below.
            String headerA = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .addHeader(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

            if (!TextUtils.isEmpty(headerA)) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), headerA);
            }

            String headerB = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));

            if (!TextUtils.isEmpty(headerB)) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), headerB);
            }

            Request httpRequest = builder.build();

            Response response = ClientFactory.defaultClient().newCall(httpRequest).execute();
            DiagnosticLogger.log(getHostActivity(), CipherStrings.decrypt("", "") + response);

            // Only 206 Partial Content counts; a 200 or an error reply is closed without a task.
            if (response.code() == 206) {
                String responseHeader = response.header(CipherStrings.decrypt("", ""));
                if (responseHeader != null && (responseHeader.startsWith(CipherStrings.decrypt("", "")) || responseHeader.startsWith(CipherStrings.decrypt("", "")))) {
                    // Type 4 by default; if the response header starts with the first decoded
                    // prefix it becomes 2, so a header that matches only the second prefix gives
                    // type 4.
                    int type = 4;
                    if (responseHeader.startsWith(CipherStrings.decrypt("", ""))) {
                        type = 2;
                    }
                    String title = pageTitle;
                    if (TextUtils.isEmpty(title)) {
                        title = UrlUtils.getHostWithScheme(currentUrl) + CipherStrings.decrypt("", "") + System.currentTimeMillis();
                    }
                    // The decode arguments are picked by type and decoded once into the header
                    // text stored on the task.
                    String key;
                    String value;
                    if (type == 2) {
                        key = "";
                        value = "";
                    } else {
                        key = "";
                        value = "";
                    }
                    String header = CipherStrings.decrypt(key, value);
                    // Uses the URL of the request that produced the response, which is the final
                    // URL after any redirects the client followed, not the URL given to the
                    // method.
                    VideoInfo info = DownloadUtils.buildTask(response.request().url().toString(), currentUrl, type, header, title);

                    info.setPlaylist(true);
                    if (!TextUtils.isEmpty(headerA)) {
                        info.setDisplayTitle(headerA);
                    } else {
                        // Without the first copied header the task gets a decoded default display
                        // title instead.
                        info.setDisplayTitle(CipherStrings.decrypt("", ""));
                    }
                    if (!TextUtils.isEmpty(headerB)) {
                        info.setChannel(headerB);
                    }
                    // A range start of zero or less leaves the task's timestamp unset.
                    long rangeStart = DownloadUtils.parseRangeStart(new app.net.HttpResponse(response));
                    if (rangeStart > 0) {
                        info.setTimestamp(rangeStart);
                    }
                    DownloadManager.getInstance().enqueue(getHostActivity(), info);
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages that remote config excludes get no segment download at all, not even the log line.
     */
    private void queueSegmentDownload(WebResourceRequest request, String url) {
        if (!RemoteConfig.isExcludedPage(getHostActivity(), currentUrl)) {
            DiagnosticLogger.log(getHostActivity(), CipherStrings.decrypt("", "") + url);
            if (RemoteConfig.isBackgroundFetchEnabled(getHostActivity())) {
                TaskExecutor.getInstance().execute(() -> dispatchSegmentDownload(request, url));
            } else {
                downloadSegments(request, url);
            }
        }
    }


    /**
     * Parses the playlist at the URL with up to three copied request headers and adds one download
     * task per entry that has at least one item; an empty or null result adds nothing.
     */
    private void downloadSegments(WebResourceRequest request, String url) {
        String s0 = "";
        String s1 = "";
        String s2 = "";
        // Map lookups may return null; every later use goes through TextUtils.isEmpty, which
        // treats null as empty.
        if (request.getRequestHeaders() != null) {
            s0 = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
            s1 = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
            s2 = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
        }
        // The page URL is written into a shared static field of the playlist parser before the
        // parse call, so concurrent parses from different pages share one value.
        PlaylistParser.appPackage = currentUrl;
        ArrayList<DownloadRequest> list = PlaylistParser.parsePlaylistSimple(getHostActivity(), url, s0, s1, s2);
        if (list != null && !list.isEmpty()) {
            String title = pageTitle;
            if (TextUtils.isEmpty(title)) {
                title = UrlUtils.getHostWithScheme(currentUrl) + CipherStrings.decrypt("", "") + System.currentTimeMillis();
            }
            UrlMetadata metadata = new UrlMetadata(list.get(0).toJsonString());
            // Cookies come from the first entry's base URL only and are attached to every task
            // built from the list.
            String str = CookieManager.getInstance().getCookie(metadata.getBaseUrl());
            for (DownloadRequest req : list) {
                if (req.getItemCount() > 0) {
                    if (RemoteConfig.isIgnoreEtagEnabled(getHostActivity())) {
                        req.enableIgnoreEtag();
                    }
                    VideoInfo info = DownloadUtils.buildHttpTask(req.toJsonString(), currentUrl, title, req.getMaxSize(), 0, "");
                    if (!TextUtils.isEmpty(s0)) {
                        info.setDisplayTitle(s0);
                    }
                    if (!TextUtils.isEmpty(s1)) {
                        info.setChannel(s1);
                    }
                    if (!TextUtils.isEmpty(s2)) {
                        info.setVideoCodec(s2);
                    }
                    if (!TextUtils.isEmpty(str)) {
                        info.setExtension(str);
                    }
                    if (req.getRatio() > 0.0d) {
                        // The ratio is cut to an int, so 3.7 is stored as 3; any value above zero
                        // is kept.
                        info.setFileSize((int) req.getRatio());
                    }
                    info.setCompleted(req.isResumable());
                    info.setQuality(req.getSource());
                    // Added with addIfAbsent here, while the partial-content path uses enqueue.
                    DownloadManager.getInstance().addIfAbsent(getHostActivity(), info);
                }
            }
        }
    }

    /**
     * Logs every manifest URL and then fetches it inline or on the executor; unlike the segment
     * path there is no page exclusion check.
     */
    private void queueManifestFetch(WebResourceRequest request, String url) {
        DiagnosticLogger.log(getHostActivity(), CipherStrings.decrypt("", "") + url);
        if (RemoteConfig.isBackgroundFetchEnabled(getHostActivity())) {
            TaskExecutor.getInstance().execute(() -> dispatchManifestFetch(request, url));
        } else {
            fetchManifest(request, url);
        }
    }

    /**
     * Fetches the manifest with up to three copied headers and passes the whole body, both URLs,
     * the headers and the page title to a new feed parser; replies that are not 2xx are closed
     * unread.
     */
    private void fetchManifest(WebResourceRequest request, String url) {
        String headerA = "";
        String headerB = "";
        String headerC = "";
        if (request.getRequestHeaders() != null) {
            headerA = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
            headerB = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
            headerC = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
        }
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (!TextUtils.isEmpty(headerA)) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), headerA);
            }
            if (!TextUtils.isEmpty(headerB)) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), headerB);
            }
            if (!TextUtils.isEmpty(headerC)) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), headerC);
            }
            Request httpRequest = builder.build();
            Response response = ClientFactory.defaultClient().newCall(httpRequest).execute();
            if (response.isSuccessful()) {
                // Reads the entire body into memory as one string before parsing.
                String body = response.body().string();
                FeedParser parser = new FeedParser();
                parser.parseFeed(getHostActivity(), body, url, currentUrl, headerA, headerB, headerC, pageTitle);
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queueDirectFetch(WebResourceRequest request, String str) {
        if (RemoteConfig.isBackgroundFetchEnabled(getHostActivity())) {
            TaskExecutor.getInstance().execute(() -> dispatchDirectFetch(request, str));
        } else {
            fetchAndRoute(request, str);
        }
    }

    /**
     * Sends a HEAD request with up to three copied headers and routes by one response header: two
     * accepted values start a segment download, a third starts a manifest fetch, anything else is
     * ignored.
     */
    private void fetchAndRoute(WebResourceRequest request, String str) {
        try {
            Request.Builder builder = new Request.Builder()
                    .url(str).head();
            String headerA = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(headerA)) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), headerA);
            }
            String headerB = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(headerB)) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), headerB);
            }
            String headerC = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
            if (!TextUtils.isEmpty(headerC)) {
                builder = builder.addHeader(CipherStrings.decrypt("", ""), headerC);
            }
            Request httpRequest = builder.build();
            Response response = ClientFactory.defaultClient().newCall(httpRequest).execute();
            // Only exactly 200 is routed; a 206 or another 2xx reply is closed without action.
            if (response.code() == 200) {
                String responseHeader = response.header(CipherStrings.decrypt("", ""));
                if (responseHeader != null) {
                    if (responseHeader.equalsIgnoreCase(CipherStrings.decrypt("", "")) || responseHeader.equalsIgnoreCase(CipherStrings.decrypt("", ""))) {
                        // The final URL after redirects is routed, so a redirected link is parsed
                        // at its target.
                        queueSegmentDownload(request, response.request().url().toString());
                    } else if (responseHeader.equalsIgnoreCase(CipherStrings.decrypt("", ""))) {
                        queueManifestFetch(request, response.request().url().toString());
                    }
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers use the result as a Context and to reach the UI thread; onPageStarted is the only
     * caller that checks it for null.
     */
    public abstract FragmentActivity getHostActivity();

    public abstract boolean isCacheEnabled();

    /**
     * Called from onPageStarted once for each app label not yet in the label collection.
     */
    protected abstract void recordPageLoad(FragmentActivity host, String str);

    public abstract void showDownloadDialog(Activity activity, ArrayList<TextHolder> list);

    @Override
    public void onLoadResource(WebView webView, String str) {
        Context context = webView.getContext();
        currentUrl = webView.getUrl();
        pageTitle = webView.getTitle();
        // Without a context the default handler runs and the resource hooks are skipped.
        if (context == null) {
            super.onLoadResource(webView, str);
            return;
        }
        if (isCacheEnabled()) {
            ResourceHooks.onResourceLoad(context, webView);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        // The default handler runs first, then the page hooks, then the script load, then the
        // reports.
        super.onPageFinished(webView, str);
        WebPageHooks.onPageLoaded(webView, str);
        injectScript(webView, str);
        Context context = webView.getContext();
        if (context != null) {
            String generalUrl = UrlUtils.getHostWithScheme(str);
            // Reports are sent only when a host with scheme can be derived from the URL.
            if (!TextUtils.isEmpty(generalUrl)) {
                EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), generalUrl);
                DiagnosticLogger.log(context, str);
                // While this flag is set, the host is also reported directly, with one more fixed
                // report when the host contains a decoded marker.
                if (r_2.i) {
                    if (generalUrl.contains(CipherStrings.decrypt("", ""))) {
                        EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    }
                    EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), generalUrl);
                }
            }
        }
        // Page types are tested in order and the first match wins; the first three call after
        // 2000, 1200 and 3700 ms, and the last calls at once.
        if (webView instanceof ScrollListenerWebView) {
            if (NetworkUtils.isLongScrollPage(context, str)) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollListenerWebView) webView).d();
                    }
                }, 2000);
            } else if (NetworkUtils.isMediumScrollPage(context, str)) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollListenerWebView) webView).b();
                    }
                }, 1200);
            } else if (NetworkUtils.isTargetPage(context, str)) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollListenerWebView) webView).e();
                    }
                }, 3700);
            } else if (NetworkUtils.isShortScrollPage(context, str)) {
                ((ScrollListenerWebView) webView).c();
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // The default handler runs before any redirect, so a redirect below starts another page
        // load.
        super.onPageStarted(webView, str, bitmap);
        // The app label is added after recording, so the same label is not recorded again while
        // that collection holds it.
        if (getHostActivity() != null && UrlMatcher.getInstance().isInternalUrl(getHostActivity(), str) && !str.contains(CipherStrings.decrypt("", "") + AppConfig.getCountry(getHostActivity())) && !androidx.fragment.app.d_2.c().contains(UrlUtils.getAppLabel(getHostActivity(), str)) && isCacheEnabled()) {
            recordPageLoad(getHostActivity(), str);
            androidx.fragment.app.d_2.c().add(UrlUtils.getAppLabel(getHostActivity(), str));
        }
        // At most one redirect happens; terms and settings pages are redirected only when config
        // gives a non-empty URL.
        if (NetworkUtils.isTargetPage(getHostActivity(), str) && str.contains(CipherStrings.decrypt("", ""))) {
            webView.loadUrl(AppConfig.getHelpPath(getHostActivity()));
        } else if (NetworkUtils.isTermsPage(getHostActivity(), str)) {
            String termsUrl = AppConfig.getTermsUrl(getHostActivity());
            if (!TextUtils.isEmpty(termsUrl)) {
                webView.loadUrl(termsUrl);
            }
        } else if (NetworkUtils.isSettingsPage(getHostActivity(), str)) {
            String str2 = RemoteConfig.getRedirectUrl(getHostActivity());
            if (!TextUtils.isEmpty(str2)) {
                webView.loadUrl(str2);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Before any resource load has set the page URL, or while blocking is paused, requests go
        // straight through.
        if (UrlBlocker.temporarilyAllowed || currentUrl == null) {
            return super.shouldInterceptRequest(webView, request);
        }

        if (interceptor != null && interceptor.shouldBlockUrl(getHostActivity(), request.getUrl().toString())) {
            // A blocked request gets an empty body with a decoded MIME type and encoding, so the
            // page receives no content.
            ByteArrayInputStream stream = new ByteArrayInputStream("".getBytes());
            return new WebResourceResponse(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""), stream);
        }

        String url = request.getUrl().toString();
        String headerB = "";

        try {
            // Requests are left alone while a download for this page is already running.
            if (shouldSkipUrl(getHostActivity(), url) || DownloadManager.getInstance().hasRunningDownload(currentUrl)) {
                return super.shouldInterceptRequest(webView, request);
            }
            String prefix = CipherStrings.decrypt("", "");
            // The first matching request after a non-empty user agent is set only triggers the
            // settings change and skips detection.
            if (url.startsWith(prefix) && !userAgentApplied) {
                if (!TextUtils.isEmpty(userAgent)) {
                    userAgentApplied = true;
                    getHostActivity().runOnUiThread(() -> applyUserAgent(webView));
                    return super.shouldInterceptRequest(webView, request);
                }
            }
            // A decoded marker anywhere in the URL sends it to the segment path before its
            // extension is examined.
            if (url.contains(CipherStrings.decrypt("", ""))) {
                queueSegmentDownload(request, url);
            } else {
                // MimeTypeMap returns an empty string for URLs without a recognizable extension,
                // and those go to header routing with the extension checks on.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (TextUtils.isEmpty(extension)) {
                    routeRequestByHeaders(request, url, true);
                } else if (extension.equals(CipherStrings.decrypt("", "")) && url.contains(CipherStrings.decrypt("", ""))) {
                    queueSegmentDownload(request, url);
                } else {
                    if (extension.equals(CipherStrings.decrypt("", "")) && RemoteConfig.isMediaFilterEnabled(getHostActivity())) {
                        String domain = UrlUtils.getDomainName(currentUrl);
                        // Requests from these page domains are left to the WebView
                        if (!TextUtils.isEmpty(domain) && (domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                && url.contains(CipherStrings.decrypt("", ""))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                && (url.contains(CipherStrings.decrypt("", ""))
                                || url.contains(CipherStrings.decrypt("", ""))
                                || url.contains(CipherStrings.decrypt("", ""))
                                || url.startsWith(CipherStrings.decrypt("", "")))
                                || domain.contains(CipherStrings.decrypt("", ""))
                                && url.contains(CipherStrings.decrypt("", "")))) {
                            return super.shouldInterceptRequest(webView, request);
                        }

                    } else if (extension.equals(CipherStrings.decrypt("", ""))) {
                        String domain = UrlUtils.getDomainName(currentUrl);
                        if (!TextUtils.isEmpty(domain) && domain.contains(CipherStrings.decrypt("", ""))) {
                            return super.shouldInterceptRequest(webView, request);
                        }
                    }
                    // A non-null result means the download manager recognized the URL itself; only
                    // its display title, channel and cookie are set here.
                    VideoInfo info = DownloadManager.getInstance().createFromUrl(getHostActivity(), url, currentUrl, pageTitle, false);
                    if (info != null) {
                        String headerC = "";
                        if (request.getRequestHeaders() != null) {
                            headerB = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
                            headerC = request.getRequestHeaders().get(CipherStrings.decrypt("", ""));
                        }
                        String cookie = CookieManager.getInstance().getCookie(url);
                        if (!TextUtils.isEmpty(headerB)) {
                            info.setDisplayTitle(headerB);
                        } else {
                            info.setDisplayTitle(CipherStrings.decrypt("", ""));
                        }
                        if (!TextUtils.isEmpty(headerC)) {
                            info.setChannel(headerC);
                        }
                        if (!TextUtils.isEmpty(cookie)) {
                            info.setExtension(cookie);
                        }
                    } else {
                        // Reached only when the download manager made no task; the extension picks
                        // the path, and a third extension goes to the segment or partial path
                        // depending on which decoded prefix the URL starts with.
                        if (extension.equals(CipherStrings.decrypt("", ""))) {
                            queueSegmentDownload(request, url);
                        } else if (extension.equals(CipherStrings.decrypt("", "")) && url.contains(CipherStrings.decrypt("", ""))) {
                            queueSegmentDownload(request, url);
                        } else if (extension.equals(CipherStrings.decrypt("", ""))) {
                            if (url.startsWith(CipherStrings.decrypt("", ""))) {
                                queueSegmentDownload(request, url);
                            } else if (url.startsWith(CipherStrings.decrypt("", ""))) {
                                downloadPartialContent(request, url);
                            }
                        } else if (extension.equals(CipherStrings.decrypt("", ""))) {
                            queueManifestFetch(request, url);
                        } else if (extension.length() == 1) {
                            if (currentUrl.startsWith(CipherStrings.decrypt("", ""))) {
                                routeRequestByHeaders(request, url, false);
                            }
                        } else if (extension.length() > 5) {
                            if (currentUrl.startsWith(CipherStrings.decrypt("", ""))) {
                                routeRequestByHeaders(request, url, false);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and sent to the error logger, and the request still goes
            // through to the WebView.
            e.printStackTrace();
            ErrorLogger.getInstance().logException(getHostActivity(), e);
        }
        return super.shouldInterceptRequest(webView, request);
    }

    /**
     * The dialog is shown only when caching is enabled and the URL passes the host check in
     * isSpecialUrl.
     */
    public void showDownloadPrompt(Activity activity, String url, ArrayList<TextHolder> holders) {
        if (isCacheEnabled() && isSpecialUrl(activity, url)) {
            showDownloadDialog(activity, holders);
        }
    }
}
