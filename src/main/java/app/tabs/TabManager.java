/*
 * Manages the browser activity's tabs on top of a separate tab store (the app.main.TabManager
 * taken from the host): it opens, shows, closes, removes and restores HomeWebFragment tabs, and
 * turns incoming intents into new tabs. Each time a tab is shown or restored, its time is stored
 * in tabTimes. Once the count reaches maxTabs, the tab with the oldest time is closed before
 * another is added. showTab hands the chosen tab's state to the host and keeps it in currentTab,
 * so the next switch can deactivate it. onNewIntent passes intent handling to the store's
 * runWhenReady.
 */
package app.tabs;

import app.ids.CipherStrings;

import app.main.BrowserActivity;

import app.ads2.AdConfig;
import app.ads2.StringUtils;

import app.ads.AppOpenAdManager;

import app.util2.EventReporter;

import android.content.Intent;
import android.os.Build;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import videoplayer.videodownloader.downloader.ads.MyAppOpenManager;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;
import videoplayer.videodownloader.downloader.view.HomeWebFragment;

public class TabManager {
    private static final String TAG = CipherStrings.decrypt("", "");
    private final BrowserActivity host;
    private final app.main.TabManager tabs;
    /**
     * Last-shown time per tab in milliseconds; closeLeastRecent picks the smallest. It is
     * package-private, so other classes in app.tabs can read or edit it.
     */
    final ArrayMap<HomeWebFragment, Long> tabTimes = new ArrayMap<>();
    /**
     * The default of 10 is replaced in the constructor by AdConfig.getStorageLevel and may then be
     * lowered to 6.
     */
    private int maxTabs = 10;
    /**
     * Tab from the previous showTab call, kept so the next call can deactivate it or destroy its
     * WebView; may be null.
     */
    private HomeWebFragment currentTab;

    public TabManager(BrowserActivity host) {
        // Tab 列表来源于 集中式 Tab 管理器
        this.tabs = host.getTabManager();
        this.host = host;
        // Every count change in the store goes to the host's setFavicon, the same method this
        // class calls directly after opening or closing tabs.
        this.tabs.setTabCountListener(host::setFavicon);

        maxTabs = AdConfig.getStorageLevel(host);

        //特定厂商的 Android 11 设备上 Tab 上限设置为6个
        if (Build.VERSION.SDK_INT == 30 && CipherStrings.decrypt("", "").equalsIgnoreCase(Build.MANUFACTURER)) {
            maxTabs = 6;
        }
    }

    /**
     * Linear scan for the smallest stored time; it does nothing when the map is empty. Values must
     * be non-null, because the comparison unboxes them. Example: with times A=100 and B=50, B is
     * closed.
     */
    private void closeLeastRecent() {
        Long smallest = Long.MAX_VALUE;
        HomeWebFragment tab = null;
        for (HomeWebFragment t : tabTimes.keySet()) {
            final Long time = tabTimes.get(t);
            if (time < smallest) {
                smallest = time;
                tab = t;
            }
        }
        if (tab == null) {
            return;
        }
        // Looks up the tab's index in the store and closes it through closeTab, which also drops
        // it from tabTimes.
        closeTab(tabs.indexOfTab(tab));
    }

    private void handleIntent(final Intent intent) {
        String url = null;
        if (intent != null) {
            // For this action the URL comes from a string extra and is cut to start at a marker
            // substring when that marker is present. Any other action uses the intent's data
            // string.
            if (TextUtils.equals(intent.getAction(), CipherStrings.decrypt("", ""))) {
                url = intent.getStringExtra(CipherStrings.decrypt("", ""));
                if ( url!=null&&url.contains(CipherStrings.decrypt("", ""))){
                    url = url.substring( url.indexOf(CipherStrings.decrypt("", "")));
                }
            } else {
                url = intent.getDataString();
            }
        }
        // A null intent or a missing URL means no tab is opened and no event is reported.
        if (url == null) {
            return;
        }

        boolean showAd = true;

        // intent is non-null here, since a null intent leaves url null and returns above.
        final boolean internal = intent.getBooleanExtra(CipherStrings.decrypt("", ""), false);
        // Internal intents clear showAd unless the URL starts with a given prefix. External ones
        // clear it only when MyAppOpenManager.shouldShowAd is true, after flagging the link open
        // and passing the URL to the host's video handling.
        if (internal) {
            if (!url.startsWith(CipherStrings.decrypt("", ""))) {
                showAd = false;
            }
        }else{
            if(MyAppOpenManager.shouldShowAd()){
                AppOpenManager.openedFromLink = true;
                host.handleVideoUrl(url);
                showAd = false;
            }
        }

        // A tab is opened and shown on every path that gets here, even after the host has handled
        // the URL.
        openTab(url, true);

        // openTab has just selected the store's last tab, so this marks that selection ready.
        if (showAd) {
            tabs.getCurrentTab().setReady(true);
        }

        // Reports one of two events depending on whether the app-open ad is flagged as shown, and
        // clears that flag. An extra event is sent on the first launch in either case.
        if(AppOpenAdManager.getInstance().isShown()){
            AppOpenAdManager.getInstance().setShown(false);
            if(SplashActivity.firstLaunch){
                EventReporter.reportDirect(host, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            EventReporter.reportDirect(host, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

        }else {
            if(SplashActivity.firstLaunch){
                EventReporter.reportDirect(host, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            EventReporter.reportDirect(host, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }

    }

    /**
     * A null tab, or a tab without a WebView, hides the tab view and destroys the previous tab's
     * WebView. Otherwise the previous tab is deactivated before the new one is resumed and
     * activated, and its progress, back/forward state, URL and root view go to the host.
     * currentTab is updated in every case.
     */
    private void showTab(HomeWebFragment tab) {
        Log.d(TAG, CipherStrings.decrypt("", ""));

        if (tab == null) {
            host.hideTabView();
            if (currentTab != null) {
                currentTab.destroyWebView();
            }
        } else {
            // The time is stored before the WebView check, so even a tab that cannot be shown
            // counts as recently used.
            tabTimes.put(tab, System.currentTimeMillis());

            if (tab.getWebView() == null) {
                host.hideTabView();
                if (currentTab != null) {
                    currentTab.destroyWebView();
                }
            }else {
                if (currentTab != null) {
                    currentTab.setActive(false);
                }

                tab.logWebViewState();

                tab.resumeWebView();
                tab.setActive(true);

                host.setPageProgress(tab.getProgress());
                host.tintBackIcon(tab.canGoBack());
                host.tintForwardIcon(tab.canGoForward());
                host.updateUrlField(tab.getUrl2(), true);

                host.setTabView(tab.getRootView());

                // The switch callback fires only if the store still has an index for the tab.
                if (tabs.indexOfTab(tab) >= 0) {
                    host.onTabSwitched(tabs.indexOfTab(tab));
                }
            }
        }
        currentTab = tab;
    }

    /**
     * The first loop stops only when the current tab is the last one, and the second only when it
     * is at index 0. Each pass relies on closeTab changing those indexes, and both loops end once
     * the current tab is the sole tab.
     */
    public void closeAllTabs() {
        //关闭所有标签
        while (tabs.lastTabIndex() != tabs.currentTabIndex()) {
            closeTab(tabs.lastTabIndex());
        }
        while (tabs.currentTabIndex() != 0) {
            closeTab(0);
        }
    }

    /**
     * An index with no tab does nothing. If the store has no current tab after closing, the host
     * closes and exits.
     */
    public void closeTab(int index) {
        Log.d(TAG, CipherStrings.decrypt("", ""));
        final HomeWebFragment closeTab = tabs.getTab(index);
        if (closeTab == null) {
            return;
        }

        // Removed from tabTimes first, so closeLeastRecent cannot pick this tab again, even on the
        // exit path below.
        tabTimes.remove(closeTab);

        final boolean wasRoot = closeTab.isRootShown();
        // Captured before closing, so the comparison below can tell whether the current tab
        // changed.
        final HomeWebFragment currentTab = tabs.getCurrentTab();

        if (tabs.tabCount() == 1 && currentTab != null && StringUtils.equalsText(currentTab.getUrl2())) {
            //如果单独一个标签并为空，则关闭应用
            host.exitApp();
            return;
        }

        if (wasRoot) {
            host.hideTabView();
        }

        // When the store returns true, the tab at its new current index is shown through
        // selectTab.
        if (tabs.closeTab(index)) {
            selectTab(tabs.currentTabIndex());
        }

        final HomeWebFragment newCurrent = tabs.getCurrentTab();
        // host.selectTab receives the closed index, not the new current one.
        host.selectTab(index);

        if (newCurrent == null) {
            host.closeAndExit();
            return;
        }

        if (newCurrent != currentTab) {
            host.onTabSwitched(tabs.currentTabIndex());
        }

        host.setFavicon(tabs.tabCount());

        Log.d(TAG, CipherStrings.decrypt("", ""));
    }

    /**
     * Follows the same steps as closeTab without the single-tab exit check. If the store ends up
     * with no current tab, a fresh tab is opened with openTab(null, true) instead of exiting.
     */
    public void removeTab(int index) {
        Log.d(TAG,CipherStrings.decrypt("", ""));

        final HomeWebFragment closeTab = tabs.getTab(index);
        if (closeTab == null) {
            return;
        }

        tabTimes.remove(closeTab);

        final boolean wasRoot = closeTab.isRootShown();
        final HomeWebFragment currentTab = tabs.getCurrentTab();

        if (wasRoot) {
            host.hideTabView();
        }

        if (tabs.closeTab(index)) {
            selectTab(tabs.currentTabIndex());
        }

        final HomeWebFragment newCurrent = tabs.getCurrentTab();
        host.selectTab(index);

        if (newCurrent == null) {
            openTab(null, true);
            return;
        }

        if (newCurrent != currentTab) {
            host.onTabSwitched(tabs.currentTabIndex());
        }

        host.setFavicon(tabs.tabCount());

        Log.d(TAG,CipherStrings.decrypt("", ""));
    }

    /**
     * Does nothing without a current tab; otherwise loads the URL and turns downloads on only when
     * isHomePage is true.
     */
    public void updateCurrentUrl(final String url, final boolean isHomePage) {
        HomeWebFragment tab = tabs.getCurrentTab();

        if (tab == null) {
            return;
        }
        tab.loadUrl(url);
        tab.setDownloadEnabled(isHomePage);
    }

    /**
     * Always returns true. The new tab is shown only when show is true; an unshown tab gets no
     * tabTimes entry, so closeLeastRecent cannot pick it until it has been shown.
     */
    public boolean openTab(final String url2, final boolean show) {
        // Close the least recently used tab when the limit is reached
        if (tabs.tabCount() >= maxTabs) {
            closeLeastRecent();
        }

        Log.d(TAG, CipherStrings.decrypt("", "")+ show);

        // Add tab, then show it if requested
        HomeWebFragment tab = tabs.addTab(host, url2);

        // Only the first tab logs its WebView state when created.
        if (tabs.tabCount() == 1){
            tab.logWebViewState();
        }

        host.onTabsPaused();

        if (show) {
            // Selects the store's last index, then shows whatever tab that call returns.
            tab = tabs.selectTab(tabs.lastTabIndex());
            showTab(tab);
        }
        host.setFavicon(tabs.tabCount());

        return true;
    }

    public void onNewIntent(final Intent intent) {
        tabs.runWhenReady(() -> handleIntent(intent));
    }

    /**
     * Hands the intent straight to the store, skipping the URL extraction, ad flags and event
     * reports of handleIntent.
     */
    public void dispatchIntent(final Intent intent) {
        tabs.handleIntent(host, intent);
    }

    public void notifyTabSelected(final HomeWebFragment tab) {
        host.onTabSwitched(tabs.indexOfTab(tab));
    }

    /**
     * Out-of-range positions, including -1, are ignored.
     */
    public void selectTab(final int position) {
        Log.d(TAG, CipherStrings.decrypt("", "")+position);

        if (position >= 0 && position < tabs.tabCount()) {
            final HomeWebFragment tab = tabs.selectTab(position);
            showTab(tab);
        }
    }

    /**
     * The host resumes its tabs first, then the last tab is selected and shown. After that every
     * tab's time is overwritten with now plus 10 ms per index, so index 0 counts as least recent.
     */
    public void restoreTabs() {

        host.resumeTabs();
        host.setFavicon(tabs.tabCount());
        selectTab(tabs.lastTabIndex());

        for (int n = 0; n < tabs.tabCount(); n++) {
            // This replaces the time showTab just stored for the last tab. With three tabs at time
            // T, they get T, T+10 and T+20.
            tabTimes.put(tabs.getTab(n), System.currentTimeMillis() + (n * 10L));
        }

        // closeLeastRecent closes at most one tab per call, here the one at index 0, even when the
        // count is above maxTabs by more than one.
        if (tabs.tabCount() > maxTabs) {
            closeLeastRecent();
        }

    }

}
