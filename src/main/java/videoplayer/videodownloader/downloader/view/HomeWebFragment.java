/*
 * Builds one browser tab. It inflates a layout that puts a home screen (search box, shortcut grid,
 * up to four recent-history cards, help and feedback buttons, an ad slot) over a WebView,
 * configures that WebView, and switches between the home screen and the page as URLs change. The
 * hosting BrowserActivity drives the tab through its setters, navigation and lifecycle methods,
 * while the WebView's clients and three JavaScript bridges call back in. Page scripts push found
 * videos into the shared items list, which goBack reads to decide whether to show a site dialog
 * instead of navigating. Touches and flings slide the activity's toolbar, and long presses reach
 * link and image actions through a Handler message.
 */
package videoplayer.videodownloader.downloader.view;

import app.ads.AdManagerFacade;
import app.ads.AppOpenAdManager2;
import app.list.ThumbnailAdapter;
import app.ads2.AdFlags;
import app.webbridge.JsBridge;
import bus.EventDispatcher;
import debug.DebugMode;
import app.diagnostics.UsageTracker;
import app.actions.DownloadActions;
import app.dialog.InfoDialog;
import app.dialog.InputDialog;
import app.dialog.VideoSiteDialogManager;
import app.download.VideoInfo;
import events.ShowAdEvent;
import app.dialogs2.FeedbackDialog;
import images.ImageLoader;
import app.main.BrowserActivity;
import app.download.support.MediaRecordHelper;
import app.model.AdConfig;
import model.VideoFile;
import app.network.NetworkUtils;
import prefs.WebSettingsHelper;
import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.settings.DownloadManager;
import app.settings.UserAgentConfig;
import app.util2.AdSlotFactory;
import app.util2.AppConfig;
import app.util2.EventReporter;
import app.util2.RecentHistory;
import app.util2.RemoteConfig;
import app.util2.UrlNormalizer;
import app.util2.UrlUtils;
import app.webcache.WebCacheClient;
import webview.DownloadWebView;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.airbnb.lottie.LottieAnimationView;
import com.anthonycr.progress.AnimatedProgressBar;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import videoplayer.videodownloader.downloader.activity.FeedbackActivity;
import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity2;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;
import videoplayer.videodownloader.downloader.twelve.facebook.activity.FbActivity;
import videoplayer.videodownloader.downloader.twelve.instagram.activity.InsActivity;
import videoplayer.videodownloader.downloader.twelve.whatsapp.activity.WhatsSaverActivity;

/**
 * Holds the per-tab view references and flags. Every WebView operation first checks webView for
 * null, because destroyWebView clears that field and later calls must become no-ops rather than
 * crash.
 */
public class HomeWebFragment {
    private static final String logTag = CipherStrings.decrypt("", "");
    /**
     * Header name sent with each loadUrl that passes extraHeaders; configureSettings sets its
     * value, and the host reads it through this public constant.
     */
    public static final String headerKey = CipherStrings.decrypt("", "");
    private final BrowserActivity activity;
    /**
     * The same list instance is handed to shortcutAdapter in the constructor, so buildShortcuts
     * must clear and refill it in place rather than replace it, or the grid would keep showing the
     * old list.
     */
    private final ArrayList<AdConfig> shortcuts = new ArrayList<>();
    /**
     * Only stored and returned here; nothing in this class reads it to change behaviour.
     */
    private int currentMode;
    private WebView webView;
    /**
     * Receives the message that requestFocusNodeHref fills on a long press; built at field init so
     * it exists before the touch listener is attached.
     */
    private final WebCacheHandler handler = new WebCacheHandler(this);
    private final GestureDetector gestureDetector;
    /**
     * Static, so the last constructed tab's value is shared by all tabs; onFling divides by it to
     * turn a velocity into a percentage.
     */
    private static float maxFlingVelocity;
    /**
     * Ten density-independent pixels converted to pixels once; the touch listener uses it both as
     * the minimum swipe distance and as the "near the top" scroll limit.
     */
    private static final int swipeThreshold = UrlUtils.dpToPx(10f);
    /**
     * Holds a single entry keyed by headerKey; put in configureSettings overwrites it, so repeated
     * configuration never adds a second header.
     */
    private final Map<String, String> extraHeaders =  new ArrayMap<>();
    private boolean ready;
    private boolean disabled;
    private boolean active;
    private boolean allowed;
    /**
     * downloadEnabled and allowed gate the reporting in trackPageEvent: nothing beyond the usage
     * value is reported unless downloadEnabled is true, and the language events also need allowed.
     */
    private boolean downloadEnabled;
    private boolean finished = false;
    /**
     * -1 until the host calls setSelectedIndex.
     */
    private int selectedIndex = -1;
    /**
     * Written only inside the UI-thread runnable in VideoListBridge.aug; goBack reads it to decide
     * whether a site dialog can replace the back navigation.
     */
    public ArrayList<VideoFile> items = new ArrayList<>();
    /**
     * Set on every touch of the page and cleared when the tab is deactivated through
     * setActive(false).
     */
    public boolean userTouched;
    /**
     * goBack reports its first-launch events for matching pages only while these detection flags
     * are still false.
     */
    public boolean videoDetected = false;
    public boolean audioDetected = false;
    /**
     * goBack sets this to true whenever items is non-empty and clears it only on the path where
     * the site dialog was shown, so on every other path it stays true after goBack returns.
     */
    public boolean redirecting = false;
    /**
     * Re-inserted at index 1 after each video list update from aug, provided the new list is
     * non-empty.
     */
    public VideoFile pinnedItem;
    public String lastUrl;
    private View rootView;
    private View startView;
    private TextView searchText;
    private GridView shortcutGrid;
    private ThumbnailAdapter shortcutAdapter;
    private View shortcutContainer;
    private View firstCard;
    private ImageView firstCardImage;
    private TextView firstCardTitle;
    private View secondCard;
    private ImageView secondCardImage;
    private TextView secondCardTitle;
    private View thirdCard;
    private ImageView thirdCardImage;
    private TextView thirdCardTitle;
    private View fourthCard;
    private ImageView fourthCardImage;
    private TextView fourthCardTitle;
    private View optionsView;
    private LinearLayout adContainer;
    private View adView;
    private ViewGroup contentLayout;
    private AnimatedProgressBar progressBar;
    /**
     * Its value is what the JavaScript callback's onShow passes to InfoDialog, via getHelperValue.
     */
    private final RecordCache urlHelper;

    public HomeWebFragment(BrowserActivity activity, String url) {
        this.activity = activity;

        // Inflated with no parent, so the host has to attach getRootView() to its own container.
        this.rootView = LayoutInflater.from(activity).inflate(LayoutIds.HOME_WEB_LAYOUT, null);

        startView = rootView.findViewById(ViewIds.START_VIEW);
        searchText = rootView.findViewById(ViewIds.SEARCH_BOX);
        // The search box opens an input dialog on click instead of taking text here.
        searchText.setOnClickListener(v -> showMenuDialog(v));

        shortcutGrid = rootView.findViewById(ViewIds.SHORTCUT_GRID);
        shortcutAdapter = new ThumbnailAdapter(activity, this.shortcuts);
        shortcutGrid.setAdapter(shortcutAdapter);
        shortcutGrid.setOnItemClickListener((parent, view, position, id) -> onShortcutClick(parent, view, position, id));
        // Must run after the adapter is set, since buildShortcuts ends with
        // shortcutAdapter.notifyDataSetChanged().
        buildShortcuts();

        this.shortcutContainer = rootView.findViewById(ViewIds.SHORTCUT_CONTAINER);
        this.firstCard = rootView.findViewById(ViewIds.FIRST_CARD);
        this.firstCardImage = rootView.findViewById(ViewIds.FIRST_CARD_IMAGE);
        this.firstCardTitle = rootView.findViewById(ViewIds.FIRST_CARD_TITLE);
        this.secondCard = rootView.findViewById(ViewIds.SECOND_CARD);
        this.secondCardImage = rootView.findViewById(ViewIds.SECOND_CARD_IMAGE);
        this.secondCardTitle = rootView.findViewById(ViewIds.SECOND_CARD_TITLE);
        this.thirdCard = rootView.findViewById(ViewIds.THIRD_CARD);
        this.thirdCardImage = rootView.findViewById(ViewIds.THIRD_CARD_IMAGE);
        this.thirdCardTitle = rootView.findViewById(ViewIds.THIRD_CARD_TITLE);
        this.fourthCard = rootView.findViewById(ViewIds.FOURTH_CARD);
        this.fourthCardImage = rootView.findViewById(ViewIds.FOURTH_CARD_IMAGE);
        this.fourthCardTitle = rootView.findViewById(ViewIds.FOURTH_CARD_TITLE);

        // The recent-history list fills the four cards; bindShortcuts hides the whole card area
        // when it is empty.
        ArrayList<AdConfig> historyItems = RecentHistory.getRecentList(activity);
        bindShortcuts(historyItems);

        // The help button is wired only when all three conditions hold; with a count of 76 it can
        // be shown, while with 75 or with a recorder already available it is hidden.
        if(!MediaRecordHelper.isAvailable(activity) && app.ads2.AdConfig.isFreeUserFlagOn(activity) && 
           AppConfig.getInstance(activity).getCount() > 75) {
             rootView.findViewById(ViewIds.HELP_BUTTON).setOnClickListener(v -> openHelp(v));
        }else{
             rootView.findViewById(ViewIds.HELP_BUTTON).setVisibility(View.GONE);
        }


        this.optionsView = rootView.findViewById(ViewIds.OPTIONS_VIEW);
        this.adContainer = rootView.findViewById(ViewIds.AD_CONTAINER);
        this.adView = rootView.findViewById(ViewIds.AD_VIEW);
        rootView.findViewById(ViewIds.FEEDBACK_BUTTON).setOnClickListener(v -> openFeedback(v));
        TextView underlineText = rootView.findViewById(ViewIds.UNDERLINE_TEXT);
        // Underlines the label by setting the paint flag directly instead of through styled text.
        underlineText.getPaint().setFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);

        this.contentLayout = rootView.findViewById(ViewIds.CONTENT_LAYOUT);

        this.progressBar = rootView.findViewById(ViewIds.PROGRESS_BAR);
        this.webView = rootView.findViewById(ViewIds.WEB_VIEW);

        // Replaces the layout's id with a generated one so each tab's WebView gets a distinct id;
        // the pause and resume logs print this id.
        this.webView.setId(View.generateViewId());

        urlHelper = new RecordCache(activity);
        // Overwrites the static shared by all tabs; the value comes from the device's view
        // configuration, not from this tab.
        maxFlingVelocity = ViewConfiguration.get(activity).getScaledMaximumFlingVelocity();
        this.webView.setDrawingCacheBackgroundColor(Color.WHITE);
        this.webView.setFocusableInTouchMode(true);
        this.webView.setFocusable(true);
        this.webView.setDrawingCacheEnabled(false);
        this.webView.setWillNotCacheDrawing(true);
        this.webView.setBackgroundColor(Color.WHITE);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setSaveEnabled(true);
        this.webView.setNetworkAvailable(true);
        // Both clients and the download listener receive this tab or its WebView so page events
        // can call back into it.
        this.webView.setWebChromeClient(new BrowserChromeClient(activity, this));
        this.webView.setWebViewClient(new BrowserWebViewClient(activity, this));
        this.webView.setDownloadListener(new DownloadWebView(activity, webView));

        // The touch listener below forwards each event to this detector, so flings, double taps
        // and long presses are seen even though onTouch returns false.
        gestureDetector = new GestureDetector(activity, new GestureListener());
        this.webView.setOnTouchListener(new TouchListener());
        // configureWebSettings sets storage, zoom and file-access options; configureSettings then
        // applies headers, user agent and JavaScript, which the bridges below depend on.
        configureWebSettings();
        configureSettings(activity);

        // Setup JavaScript interfaces
        JsBridge jsBridge = new JsBridge(activity, this.webView);
        // Each of onHide, onRefresh and onShow also calls trackPageEvent after showing its dialog;
        // onStateChanged ignores its argument and always hides the banner.
        jsBridge.setCallback(new JsBridge.WebCallback() {
            @Override
            public void onError(String errorMessage) {
                new FeedbackDialog().promptFeedback(HomeWebFragment.this.activity, errorMessage);
            }

            @Override
            public void onStateChanged(boolean notice) {
                HomeWebFragment.this.activity.hideBanner();
            }

            @Override
            public void onHide() {
                HomeWebFragment.this.activity.showNoticeDialog(LayoutIds.NOTICE_PRIMARY, 2);
                HomeWebFragment.this.trackPageEvent();
            }

            @Override
            public void onRefresh() {
                HomeWebFragment.this.activity.showNoticeDialog(LayoutIds.NOTICE_SECONDARY, 1);
                HomeWebFragment.this.trackPageEvent();
            }

            @Override
            public void onShow() {
                InfoDialog.getInstance().show(HomeWebFragment.this.activity, HomeWebFragment.this.getHelperValue(), true);
                HomeWebFragment.this.trackPageEvent();
            }
        });
        // Three bridges are exposed to page scripts under names from CipherStrings; their methods
        // run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(jsBridge, CipherStrings.decrypt("", ""));
        webView.addJavascriptInterface(new VideoListBridge(), CipherStrings.decrypt("", ""));
        webView.addJavascriptInterface(new DownloadBridge(), CipherStrings.decrypt("", ""));

        // load url
        if(url != null){
            if(!url.trim().isEmpty()){
                webView.setTag(url);
                webView.loadUrl(CipherStrings.decrypt("", ""));
            }
        }else{
            loadHomePage();
        }
    }

    /**
     * Allows mixed HTTP content in compatibility mode, turns on DOM storage and the database API,
     * and enables pinch zoom without on-screen buttons. Content-provider access stays on while
     * file access is off. Returns early if the WebView is already gone.
     */
    @SuppressLint("NewApi")
    private void configureWebSettings() {
        if(this.webView == null) return;
        WebSettings webSettings = webView.getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
    }

    /**
     * True for code points below 128, for example 'a' (97) but not 'é' (233).
     */
    private static boolean isAsciiChar(int c) {
        return c < 128;
    }

    /**
     * The clicked view is not used; the dialog receives this tab and an empty initial text.
     */
    private void showMenuDialog(View view) {
        new InputDialog(activity, this, "").show();
    }

    /**
     * Positions past the current list are ignored. Type 0 opens one of two social screens
     * depending on the title, type 3 opens the WhatsApp saver, and type 5 loads the shortcut's URL
     * in this tab. Any other type only reaches the app-open ad check at the end, which runs for
     * every valid position.
     */
    private void onShortcutClick(AdapterView<?> parent, View view, int index, long id) {
        if(index >= shortcuts.size()) return;
        int shortcutType = shortcuts.get(index).getType();
        if(shortcutType == 0) {
            if(TextUtils.equals(shortcuts.get(index).getTitle(), CipherStrings.decrypt("", ""))) {
                FbActivity.start2(this.activity, true);
                if(SplashActivity.firstLaunch){
                        EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
                EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            } else {
                InsActivity.start(this.activity, true);
                if(SplashActivity.firstLaunch){
                        EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
                EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            // The activity-level flag makes this event fire at most once per activity, whichever
            // type-0 shortcut is tapped first.
            if(!this.activity.firstTabReported) {
                this.activity.firstTabReported = true;
                EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }

        } else if(shortcutType == 3) {
            this.activity.startActivity(new Intent(this.activity, WhatsSaverActivity.class));
        } else if(shortcutType == 5){
            loadUrl(shortcuts.get(index).getUrl());
            if(SplashActivity.firstLaunch){
                        EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        AppOpenAdManager2.INSTANCE.showIfNeeded(activity);
    }

    private void openHelp(View view) {
        // Clears the allowed flag in AppConfig before the help screen opens.
        AppConfig.getInstance(this.activity).setAllowed(false);
        EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        Intent helpIntent = new Intent(this.activity, WebsiteHelpActivity2.class);
        helpIntent.putExtra(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        this.activity.startActivity(helpIntent);
    }

    private void openFeedback(View view) {
        // The activity gets the feedback result under request code 109.
        this.activity.startActivityForResult(new Intent(this.activity, FeedbackActivity.class), 109);
    }

    /**
     * Runs 300 ms after showAdDelayed is called, if the home screen was visible when the delay was
     * scheduled.
     */
    private void showAdPrompt() {
        AdManagerFacade.getInstance().resume(this.activity);
    }

    /**
     * Normalises the card's URL against the activity's base URL plus a fixed suffix, loads it, and
     * clears the search text. If normalising throws, the exception is printed and nothing is
     * loaded.
     */
    private void loadShortcut(AdConfig adConfig, View view) {
        try {
            String baseUrl = BrowserActivity.baseUrl + CipherStrings.decrypt("", "");
            String normalized = UrlNormalizer.fixUrl(adConfig.getUrl(), true, baseUrl);
            loadUrl(normalized);
            searchText.setText("");
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * url comes from the long-press message and may be null. With a URL, an image hit that has an
     * extra opens image actions (page link plus image source), otherwise link actions. Without a
     * URL, the hit's extra serves as both link and source. If both are missing nothing happens,
     * and any exception is printed and swallowed.
     */
    private void handleLinkLongPress(String url) {
        if(this.webView == null) return;
        try {
            WebView.HitTestResult hit = this.webView.getHitTestResult();
            if(url != null){
                if(hit.getExtra() != null) {
                    if (hit.getType() == WebView.HitTestResult.IMAGE_TYPE || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        DownloadActions.showImageActions(this.activity, url, hit.getExtra(), this.webView);
                    } else {
                        DownloadActions.showLinkActions(this.activity, url);
                    }
                } else {
                    DownloadActions.showLinkActions(this.activity, url);
                }
            } else if(hit.getExtra() != null){
                String extra = hit.getExtra();
                if(hit.getType() == WebView.HitTestResult.IMAGE_TYPE || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    DownloadActions.showImageActions(this.activity, extra, hit.getExtra(), this.webView);
                } else {
                    DownloadActions.showLinkActions(this.activity, extra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 2 uses the cached token as the user-agent string; any other mode uses the configured
     * user agent.
     */
    @SuppressLint("NewApi")
    private void applyUserAgent(Context context, int uaMode) {
        if(webView == null) return;
        WebSettings webSettings = webView.getSettings();
        if (uaMode != 2) {
            webSettings.setUserAgentString(UserAgentConfig.getUserAgent(this.activity));
        } else {
            webSettings.setUserAgentString(UserAgentConfig.getCachedToken(this.activity));
        }
    }

    /**
     * Sets the title, then loads a cached icon whose file name is built from the hash of the URL's
     * host, falling back to the placeholder when the URL has no host. A null URL throws in
     * Uri.parse; the error is caught after the title has already been set and before the click
     * listener is attached.
     */
    private void bindCard(AdConfig config, View container, TextView titleView, ImageView imageView){
        try {
            String dirPath = this.activity.getCacheDir().getAbsolutePath();
            titleView.setText(config.getTitle());
            String url = config.getUrl();
            Uri uri = Uri.parse(url);
            if(uri != null && uri.getHost() != null){
                String filePath = dirPath + CipherStrings.decrypt("", "") + uri.getHost().hashCode() + CipherStrings.decrypt("", "");
                ImageLoader.with(this.activity).load(filePath).placeholder(DrawableIds.PLACEHOLDER_IMAGE).into(imageView);
            }else {
                ImageLoader.with(this.activity).load("").placeholder(DrawableIds.PLACEHOLDER_IMAGE).into(imageView);
            }
            container.setOnClickListener(v -> loadShortcut(config, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebView getWebView() { return webView; }

    /**
     * Runs analytics on first launch, then may show a site dialog instead of navigating when
     * videos were found. Otherwise it goes back in history only when the URL does not start with a
     * fixed prefix; on pages that do, it shows an ad instead of navigating.
     */
    public void goBack(){
        if(this.webView != null){
            String currentUrl = this.webView.getUrl();
            if(SplashActivity.firstLaunch && currentUrl != null){
                if(currentUrl.startsWith(CipherStrings.decrypt("", ""))){
                        if (activity.trackingEnabled) {
                            if (activity.trackingPrimary) {
                                EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            } else {
                                EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            }
                        }

                }

                // Reports first-launch visits to matching pages where no video or audio has been
                // detected yet.
                if(!this.videoDetected && (MediaRecordHelper.matchesAllowedPattern(currentUrl) || 
                   MediaRecordHelper.matchesUrlPattern(currentUrl))){
                     EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }

                if(!this.audioDetected && MediaRecordHelper.matchesLinkPattern(currentUrl)){
                     EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
            }
            if (!items.isEmpty()) {
                redirecting = true;
                if (currentUrl != null && currentUrl.startsWith(CipherStrings.decrypt("", "")) && currentUrl.contains(CipherStrings.decrypt("", ""))) {
                    // The dialog path needs the URL to have a fixed prefix and contain a marker,
                    // and the dialog manager must agree to show it; only then does goBack return
                    // without navigating.
                    if (VideoSiteDialogManager.INSTANCE.tryShowSiteDialog(activity, items)) {
                        try {
                            // A decoding failure leaves the URL in its encoded form.
                            currentUrl = URLDecoder.decode(currentUrl, CipherStrings.decrypt("", ""));
                        } catch (Exception ignored) {}

                        // The keyword begins two characters after the marker and runs to the next
                        // delimiter or to the end. For example, with the marker at 30 and the
                        // delimiter at 40, substring(32, 40) gives eight characters.
                        int pos = currentUrl.indexOf(CipherStrings.decrypt("", ""));
                        int endPos = currentUrl.indexOf(CipherStrings.decrypt("", ""), pos);

                        String keyword;
                        if (endPos < 0) {
                            keyword = currentUrl.substring(pos + 2);
                        } else {
                            keyword = currentUrl.substring(pos + 2, endPos);
                        }

                        // Only the first matching language check reports; the ASCII test runs last
                        // and needs API 24 because String.chars() is unavailable earlier.
                        if(MediaRecordHelper.isLocaleLanguageMatch()){
                            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        }else if(MediaRecordHelper.isDefaultLanguageMatch()){
                            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        }else if(MediaRecordHelper.isLanguageCheck()){
                            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        }else if(MediaRecordHelper.isLanguageSupported()){
                            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            boolean allAscii = keyword.chars().allMatch(c -> isAsciiChar(c));
                            if(allAscii){
                                EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            }
                        }

                        // A second, separate language report is made when the item at index 1 is
                        // marked primary.
                        if(items.size() > 1 && items.get(1).isPrimary()){
                            if(MediaRecordHelper.isLocaleLanguageMatch()){
                                EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            }else if(MediaRecordHelper.isDefaultLanguageMatch()){
                                EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            }else if(MediaRecordHelper.isLanguageCheck()){
                                EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            }else if(MediaRecordHelper.isLanguageSupported()){
                                EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            }else{
                                EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                            }
                        }
                        redirecting = false;
                        return;
                    }
                }
            }
            // Uses the WebView's current URL again rather than the decoded copy. For pages outside
            // the prefix, offline mode is switched on before the history step.
            if(this.webView.getUrl() == null || !this.webView.getUrl().startsWith(CipherStrings.decrypt("", ""))){
                WebCacheClient.offlineMode = true;
                this.webView.goBack();
                return;
            }

            // If the app-open ad is not shown for flow 6, a ShowAdEvent asks other listeners to
            // show an ad instead.
            boolean shownByAppOpen = AppOpenAdManager2.INSTANCE.showForFlow(this.activity, 6);
            if (!shownByAppOpen) {
                EventDispatcher.getInstance().post(new ShowAdEvent());
            }
            // The pending URL doubles as the event name, so these reports fire only when it equals
            // the expected value.
            if (TextUtils.equals(BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))) {
                EventReporter.reportDirect(this.activity, BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""));
                EventReporter.reportDirect(this.activity, BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""));
            }
        }
    }
    public void goForward(){ if(this.webView != null) this.webView.goForward(); }

    /**
     * Saves the WebView's original user-agent string into the shared static only while that string
     * is empty, so later user-agent changes cannot replace the saved default. It then sets the
     * header value, user agent, JavaScript, window and viewport options, and accepts third-party
     * cookies for this WebView.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void configureSettings(Context context){
        if(this.webView == null) return;
        WebSettings webSettings = this.webView.getSettings();
        if (TextUtils.isEmpty(WebCacheClient.userAgent)) {
            WebCacheClient.userAgent = webSettings.getUserAgentString();
        }
        // The header value is the detected player package when the remote flag is on, otherwise an
        // empty string; either way the header key is always present.
        if(RemoteConfig.isFlagTrueDefault(this.activity)) {
            this.extraHeaders.put(headerKey, MediaRecordHelper.findPlayerPackage(this.activity));
        } else {
            this.extraHeaders.put(headerKey, "");
        }

        webSettings.setGeolocationEnabled(false);
        int uaMode = WebSettingsHelper.getUserAgentMode(this.activity);
        applyUserAgent(context, uaMode);
        webSettings.setSaveFormData(WebSettingsHelper.isSaveFormData(this.activity));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Whether pages may open extra windows is decided by remote configuration.
        webSettings.setSupportMultipleWindows(RemoteConfig.isStringEmptyOrEquals(context));
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
    }

    public boolean isReady() { return ready; }
    public boolean isDisabled() { return disabled; }
    public boolean isActive() { return active; }
    public boolean isAllowed() { return allowed; }
    public boolean isDownloadEnabled() { return downloadEnabled; }
    /**
     * True only while the home screen is visible and the tab is active.
     */
    public boolean isHomeShown() { return this.startView != null && this.startView.getVisibility() == View.VISIBLE && isActive(); }
    public boolean isFinished() { return finished; }
    public boolean isRootShown() { return this.rootView != null && this.rootView.isShown(); }
    /**
     * Loads a fixed home address with the extra headers.
     */
    public void loadHomePage() {
        if(this.webView == null) return;
        this.webView.loadUrl(CipherStrings.decrypt("", ""), extraHeaders);
    }

    /**
     * The WebView is made visible before loading. A URL matching a blocked keyword has a fixed
     * substring replaced and is loaded without the extra headers; every other URL is loaded with
     * them.
     */
    public void loadUrl(String url){
        if(this.webView == null) return;
        this.webView.setVisibility(View.VISIBLE);
        if(app.ads2.AdConfig.matchesBlockedKeyword(activity, url)){ 
            this.webView.loadUrl(url.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")));
        }else{
            this.webView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * Detaches the WebView from its parent before shutting it down, then stops loading, pauses,
     * clears history, hides it, removes children and destroys it. Nulling the field afterwards
     * turns later calls into no-ops: getProgress then returns 100 and getCurrentUrl and getUrl2
     * return "".
     */
    public void destroyWebView(){
        if(this.webView != null){
            ViewGroup parent = (ViewGroup) this.webView.getParent();
            if(parent != null){
                Log.e(logTag, CipherStrings.decrypt("", ""));
                parent.removeView(this.webView);
            }
            this.webView.stopLoading();
            this.webView.onPause();
            this.webView.clearHistory();
            this.webView.setVisibility(View.GONE);
            this.webView.removeAllViews();
            this.webView.destroyDrawingCache();
            this.webView.destroy();
            this.webView = null;
        }
    }

    /**
     * Pauses the WebView and logs its generated id; resumeWebView mirrors this.
     */
    public void pauseWebView(){
        if(this.webView != null){
            this.webView.onPause();
            Log.d(logTag, CipherStrings.decrypt("", "") + this.webView.getId());
        }
    }

    public void resumeWebView(){
        if(this.webView != null){
            this.webView.onResume();
            Log.d(logTag, CipherStrings.decrypt("", "") + this.webView.getId());
        }
    }

    public void logDebug(){
        // Logs only while DebugMode.enabled is false.
        if (this.webView != null && !DebugMode.enabled)
            Log.d(logTag, CipherStrings.decrypt("", ""));
    }

    public void showAdDelayed(){
        if(isHomeShown()){
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one.
            new Handler().postDelayed(() -> showAdPrompt(), 300L);
        }
    }

    public void reloadPage(){ if(this.webView != null) this.webView.reload(); }
    public void requestRootFocus(){ if(this.rootView != null && !this.rootView.hasFocus()) this.rootView.requestFocus(); }
    public void logWebViewState(){
         if (this.webView != null) {
            Log.d(logTag, CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Always reports the usage value. Further events need downloadEnabled; the language events
     * additionally need allowed, and only the first matching language check reports, with a final
     * fallback event when none match.
     */
    void trackPageEvent() {
        UsageTracker.reportValue(this.activity, CipherStrings.decrypt("", ""));
        if(downloadEnabled){
            EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            if(allowed){
                if(MediaRecordHelper.isLocaleLanguageMatch()){
                    EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }else if(MediaRecordHelper.isDefaultLanguageMatch()){
                    EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }else if(MediaRecordHelper.isLanguageCheck()){
                    EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }else if(MediaRecordHelper.isLanguageSupported()){
                    EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }else{
                    EventReporter.reportDirect(this.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
            }
        }
    }

    public void setReady(boolean state) { this.ready = state; }
    public void setCurrentMode(int mode) { this.currentMode = mode; }
    public void setDisabled(boolean state) { this.disabled = state; }
    public void setAllowed(boolean state) { this.allowed = state; }
    public void setDownloadEnabled(boolean state) { this.downloadEnabled = state; }
    /**
     * The activity is notified on every call, even if the state did not change; deactivating also
     * clears userTouched.
     */
    public void setActive(boolean state) { 
        this.active = state;
        this.activity.notifyFragmentChanged(this);
        if(!state){
            this.userTouched = false;
        }
    }
    public void setFinished(boolean state) { this.finished = state; }
    public void setSelectedIndex(int index) { this.selectedIndex = index; }

    public boolean canGoBack() { return this.webView != null && this.webView.canGoBack(); }
    public boolean canGoForward() { return this.webView != null && this.webView.canGoForward(); }
    public void setWebViewVisibility(int visibility){
        if(this.webView != null) this.webView.setVisibility(visibility);
    }
    public void refreshShortcuts(){ buildShortcuts(); }
    public void showAdInHome() {
        boolean adReady = AdManagerFacade.getInstance().isAdReady();
        if(isHomeShown() && adReady){
            adView.setVisibility(View.GONE);
            AdManagerFacade.getInstance().attachBanner(activity, adContainer);
        }
    }
    public int getCurrentMode(){ return currentMode; }

    public void playLottieAnimation() {
        LottieAnimationView lottie = rootView.findViewById(ViewIds.LOTTIE_VIEW);
        lottie.setVisibility(View.VISIBLE);
        lottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) { lottie.setVisibility(View.GONE); }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        lottie.playAnimation();
    }

    /**
     * If the current URL equals a fixed address, the neighbouring history entries are tried,
     * forward first and then back. For example, with three entries and index 1, entry 2 is tried
     * before entry 0. A null current URL differs from that address and is returned as null. If no
     * neighbour qualifies, or the WebView is gone, "" is returned.
     */
    public String getCurrentUrl() { 
        if(this.webView != null){
            String currentUrl = webView.getUrl();
            if (!TextUtils.equals(currentUrl, CipherStrings.decrypt("", ""))) {
                return currentUrl;
            }

            // fall back to the neighbouring history entries
            WebBackForwardList list = webView.copyBackForwardList();
            int current = list.getCurrentIndex();
            if (current > -1) {
                int nextIndex = current + 1;
                if (nextIndex < list.getSize()) {
                    currentUrl = list.getItemAtIndex(nextIndex).getUrl();
                    if(!TextUtils.equals(currentUrl, CipherStrings.decrypt("", ""))){
                        return currentUrl;
                    }
                }

                int prevIndex = current - 1;
                if(prevIndex >= 0) {
                    currentUrl = list.getItemAtIndex(prevIndex).getUrl();
                    if(!TextUtils.equals(currentUrl, CipherStrings.decrypt("", ""))){
                        return currentUrl;
                    }
                }
            }
        }
        return "";
    }
    public int getSelectedIndex() { return selectedIndex; }

    /**
     * Rebuilds the grid in a fixed slot order, which sets each tile's position and so the index
     * that onShortcutClick receives. Factories returning null are skipped, and the exit slot is
     * also skipped when AdFlags.hideExitSlot is set. The fixed type-5 entry is added unless remote
     * config matches. The first two slots get their badge count reset to 0.
     */
    public void buildShortcuts(){
        this.shortcuts.clear();

        AdConfig interstitialItem = AdSlotFactory.createInterstitialItem(this.activity, DrawableIds.SLOT_INTERSTITIAL);
        if (interstitialItem != null){
            interstitialItem.setBadgeCount(0);
            this.shortcuts.add(interstitialItem);
        }

        AdConfig rewardItem = AdSlotFactory.createRewardItem(this.activity, DrawableIds.SLOT_REWARD);
        if(rewardItem != null) {
            rewardItem.setBadgeCount(0);
            this.shortcuts.add(rewardItem);
        }

        AdConfig exitItem = AdSlotFactory.createExitItem(this.activity, DrawableIds.SLOT_EXIT);
        if (exitItem != null && !AdFlags.hideExitSlot) {
            this.shortcuts.add(exitItem);
        }

        if(!RemoteConfig.matchesQArray(this.activity, CipherStrings.decrypt("", ""))){
            this.shortcuts.add(new AdConfig(CipherStrings.decrypt("", ""), DrawableIds.ITEM_ICON, CipherStrings.decrypt("", ""), 5));
        }

        AdConfig bannerItem = AdSlotFactory.createBannerItem(this.activity, DrawableIds.SLOT_BANNER);
        if (bannerItem != null){
            this.shortcuts.add(bannerItem); 
        }

        AdConfig splashItem = AdSlotFactory.createSplashItem(this.activity, DrawableIds.SLOT_SPLASH);
        if (splashItem != null){
            this.shortcuts.add(splashItem);
        }

        AdConfig feedItem = AdSlotFactory.createFeedItem(this.activity, DrawableIds.SLOT_FEED);
        if (feedItem != null){
            this.shortcuts.add(feedItem); 
        }

        AdConfig nativeItem = AdSlotFactory.createNativeItem(this.activity, DrawableIds.SLOT_NATIVE);
        if (nativeItem != null){
            this.shortcuts.add(nativeItem); 
        }

        shortcutAdapter.notifyDataSetChanged();
    }

    /**
     * Reports 100 once the WebView is destroyed, so callers see a finished load.
     */
    public int getProgress(){
        if(this.webView != null){ return this.webView.getProgress(); }
        return 100;
    }

    public void showWebView(){
        if(this.startView != null){ this.startView.setVisibility(View.GONE); }
        if(this.webView != null){ this.webView.setVisibility(View.VISIBLE); }
    }

    Map<String, String> getExtraHeaders(){ return this.extraHeaders; }
    public void stopLoading(){ if(this.webView != null) this.webView.stopLoading(); }
    public String getHelperValue(){ return this.urlHelper.getValue(); }

    public void refreshUserAgent(Context context){
        if(this.webView == null) return;
        int uaMode = WebSettingsHelper.getUserAgentMode(context);
        applyUserAgent(context, uaMode);
    }

    public RecordCache getUrlHelper(){ return this.urlHelper; }
    /**
     * The bar is visible only strictly between 0 and 100: 50 shows it, while 0 and 100 hide it.
     */
    public void setProgress(int progress) { 
        progressBar.setProgress(progress);
        if (progress > 0 && progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Never returns null: a missing WebView or URL gives "".
     */
    public String getUrl2(){
        if(this.webView != null && this.webView.getUrl() != null){ return this.webView.getUrl(); }
        return "";
    }

    /**
     * Fills at most the first four entries and ignores any others. The second to fourth cards get
     * their background only when an entry exists for them. The container is hidden when the list
     * is empty or the premium check fails.
     */
    public void bindShortcuts(ArrayList<AdConfig> shortcuts) {
        if(!shortcuts.isEmpty() && app.ads2.AdConfig.isFlagDisabledForPremium(this.activity)){
            shortcutContainer.setVisibility(View.VISIBLE);
            bindCard(shortcuts.get(0), firstCard, firstCardTitle, firstCardImage);
            if(shortcuts.size() > 1){
                this.rootView.findViewById(ViewIds.SECOND_CARD_BG).setBackgroundResource(DrawableIds.CARD_BACKGROUND);
                bindCard(shortcuts.get(1), secondCard, secondCardTitle, secondCardImage);
            }
            if(shortcuts.size() > 2){
                this.rootView.findViewById(ViewIds.THIRD_CARD_BG).setBackgroundResource(DrawableIds.CARD_BACKGROUND);
                bindCard(shortcuts.get(2), thirdCard, thirdCardTitle, thirdCardImage);
            }
            if(shortcuts.size() > 3){
                this.rootView.findViewById(ViewIds.FOURTH_CARD_BG).setBackgroundResource(DrawableIds.CARD_BACKGROUND);
                bindCard(shortcuts.get(3), fourthCard, fourthCardTitle, fourthCardImage);
            }
        }else{
            shortcutContainer.setVisibility(View.GONE);
        }
    }
    public View getRootView(){ return this.rootView; }

    /**
     * Does nothing while inactive or before the WebView has a URL; url itself must be non-null.
     * Any URL other than the fixed home address shows the page with light colours. The home
     * address brings back the start view with dark colours, attaching a ready ad or asking the ad
     * manager to resume.
     */
    public void updateHomeVisibility(String url) {
        if (this.webView == null || this.webView.getUrl() == null || 
            this.startView == null || !active) {
            return;
        }
        if (!url.equals(CipherStrings.decrypt("", ""))) {
            startView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            activity.setSearchVisible(true);
            activity.setStatusBarColor2(ColorIds.COLOR_LIGHT);
            contentLayout.setBackgroundColor(activity.getResources().getColor(ColorIds.COLOR_LIGHT));
        } else {
            startView.setVisibility(View.VISIBLE);
            if(AdManagerFacade.getInstance().isAdReady()) {
                showAdInHome();
            } else {
                AdManagerFacade.getInstance().resume(this.activity);
            }

            webView.setVisibility(View.GONE);
            activity.animateToolbarIn();
            activity.setSearchVisible(false);
            activity.setStatusBarColor2(ColorIds.COLOR_DARK);
            contentLayout.setBackgroundColor(activity.getResources().getColor(ColorIds.COLOR_DARK));
        }
    }

    /**
     * Receives lists of videos found by page scripts and replaces items with them.
     */
    public class VideoListBridge {
        /**
         * Blocked URLs sort before unblocked ones and all else ties. Because List.sort is stable,
         * page order is kept inside each group: [a(ok), b(blocked)] becomes [b, a].
         */
        private int compareByPriority(VideoFile f1, VideoFile f2) {
            if (NetworkUtils.isBlockedUrl(activity, f1.getUrl())) {
                if(NetworkUtils.isBlockedUrl(activity, f2.getUrl())) return 0;
                return -1;
            } else if(NetworkUtils.isBlockedUrl(activity, f2.getUrl())) {
                return 1;
            }
            return 0;
        }

        /**
         * Expects a JSON array of objects carrying a name and a URL. A name is cut at its first
         * newline unless the newline is at position 0, so "Clip\nHD" becomes "Clip" while "\nX" is
         * kept whole. One malformed entry aborts the whole batch, and an empty batch leaves items
         * unchanged.
         */
        @JavascriptInterface
        public void aug(String json) {
            try {
                JSONArray array = new JSONArray(json);
                ArrayList<VideoFile> videos = new ArrayList<>();
                for(int i = 0; i < array.length(); i++){
                    JSONObject obj = array.getJSONObject(i);
                    VideoFile file = new VideoFile();
                    String name = obj.getString(CipherStrings.decrypt("", ""));
                    int pos = name.indexOf('\n');
                    if(pos > 0) file.setTitle(name.substring(0, pos));
                    else file.setTitle(name);
                    file.setUrl(obj.getString(CipherStrings.decrypt("", "")));
                    String host = UrlUtils.getHostWithScheme(file.getUrl());
                    file.setHostLabel(CipherStrings.decrypt("", "") + host);
                    videos.add(file);
                }
                if(!videos.isEmpty()){
                    // the page's script calls in on its own thread; the list the main thread reads changes on the main thread only
                    activity.runOnUiThread(() -> {
                    items.clear();
                    items.addAll(videos);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        	items.sort((f1, f2) -> compareByPriority(f1, f2));
			}

                    // items is cleared on each update, so the pinned item appears at most once;
                    // add(1, …) is valid because the list has at least one element here.
                    if(!items.isEmpty() && pinnedItem != null){
                        items.add(1, pinnedItem);
                    }
                    });
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Called by page scripts to queue a download for url.
     */
    public class DownloadBridge {
        @JavascriptInterface
        public void btn(String url) {
        	// Returns at once if a download for this URL is already running.
        	if(DownloadManager.getInstance().hasRunningDownload(url)){
        	    return;
        	}
            
            if (TextUtils.equals(BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))) {
                EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""));
            }

            // Two format entries are built for the same URL; they differ in the value passed to
            // setDuration (720 and 1080) and in their CipherStrings fields, and together replace
            // any existing tasks for the URL.
            ArrayList<VideoInfo> formats = new ArrayList<>();
            VideoInfo format1 = new VideoInfo();
            format1.setTitle(url);
            format1.setJson(CipherStrings.decrypt("", ""));
            format1.setFormat(CipherStrings.decrypt("", ""));
            format1.setDuration(720);
            format1.setResolution(2);
            format1.setDescription(CipherStrings.decrypt("", ""));
            formats.add(format1);

            VideoInfo format2 = new VideoInfo();
            format2.setTitle(url);
            format2.setJson(CipherStrings.decrypt("", ""));
            format2.setFormat(CipherStrings.decrypt("", ""));
            format2.setDuration(1080);
            format2.setResolution(2);
            format2.setDescription(CipherStrings.decrypt("", ""));
            formats.add(format2);
                

            DownloadManager.getInstance().replaceTasks(activity, url, formats);
        }

        @JavascriptInterface
        public void maskShow() {
            if (TextUtils.equals(BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))) {
                   EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""));
            }
        }
    }

    /**
     * Tracks the finger's Y position from DOWN to UP to decide whether to slide the toolbar. It
     * always returns false so the WebView still scrolls and handles taps.
     */
    private class TouchListener implements View.OnTouchListener {
        float startY, lastY;
        int action;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (v == null) return false;
            userTouched = true;
            if (!v.hasFocus()) {
                v.requestFocus();
            }
            action = event.getAction();
            lastY = event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                startY = lastY;
            } else if (action == MotionEvent.ACTION_UP) {
                    final float distance = lastY - startY;
                    // With a 10 dp threshold at density 2 (20 px): a 30 px downward drag while
                    // scrollY is 5 shows the toolbar, a 30 px upward drag hides it, and smaller
                    // drags do nothing.
                    if (distance > swipeThreshold &&  v.getScrollY() < swipeThreshold) {
                        activity.animateToolbarIn();
                    } else if (distance < -swipeThreshold) {
                        activity.animateToolbarOut();
                    }
                // Resets the start position so a following UP without a DOWN measures from 0.
                startY = 0;
            }
            gestureDetector.onTouchEvent(event);
            return false;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Cleared by a double tap and set again by the next press, so the long press that can end
         * a double tap is ignored.
         */
        private boolean longPressAllowed = true;

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            longPressAllowed = false;
            return false;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                               final float velocityY) {
            // vertical fling speed as a percentage of the maximum fling velocity
            int distance2 = (int) ((velocityY * 100) / maxFlingVelocity);
            if (distance2 < -10) {
                activity.animateToolbarOut();
            } else if (distance2 > 15) {
                activity.animateToolbarIn();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            longPressAllowed = true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            if (!longPressAllowed) return;

            // The WebView fills this message with the focused node's URL and sends it to the
            // handler, which then calls handleLinkLongPress.
            Message msg = handler.obtainMessage();
            if (msg != null) {
                msg.setTarget(handler);
                if(webView == null) return;
                webView.requestFocusNodeHref(msg);
            }
        }
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep a closed tab
     * alive; a message arriving after the tab is gone is dropped. It is bound to the Looper of the
     * thread that constructs the tab.
     */
    private static class WebCacheHandler extends Handler {

        private final WeakReference<HomeWebFragment> hostRef;

        WebCacheHandler(HomeWebFragment host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the link URL from the message data; it may be null when the pressed node has
            // no link.
            String url = msg.getData().getString(CipherStrings.decrypt("", ""));
            HomeWebFragment host = hostRef.get();
            if (host != null) {
                host.handleLinkLongPress(url);
            }
        }
    }
}
