/*
 * Acts as the WebView client for one browser tab and routes navigation, resource loads, errors and
 * authentication prompts to the hosting BrowserActivity and its HomeWebFragment. Navigation
 * requests from both shouldOverrideUrlLoading overloads go through handleUrlOverride, which may
 * rewrite the URL, hand it to an external intent or reload it with extra headers. onPageStarted
 * and onPageFinished keep the toolbar, page title and tab flags in step, report usage events, and
 * may copy a slice of the current URL into tab.lastUrl. onPageFinished then runs runMediaProbe on
 * a background executor, whose remote lookups fill tab.pinnedItem. The client and the tab share
 * state through the tab's public fields lastUrl, pinnedItem, userTouched, redirecting, items and
 * the detection flags.
 */
package videoplayer.videodownloader.downloader.view;

import http.FormParams;
import http.HttpRequest;
import http.HttpResponse;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.main.BrowserActivity;

import app.ads.AppOpenAdManager2;
import app.ads.CollapsibleAdManager;

import app.settings.AppConfig;
import app.settings.TaskExecutor;

import app.ads2.AdConfig;

import app.dialog.AdGateController;
import adstate.AdAnalytics;
import app.dialog.VideoSiteDialogManager;

import app.download.support.MediaRecordHelper;

import app.download.util.AppSettings;

import app.diagnostics.UsageTracker;

import app.logging.ErrorLogger;

import app.util2.DialogUtils;
import app.util2.DiagnosticLogger;
import app.util2.EventReporter;
import app.util2.RemoteConfig;
import app.util2.UrlBlocker;
import app.util2.UrlUtils;

import app.webcache.WebCacheClient;

import timing.Throttle;

import model.TextHolder;

import net.garrobex.ClientFactory;

import app.network.NetworkUtils;

import media.UrlTypeChecker;

import events.EventHub;

import download.DownloadEvent;

import crash.RenderCrashEvent;

import blocklist.BlockListProvider;

import html.HtmlParser;

import config.Constants;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;
import videoplayer.videodownloader.downloader.twelve.activity.TipsActivity;

/**
 * Extends WebCacheClient, which supplies the inherited interceptor and calls the hooks overridden
 * here: getHostActivity, isCacheEnabled, showDownloadDialog and recordPageLoad.
 */
public class BrowserWebViewClient extends WebCacheClient {
    /**
     * Holds the URL of the previous page that finished while SplashActivity.firstLaunch was set.
     * onPageFinished compares it with the new page to choose extra events, then overwrites it. It
     * starts as "" rather than null, so the startsWith checks on it cannot throw on the first
     * page.
     */
    private String lastUrl;
    private final BrowserActivity activity;
    private final HomeWebFragment tab;
    /**
     * Static, so it is shared by every client in the process and the first matching onPageStarted
     * reports its event once per process rather than once per tab.
     */
    private static boolean tabHintShown;
    /**
     * Static once-per-process guard, like tabHintShown, but for the token event that onPageStarted
     * reports for any matching URL regardless of host.
     */
    private static boolean tabHintShownOnce;

    /**
     * Builds the URL blocker from the loaded block list only while the inherited interceptor is
     * still null, so a blocker that already exists is kept instead of being rebuilt.
     */
    BrowserWebViewClient(BrowserActivity activity, HomeWebFragment tab) {
        this.lastUrl = "";
        this.activity = activity;
        this.tab = tab;
        if (interceptor == null) {
            interceptor = new UrlBlocker(activity.getApplication(), BlockListProvider.load(activity));
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this.activity;
    }

    @Override
    public boolean isCacheEnabled() {
        // Caching is on only while this client has a tab and that tab is the active one, so
        // background tabs do not cache.
        return this.tab != null && this.tab.isActive();
    }

    /**
     * Returns true when it has issued a replacement load, which makes handleUrlOverride cancel the
     * original navigation. It acts only when the tertiary flag is set and the whole URL matches
     * the decoded regex. String.replace swaps every occurrence of the old substring. Any
     * exception, such as an invalid pattern, returns false so the page loads normally.
     */
    private boolean loadRewrittenUrl(String url, WebView view) {
        try {
            if (AdConfig.isTertiaryFlagEnabled(this.activity)) {
                String patternValue = CipherStrings.decode("", "");
                if (url.matches(patternValue)) {
                    String decodedOld = CipherStrings.decode("", "");
                    String decodedNew = CipherStrings.decode("", "");
                    view.loadUrl(url.replace(decodedOld, decodedNew));
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With no extra headers it returns false and the WebView loads the URL itself. The equality
     * test on the current URL stops the page already shown from being reloaded again with the same
     * headers; in that case false is returned too.
     */
    private boolean loadUrlWithHeaders(WebView webView, String url, Map<String, String> extraHeaders) {
        if (extraHeaders.isEmpty()) {
            return false;
        }
        if (webView.getUrl() == null || !webView.getUrl().equals(url)) {
            webView.loadUrl(url, extraHeaders);
            return true;
        }
        return false;
    }

    @Override // android.webkit.WebViewClient
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
        b.setTitle(this.activity.getString(ResourceIds.title_form_resubmission));
        b.setMessage(this.activity.getString(ResourceIds.message_form_resubmission)).setCancelable(true)
                .setPositiveButton(this.activity.getString(ResourceIds.resubmit_positive), (dialog, which) -> resendFormSafely(resend, dialog, which))
                .setNegativeButton(this.activity.getString(ResourceIds.resubmit_negative), (dialog, which) -> resendForm(dontResend, dialog, which));
        DialogUtils.createDialog(this.activity, b);
    }

    /**
     * Runs on the TaskExecutor thread because execute() blocks. It requests the decoded prefix +
     * lastUrl + decoded suffix and parses the body as JSON without checking the status code. A
     * non-JSON body or a missing array key throws and ends in false. A non-empty array pins a new
     * item whose URL is the decoded prefix plus lastUrl.
     */
    private boolean tryJsonApiMedia() {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(CipherStrings.decode("", "") + this.tab.lastUrl + CipherStrings.decode("", "")).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            String res = response.body().string();
            JSONObject jsonObj = new JSONObject(res);
            if (jsonObj.getJSONArray(CipherStrings.decode("", "")).length() > 0) {
                this.tab.pinnedItem = new UrlTypeChecker();
                this.tab.pinnedItem.setUrl(CipherStrings.decode("", "") + this.tab.lastUrl);
                this.tab.pinnedItem.setTitle(this.tab.lastUrl.replaceAll(CipherStrings.decode("", ""), " "));
                this.tab.pinnedItem.setSource(CipherStrings.decode("", ""));
                this.tab.pinnedItem.setSupported(true);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts lastUrl as one form field. It succeeds only on a 2xx reply whose body contains the
     * decoded marker. The title uses the URL-decoded lastUrl; if decoding throws, for example on a
     * malformed escape such as "%zz", the raw value is used instead.
     */
    private boolean tryFormEncodedMedia() {
        try {
            FormParams formBody = new FormParams.Builder().add(CipherStrings.decode("", ""), this.tab.lastUrl).build();
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(CipherStrings.decode("", "")).post(formBody).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                return false;
            }
            String body = response.body().string();
            if (!body.contains(CipherStrings.decode("", ""))) {
                return false;
            }
            String url;
            try {
                url = URLDecoder.decode(this.tab.lastUrl, CipherStrings.decode("", ""));
            } catch (Exception e) {
                url = this.tab.lastUrl;
            }
            this.tab.pinnedItem = new UrlTypeChecker();
            this.tab.pinnedItem.setUrl(CipherStrings.decode("", "") + this.tab.lastUrl);
            this.tab.pinnedItem.setTitle(url.replaceAll(CipherStrings.decode("", ""), " "));
            this.tab.pinnedItem.setSource(CipherStrings.decode("", ""));
            this.tab.pinnedItem.setSupported(true);
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Fetches an HTML page for lastUrl and counts it as a hit when the decoded CSS selector
     * matches at least one element. The pinned item is built the same way as in
     * tryFormEncodedMedia.
     */
    private boolean tryHtmlMedia() {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(CipherStrings.decode("", "") + this.tab.lastUrl).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                return false;
            }
            String body = response.body().string();
            if (HtmlParser.parse(body).select(CipherStrings.decode("", "")).isEmpty()) {
                return false;
            }
            String url;
            try {
                url = URLDecoder.decode(this.tab.lastUrl, CipherStrings.decode("", ""));
            } catch (Exception e) {
                url = this.tab.lastUrl;
            }
            this.tab.pinnedItem = new UrlTypeChecker();
            this.tab.pinnedItem.setUrl(CipherStrings.decode("", "") + this.tab.lastUrl);
            this.tab.pinnedItem.setTitle(url.replaceAll(CipherStrings.decode("", ""), " "));
            this.tab.pinnedItem.setSource(CipherStrings.decode("", ""));
            this.tab.pinnedItem.setSupported(true);
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Sends one decoded header with the request. A hit needs a 2xx reply whose JSON has a nested
     * object holding a non-empty array. getJSONObject and getJSONArray throw on a missing key,
     * which ends in false.
     */
    private boolean tryNestedJsonMedia() {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(CipherStrings.decode("", "") + this.tab.lastUrl).header(CipherStrings.decode("", ""), CipherStrings.decode("", "")).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                return false;
            }
            String body = response.body().string();
            JSONObject json = new JSONObject(body);
            JSONObject inner = json.getJSONObject(CipherStrings.decode("", ""));
            if (inner.getJSONArray(CipherStrings.decode("", "")).length() <= 0) {
                return false;
            }
            String url;
            try {
                url = URLDecoder.decode(this.tab.lastUrl, CipherStrings.decode("", ""));
            } catch (Exception e) {
                url = this.tab.lastUrl;
            }
            this.tab.pinnedItem = new UrlTypeChecker();
            this.tab.pinnedItem.setUrl(CipherStrings.decode("", "") + this.tab.lastUrl);
            this.tab.pinnedItem.setTitle(url.replaceAll(CipherStrings.decode("", ""), " "));
            this.tab.pinnedItem.setSource(CipherStrings.decode("", ""));
            this.tab.pinnedItem.setSupported(true);
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Here the decoded marker counts against a hit: a 2xx body that contains it returns false.
     * Unlike the other probes that use URLDecoder, the title is built from the raw, undecoded
     * lastUrl.
     */
    private boolean tryPlainMedia() {
        try {
            HttpRequest req = new HttpRequest.HttpRequestBuilder().url(CipherStrings.decode("", "") + this.tab.lastUrl).build();
            HttpResponse resp = ClientFactory.defaultClient().newCall(req).execute();
            if (!resp.isSuccessful()) return false;
            String bodyText = resp.body().string();
            if (bodyText.contains(CipherStrings.decode("", ""))) return false;
            this.tab.pinnedItem = new UrlTypeChecker();
            this.tab.pinnedItem.setUrl(CipherStrings.decode("", "") + this.tab.lastUrl);
            this.tab.pinnedItem.setTitle(this.tab.lastUrl.replaceAll(CipherStrings.decode("", ""), " "));
            this.tab.pinnedItem.setSource(CipherStrings.decode("", ""));
            this.tab.pinnedItem.setSupported(true);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Same test as tryPlainMedia: a 2xx body without the decoded marker counts as a hit. The
     * difference is that the title comes from the URL-decoded lastUrl, falling back to the raw
     * value when decoding throws.
     */
    private boolean tryDirectMedia() {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(CipherStrings.decode("", "") + this.tab.lastUrl).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                if (!body.contains(CipherStrings.decode("", ""))) {
                    String decodedUrl;
                    try {
                        decodedUrl = URLDecoder.decode(this.tab.lastUrl, CipherStrings.decode("", ""));
                    } catch (Exception e) {
                        decodedUrl = this.tab.lastUrl;
                    }
                    this.tab.pinnedItem = new UrlTypeChecker();
                    this.tab.pinnedItem.setUrl(CipherStrings.decode("", "") + this.tab.lastUrl);
                    this.tab.pinnedItem.setTitle(decodedUrl.replaceAll(CipherStrings.decode("", ""), " "));
                    this.tab.pinnedItem.setSource(CipherStrings.decode("", ""));
                    this.tab.pinnedItem.setSupported(true);
                    return true;
                }
            }
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Same request-and-array check as tryJsonApiMedia, also without a status check. runMediaProbe
     * calls it first in its fallback branch and tries tryJsonApiMedia only when this one returns
     * false.
     */
    private boolean tryJsonArrayMedia() {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(CipherStrings.decode("", "") + this.tab.lastUrl + CipherStrings.decode("", "")).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            String jsonStr = response.body().string();
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.getJSONArray(CipherStrings.decode("", "")).length() > 0) {
                this.tab.pinnedItem = new UrlTypeChecker();
                this.tab.pinnedItem.setUrl(CipherStrings.decode("", "") + this.tab.lastUrl);
                this.tab.pinnedItem.setTitle(this.tab.lastUrl.replaceAll(CipherStrings.decode("", ""), " "));
                this.tab.pinnedItem.setSource(CipherStrings.decode("", ""));
                this.tab.pinnedItem.setSupported(true);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the URL has been consumed and must not load in the WebView. A mail-scheme
     * URL is opened 300 ms later on the main handler, after the current callback has returned.
     */
    private boolean handleSpecialScheme(String url, WebView view) {
        if (url.startsWith(CipherStrings.decode("", ""))) {
            MainHandler.handler.postDelayed(() -> openMailTo(url), 300L);
            return true;
        }
        if (url.startsWith(CipherStrings.decode("", "")) || url.startsWith(CipherStrings.decode("", ""))
                || url.startsWith(CipherStrings.decode("", ""))) {
            // For the three intent-style prefixes, a navigation the user did not trigger by touch
            // is swallowed: true is returned and nothing is launched.
            if (!this.tab.userTouched) {
                return true;
            }
            Intent intent;
            try {
                // The flag value 1 is Intent.URI_INTENT_SCHEME, so the string is parsed in the
                // "intent:" URI syntax including its extras. A parse failure returns false, and
                // handleUrlOverride then returns false so the WebView handles the URL itself.
                intent = Intent.parseUri(url, 1);
                if (intent == null) return false;
            } catch (Exception e) {
                return false;
            }
            // If the URL carries the first decoded marker and a usable fallback URL extra, that
            // web URL is loaded in place of the intent. Otherwise control falls through to the
            // next checks.
            if (url.contains(CipherStrings.decode("", ""))) {
                String extraUrl = intent.getStringExtra(CipherStrings.decode("", ""));
                if (!TextUtils.isEmpty(extraUrl) && URLUtil.isNetworkUrl(extraUrl)) {
                    view.loadUrl(extraUrl);
                    return true;
                }
            }
            // In this branch the URL is consumed even when no usable fallback exists, so nothing
            // external is launched for it.
            if (url.contains(CipherStrings.decode("", ""))) {
                String extraUrl = intent.getStringExtra(CipherStrings.decode("", ""));
                if (!TextUtils.isEmpty(extraUrl) && URLUtil.isNetworkUrl(extraUrl)) {
                    view.loadUrl(extraUrl);
                }
                return true;
            }
            // Clearing the component and selector leaves the system to resolve the intent from its
            // action, data and categories instead of sending it to a component named in the URL.
            intent.addCategory(CipherStrings.decode("", ""));
            intent.setComponent(null);
            intent.setSelector(null);
            MainHandler.handler.postDelayed(() -> startIntentSafely(intent), 300L);
            return true;
        }
        // Any other URL counts as consumed unless it starts with the decoded prefix; only URLs
        // with that prefix go on to the rewrite and header steps.
        return !url.startsWith(CipherStrings.decode("", ""));
    }

    /**
     * Shared by both shouldOverrideUrlLoading overloads. The order matters: a keyword redirect
     * comes first, then the tag bookkeeping, then the special schemes, the rewrite and finally the
     * header reload. Each step that returns true stops the ones after it.
     */
    private boolean handleUrlOverride(WebView view, String url) {
        if (AdConfig.matchesBlockedKeyword(this.activity, url)) {
            view.loadUrl(url.replace(CipherStrings.decode("", ""), CipherStrings.decode("", "")));
            return true;
        }
        // The view tag holds a URL string that the tab expects to stay on while an item is
        // selected. Each navigation the user did not touch raises the tab's mode counter.
        if (this.tab.getSelectedIndex() >= 0 && view.getTag() instanceof String) {
            if (!AdConfig.getCachedToken2(this.activity).equals(CipherStrings.decode("", ""))
                    && url.matches(CipherStrings.decode("", ""))) {
                this.activity.seekToPage(this.tab);
                return true;
            }
            if (this.tab.userTouched) {
                view.setTag("");
            } else {
                // Example: a mode of 3 becomes 4 here, and if the new URL neither contains the tag
                // nor matches the remote list, the > 3 test passes and the activity seeks to the
                // tab. No return follows, so the override checks below still run.
                this.tab.setCurrentMode(this.tab.getCurrentMode() + 1);
            }
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (!url.contains(tag) && !RemoteConfig.matchesDArray(this.activity, tag)) {
                    if (this.tab.getCurrentMode() > 3) {
                        this.activity.seekToPage(this.tab);
                    }
                } else {
                    // Once a URL contains the tag or the remote list matches it, the tag is
                    // cleared so later navigations skip this check.
                    view.setTag("");
                }
            }
        }
        // The headers are read before the scheme checks even though they are used only by the last
        // step.
        Map<String, String> extraHeaders = this.tab.getExtraHeaders();
        if (handleSpecialScheme(url, view)) {
            return true;
        }
        if (loadRewrittenUrl(url, view)) {
            return true;
        }
        return loadUrlWithHeaders(view, url, extraHeaders);
    }

    /**
     * Converts a mail URI into a share intent built from its to, subject, body and cc fields. A
     * parse error or a missing handler app is printed and otherwise dropped.
     */
    private void openMailTo(String uri) {
        try {
            MailTo mailTo = MailTo.parse(uri);
            Intent i = UrlUtils.buildShareIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
            this.activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startIntentSafely(Intent intent) {
        // An ActivityNotFoundException or security error here is swallowed, so an intent that
        // nothing can handle simply does nothing.
        try {
            this.activity.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (this.tab.isActive() && AppSettings.getInstance(activity).getColorTheme() < AdConfig.getRequestLimit(activity)) {
            long offset = Throttle.lastTime;
            long now = System.currentTimeMillis();
            if (now - offset > 350) {
                String u = view.getUrl();
                if (u != null && u.startsWith(CipherStrings.decode("", ""))) {
                    if (u.contains(CipherStrings.decode("", ""))) {
                        // Loads the configured splash image URL into the view when one is set; an
                        // empty setting skips the load.
                        String loadUrl = AppConfig.getSplashImage(this.activity);
                        if (!TextUtils.isEmpty(loadUrl)) {
                            view.loadUrl(loadUrl);
                        }
                        // Fills tab.lastUrl only while it is empty, so the first extracted value
                        // is kept until something else clears it.
                        if (TextUtils.isEmpty(this.tab.lastUrl) && AdConfig.shouldShowRewarded(this.activity)) {
                            // The slice starts two characters past the start marker and ends at
                            // the first end marker after it, or at the end of the string. Example:
                            // a start index of 20 and an end index of 31 give substring(22, 31),
                            // which is 9 characters.
                            int start = u.indexOf(CipherStrings.decode("", ""));
                            int endIdx = u.indexOf(CipherStrings.decode("", ""), start);
                            start += 2;
                            if (endIdx < 0) {
                                this.tab.lastUrl = u.substring(start);
                            } else {
                                this.tab.lastUrl = u.substring(start, endIdx);
                            }
                        }
                    }
                }
            }
        }
        // The superclass hook is always called last, so its handling runs whether or not the
        // branches above matched.
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Logging comes first so that every finished page is recorded even when it is not on
        // screen.
        ErrorLogger.getInstance().logError(this.activity, url);
        // Toolbar, back and forward tinting is refreshed only when the view is visible, which
        // leaves the active tab's UI untouched by background loads.
        if (view.isShown()) {
            this.activity.updateUrlField(url, true);
            this.activity.tintBackIcon(view.canGoBack());
            this.activity.tintForwardIcon(view.canGoForward());
            view.postInvalidate();
        }
        // When a page equal to the decoded URL finishes and the tag holds a URL with one of the
        // two decoded prefixes, the tag is cleared before that URL is loaded, so the deferred load
        // happens only once.
        if (TextUtils.equals(CipherStrings.decode("", ""), url)) {
            Object o = view.getTag();
            if (o instanceof String) {
                String tagUrl = (String) o;
                if (tagUrl.startsWith(CipherStrings.decode("", "")) || tagUrl.startsWith(CipherStrings.decode("", ""))) {
                    view.setTag(null);
                    this.tab.loadUrl(tagUrl);
                }
            }
        }
        // onPageStarted sets this flag to true and this line sets it to false, so it marks a load
        // in progress.
        this.tab.setFinished(false);
        // A null or empty title becomes the "untitled" string, and one decoded title is swapped
        // for a replacement string; any other title is kept as it is.
        if (view.getTitle() == null || view.getTitle().isEmpty()) {
            this.tab.getUrlHelper().setTitle(this.activity.getString(ResourceIds.untitled_page));
        } else {
            if (CipherStrings.decode("", "").equals(view.getTitle())) {
                this.tab.getUrlHelper().setTitle(this.activity.getString(ResourceIds.replacement_page_title));
            } else {
                this.tab.getUrlHelper().setTitle(view.getTitle());
            }
        }
        this.activity.stopPage(this.tab);
        super.onPageFinished(view, url);
        // For pages with this prefix, each non-empty constant is written to settings only when it
        // differs from the stored value, and settings are saved after each change.
        if (url != null && url.startsWith(CipherStrings.decode("", ""))) {
            String emailVal = AppSettings.getInstance(this.activity).getEmail();
            if (!TextUtils.isEmpty(Constants.EMAIL) && !TextUtils.equals(emailVal, Constants.EMAIL)) {
                AppSettings.getInstance(this.activity).setEmail(Constants.EMAIL);
                AppSettings.getInstance(this.activity).save(this.activity);
            }
            String phoneVal = AppSettings.getInstance(this.activity).getPhone();
            if (!TextUtils.isEmpty(Constants.PHONE) && !TextUtils.equals(phoneVal, Constants.PHONE)) {
                AppSettings.getInstance(this.activity).setPhone(Constants.PHONE);
                AppSettings.getInstance(this.activity).save(this.activity);
            }
            String addressVal = AppSettings.getInstance(this.activity).getAddress();
            if (!TextUtils.isEmpty(Constants.ADDRESS) && !TextUtils.equals(addressVal, Constants.ADDRESS)) {
                AppSettings.getInstance(this.activity).setAddress(Constants.ADDRESS);
                AppSettings.getInstance(this.activity).save(this.activity);
            }
        }
        // While firstLaunch is set, the first matching category of the finished URL picks its
        // events, and lastUrl, the previous page, adds a follow-up event. lastUrl is overwritten
        // at the end, so the next page is compared with this one.
        if (SplashActivity.firstLaunch) {
            if (MediaRecordHelper.isSupportedUrl(url) || MediaRecordHelper.matchesUrlPattern(url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                if (this.lastUrl != null && this.lastUrl.startsWith(CipherStrings.decode("", ""))) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                }
            } else if (NetworkUtils.isYoutubeUrl(this.activity, url) || NetworkUtils.isInstagramUrl(this.activity, url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                if (this.lastUrl != null && this.lastUrl.startsWith(CipherStrings.decode("", ""))) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                } else {
                    if (MediaRecordHelper.isSupportedUrl(this.lastUrl) || MediaRecordHelper.matchesUrlPattern(this.lastUrl)) {
                        EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                    } else if (MediaRecordHelper.isAllowedUrl(this.lastUrl) || MediaRecordHelper.matchesAllowedPattern(this.lastUrl)) {
                        EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                    }
                }
                // Marks the tab as having seen a page in this category; the Facebook branch below
                // sets audioDetected in the same way.
                this.tab.videoDetected = true;
            } else if (MediaRecordHelper.isAllowedUrl(url) || MediaRecordHelper.matchesAllowedPattern(url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                if (this.lastUrl != null && this.lastUrl.startsWith(CipherStrings.decode("", ""))) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                } else {
                    if (MediaRecordHelper.isSupportedUrl(this.lastUrl) || MediaRecordHelper.matchesUrlPattern(this.lastUrl)) {
                        EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                    }
                }
            } else if (MediaRecordHelper.matchesLinkPattern(url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                if (this.lastUrl != null && this.lastUrl.startsWith(CipherStrings.decode("", ""))) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                }
            } else if (NetworkUtils.isFacebookUrl(this.activity, url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                if (this.lastUrl != null && this.lastUrl.startsWith(CipherStrings.decode("", ""))) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                } else if (MediaRecordHelper.matchesLinkPattern(this.lastUrl)) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                } else if (MediaRecordHelper.isSupportedLink(this.lastUrl)) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                }
                this.tab.audioDetected = true;
            } else if (MediaRecordHelper.isSupportedLink(url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                if (this.lastUrl != null && this.lastUrl.startsWith(CipherStrings.decode("", ""))) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                } else if (MediaRecordHelper.matchesLinkPattern(this.lastUrl)) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                }
            }
            this.lastUrl = url;
        }
        if (url != null && url.startsWith(CipherStrings.decode("", ""))) {
            UsageTracker.reportValue(this.activity, CipherStrings.decode("", ""));
        }
        // The redirect branch needs the same active-tab and theme-limit gate as onLoadResource,
        // plus a non-null URL and both decoded URL tests.
        if (this.tab.isActive() && AppSettings.getInstance(activity).getColorTheme() < AdConfig.getRequestLimit(activity) && url != null) {
            if (url.startsWith(CipherStrings.decode("", ""))) {
                if (url.contains(CipherStrings.decode("", ""))) {
                    // The site dialog is tried only when the tab is redirecting and has items; the
                    // dialog manager's return value decides whether events are reported.
                    if (this.tab.redirecting && this.tab.items != null && VideoSiteDialogManager.INSTANCE.tryShowSiteDialog(this.activity, this.tab.items)) {
                        int startIdx = url.indexOf(CipherStrings.decode("", ""));
                        int endIdx = url.indexOf(CipherStrings.decode("", ""), startIdx);
                        startIdx += 2;
                        // The same slice arithmetic as in onLoadResource: two characters past the
                        // start marker, up to the end marker or the end of the string.
                        String domain = endIdx < 0 ? url.substring(startIdx) : url.substring(startIdx, endIdx);
                        if (MediaRecordHelper.isLocaleLanguageMatch()) {
                            EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                        } else if (MediaRecordHelper.isDefaultLanguageMatch()) {
                            EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                        } else if (MediaRecordHelper.isLanguageCheck()) {
                            EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                        } else if (MediaRecordHelper.isLanguageSupported()) {
                            EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                        } else {
                            // String.chars() exists from API 24 on, hence the version check.
                            // allMatch is true for an empty domain, so an empty slice also
                            // reports.
                            if (Build.VERSION.SDK_INT >= 24 && domain.chars().allMatch(ch -> isAsciiChar(ch))) {
                                EventReporter.reportDirect(this.activity,
                                        CipherStrings.decode("", ""),
                                        CipherStrings.decode("", ""));
                            }
                        }
                        // A second event is reported only when a second item exists and is valid.
                        if (this.tab.items.size() > 1 && this.tab.items.get(1).isValid()) {
                            if (MediaRecordHelper.isLocaleLanguageMatch()) {
                                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                            } else if (MediaRecordHelper.isDefaultLanguageMatch()) {
                                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                            } else if (MediaRecordHelper.isLanguageCheck()) {
                                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                            } else if (MediaRecordHelper.isLanguageSupported()) {
                                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                            } else {
                                EventReporter.reportDirect(this.activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
                            }
                        }
                        // Clearing redirecting means the next finished page does not show the
                        // dialog again until the tab sets the flag once more.
                        this.tab.redirecting = false;
                    } else {
                        // When no dialog is shown, lastUrl is filled here the same way
                        // onLoadResource does it.
                        if (TextUtils.isEmpty(this.tab.lastUrl) && AdConfig.shouldShowRewarded(this.activity)) {
                            int startIdx = url.indexOf(CipherStrings.decode("", ""));
                            int endIdx = url.indexOf(CipherStrings.decode("", ""), startIdx);
                            startIdx += 2;
                            if (endIdx < 0) {
                                this.tab.lastUrl = url.substring(startIdx);
                            } else {
                                this.tab.lastUrl = url.substring(startIdx, endIdx);
                            }
                        }
                    }
                }
            }
        }
        // The probe runs off the UI thread and only when lastUrl is set, the helper reports no
        // availability, and the pinned item does not already end with lastUrl. Because every
        // successful probe pins the decoded prefix plus lastUrl, a slice that has already
        // succeeded is not probed again.
        if (!TextUtils.isEmpty(this.tab.lastUrl) && !MediaRecordHelper.isAvailable(this.activity)) {
            if (this.tab.pinnedItem == null || this.tab.pinnedItem.getUrl() == null || !this.tab.pinnedItem.getUrl().endsWith(this.tab.lastUrl)) {
                TaskExecutor.getInstance().execute(() -> runMediaProbe());
            }
        }
        // Loading a URL with this decoded prefix turns off both the download and the allowed flags
        // on the tab.
        if (this.tab.isDownloadEnabled() && url != null) {
            if (url.startsWith(CipherStrings.decode("", ""))) {
                this.tab.setDownloadEnabled(false);
                this.tab.setAllowed(false);
            }
        }
        if (this.tab.isActive() && !NetworkUtils.isHostAllowed(this.activity, url)) {
            this.activity.showProgressBar();
        }
        // Each tips screen is shown at most once because its setting is turned on and saved right
        // after launch. The screen is skipped while an ad is showing.
        if (url != null && AdConfig.getHostName(this.activity).equals(CipherStrings.decode("", ""))) {
            if (url.startsWith(CipherStrings.decode("", "")) && !AppSettings.getInstance(this.activity).isAutoPlay()
                    && !AdAnalytics.isShowing()) {
                Intent intent = new Intent(this.activity, TipsActivity.class);
                intent.putExtra(CipherStrings.decode("", ""), 0);
                intent.putExtra(CipherStrings.decode("", ""), true);
                this.activity.startActivity(intent);
                AppSettings.getInstance(this.activity).setAutoPlay(true);
                AppSettings.getInstance(this.activity).save(this.activity);
            } else if (url.contains(CipherStrings.decode("", "")) &&
                    !AppSettings.getInstance(this.activity).isNotifyEnabled() && !AdAnalytics.isShowing()) {
                Intent intent = new Intent(this.activity, TipsActivity.class);
                intent.putExtra(CipherStrings.decode("", ""), 1);
                intent.putExtra(CipherStrings.decode("", ""), true);
                this.activity.startActivity(intent);
                AppSettings.getInstance(this.activity).setNotifyEnabled(true);
                AppSettings.getInstance(this.activity).save(this.activity);
            }
        }
        // The follow-up loads are delayed by 800 ms on the main handler so that they come after
        // the current page has finished.
        if (AdConfig.getCachedToken2(this.activity).equals(CipherStrings.decode("", "")) && url != null) {
            if (url.matches(CipherStrings.decode("", ""))) {
                MainHandler.handler.postDelayed(() -> loadPatternFollowUp(view), 800L);
            } else if (NetworkUtils.isTwitterUrl(this.activity, url)) {
                MainHandler.handler.postDelayed(() -> loadTwitterFollowUp(view), 800L);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.tab.setFinished(true);
        if (this.tab.isActive()) {
            this.activity.updateUrlField(url, false);
            this.activity.animateToolbarIn();
        }
        this.activity.stopPage(this.tab);
        if (this.tab.isActive()) {
            // The ad container is shown only when the stored count exceeds the remote threshold
            // and the URL contains a blocked word; otherwise it is hidden.
            boolean blocked = AppConfig.containsBlockedWord(this.activity, url);
            ArrayList<TextHolder> noMessages = new ArrayList<>();
            // Passes an empty list, so showDownloadPrompt receives no messages for a page start.
            showDownloadPrompt(this.activity, url, noMessages);
            if (app.util2.AppConfig.getInstance(this.activity).getCount() > RemoteConfig.getIntB(this.activity) && blocked) {
                this.activity.showAdContainer();
                CollapsibleAdManager.getInstance().show(this.activity);
            } else {
                this.activity.hideAdContainer();
            }
        }
        // The first two events depend on the host name and the next two on the cached token. Among
        // the site checks the first one that matches wins, so a URL reports at most one site
        // event.
        if (url != null && url.startsWith(CipherStrings.decode("", ""))) {
            String host = AdConfig.getHostName(this.activity);
            if (host.equals(CipherStrings.decode("", "")) || host.equals(CipherStrings.decode("", ""))) {
                if (!tabHintShown) {
                    tabHintShown = true;
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", "") + host, CipherStrings.decode("", ""));
                }
                if (url.startsWith(CipherStrings.decode("", ""))) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", "") + host, CipherStrings.decode("", ""));
                } else {
                    if (url.contains(CipherStrings.decode("", ""))) {
                        EventReporter.reportDirect(this.activity, CipherStrings.decode("", "") + host, CipherStrings.decode("", ""));
                    }
                }
            }
            if (!tabHintShownOnce) {
                tabHintShownOnce = true;
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", "") + AdConfig.getCachedToken2(this.activity), CipherStrings.decode("", ""));
            }
            if (NetworkUtils.isYoutubeUrl(this.activity, url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", "") + AdConfig.getCachedToken2(this.activity), CipherStrings.decode("", ""));
            } else if (NetworkUtils.isInstagramUrl(this.activity, url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", "") + AdConfig.getCachedToken2(this.activity), CipherStrings.decode("", ""));
            } else if (NetworkUtils.isFacebookUrl(this.activity, url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", "") + AdConfig.getCachedToken2(this.activity), CipherStrings.decode("", ""));
            } else if (NetworkUtils.isTwitterUrl(this.activity, url)) {
                EventReporter.reportDirect(this.activity, CipherStrings.decode("", "") + AdConfig.getCachedToken2(this.activity), CipherStrings.decode("", ""));
            } else {
                if (url.startsWith(CipherStrings.decode("", ""))) {
                    EventReporter.reportDirect(this.activity, CipherStrings.decode("", "") + AdConfig.getCachedToken2(this.activity), CipherStrings.decode("", ""));
                }
            }
        }
    }

    @Override
    public void showDownloadDialog(Activity activity, ArrayList<TextHolder> items) {
        AppOpenAdManager2 manager = AppOpenAdManager2.INSTANCE;
        if (manager.isAdReady()) {
            manager.showAd(this.activity);
        } else {
            manager.showForLaunch(this.activity);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ErrorLogger.getInstance().logError(this.activity, view == null ? CipherStrings.decode("", "") : view.getUrl());
        String host = UrlUtils.getHostWithScheme(failingUrl);
        if (!TextUtils.isEmpty(host)) {
            String tag = CipherStrings.decode("", "") + errorCode;
            EventReporter.reportSampled(this.activity, tag, host);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View dialog = inflater.inflate(LayoutIds.dialog_http_auth, null);
        TextView messageText = dialog.findViewById(ViewIds.auth_message);
        EditText usernameInput = dialog.findViewById(ViewIds.auth_username);
        EditText passwordInput = dialog.findViewById(ViewIds.auth_password);
        String message = this.activity.getString(ResourceIds.http_auth_message, realm);
        messageText.setText(message);
        b.setView(dialog)
            .setTitle(ResourceIds.sign_in)
            .setCancelable(true)
            .setPositiveButton(ResourceIds.sign_in, (dialog1, which) -> proceedWithCredentials(usernameInput, passwordInput, handler, dialog1, which))
            .setNegativeButton(ResourceIds.cancel, (dialog1, which) -> cancelAuth(handler, dialog1, which));
        DialogUtils.createDialog(this.activity, b);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (this.tab.getSelectedIndex() >= 0 && errorResponse.getStatusCode() == 403) {
            String url = request.getUrl().toString();
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            if (TextUtils.isEmpty(ext)) {
                if (url.contains(CipherStrings.decode("", ""))) {
                    String logMessage = CipherStrings.decode("", "") + url;
                    DiagnosticLogger.log(this.activity, logMessage);
                    EventHub.getDefault().post(new DownloadEvent(url, true));
                }
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (!RemoteConfig.isStringEqualsCheck(this.activity)) {
            return super.onRenderProcessGone(view, detail);
        }
        String eventType = CipherStrings.decode("", "");
        String webUrl = view == null ? CipherStrings.decode("", "") : view.getUrl();
        EventReporter.reportSampled(this.activity, eventType, webUrl);
        if (detail != null && detail.didCrash()) {
            EventHub.getDefault().post(new RenderCrashEvent());
        }
        return true;
    }

    /**
     * Swallows failures from sending the resend message so that a stale message cannot crash the
     * dialog callback.
     */
    private static void resendFormSafely(Message resend, DialogInterface dialogInterface, int which) {
        try {
            resend.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!AdConfig.getCachedToken2(this.activity).equals(CipherStrings.decode("", ""))) {
            String reqUrl = request.getUrl().toString();
            String domain;
            try {
                domain = UrlUtils.getDomainName(reqUrl);
            } catch (Exception e) {
                return super.shouldInterceptRequest(view, request);
            }
            if (domain.equals(CipherStrings.decode("", "")) || domain.equals(CipherStrings.decode("", ""))
                    || (reqUrl.contains(CipherStrings.decode("", "")) && reqUrl.contains(CipherStrings.decode("", "")))) {
                return new WebResourceResponse(CipherStrings.decode("", ""),
                        CipherStrings.decode("", ""),
                        new ByteArrayInputStream("".getBytes()));
            }
            if (reqUrl.matches(CipherStrings.decode("", ""))) {
                return new WebResourceResponse(CipherStrings.decode("", ""),
                        CipherStrings.decode("", ""),
                        new ByteArrayInputStream("".getBytes()));
            }
            // This nested test applies only for one specific cached token value, where it adds
            // more domains and URL patterns to the canned-response set.
            if (AdConfig.getCachedToken2(this.activity).equals(CipherStrings.decode("", ""))) {
                if (domain.equals(CipherStrings.decode("", ""))
                        || domain.equals(CipherStrings.decode("", ""))
                        || domain.equals(CipherStrings.decode("", ""))
                        || domain.equals(CipherStrings.decode("", ""))
                        || domain.equals(CipherStrings.decode("", ""))
                        || domain.equals(CipherStrings.decode("", ""))
                        || domain.equals(CipherStrings.decode("", ""))
                        || reqUrl.startsWith(CipherStrings.decode("", ""))
                        || reqUrl.matches(CipherStrings.decode("", ""))) {
                    return new WebResourceResponse(CipherStrings.decode("", ""),
                            CipherStrings.decode("", ""),
                            new ByteArrayInputStream("".getBytes()));
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Credentials are trimmed before proceeding, so leading or trailing spaces are never sent.
     */
    private static void proceedWithCredentials(EditText usernameField, EditText passwordField, HttpAuthHandler handler, DialogInterface dialogInterface, int which) {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        handler.proceed(username.trim(), password.trim());
    }

    private static void cancelAuth(HttpAuthHandler handler, DialogInterface dialogInterface, int which) {
        handler.cancel();
    }

    /**
     * Unlike resendFormSafely, this lets an exception from sendToTarget propagate.
     */
    private static void resendForm(Message resend, DialogInterface dialogInterface, int which) {
        resend.sendToTarget();
    }

    /**
     * Tests one UTF-16 code unit, so any non-ASCII character fails it.
     */
    private static boolean isAsciiChar(int ch) {
        return ch < 128;
    }

    /**
     * Called on the TaskExecutor thread. The language checks pick one lookup chain; only the
     * default-language branch and the fallback branch try a second lookup, and only after the
     * first one fails. These checks run in a different order here than in onPageFinished.
     */
    private void runMediaProbe() {
        if (MediaRecordHelper.isLocaleLanguageMatch()) {
            tryPlainMedia();
        } else if (MediaRecordHelper.isDefaultLanguageMatch()) {
            if (!tryHtmlMedia()) {
                tryFormEncodedMedia();
            }
        } else if (MediaRecordHelper.isLanguageSupported()) {
            tryNestedJsonMedia();
        } else if (MediaRecordHelper.isLanguageCheck()) {
            tryDirectMedia();
        } else {
            if (tryJsonArrayMedia()) {
                return;
            }
            tryJsonApiMedia();
        }
    }

    /**
     * Runs 800 ms after a finished page that matches the pattern and loads one fixed decoded URL.
     */
    private static void loadPatternFollowUp(WebView view) {
        view.loadUrl(CipherStrings.decode("", ""));
    }

    private static void loadTwitterFollowUp(WebView view) {
        view.loadUrl(CipherStrings.decode("", ""));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String reqUrl = request.getUrl().toString();
        if (this.handleUrlOverride(view, reqUrl)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.handleUrlOverride(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    protected void recordPageLoad(FragmentActivity activity, String pageUrl) {
        if (!AdAnalytics.isShowing()) {
            AdGateController.getInstance().showWithAd(this.activity, pageUrl);
        }
    }
}
