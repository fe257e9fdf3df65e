/*
 * Keeps the browser's ordered list of HomeWebFragment tabs and tracks which tab is current. It
 * adds, selects and closes tabs and tells a count listener about changes. It also saves tab state
 * to a bundle file and restores it on a background thread. handleIntent is the entry point: it
 * clears the tabs, works out a query from the intent, then loads the saved bundle off the UI
 * thread and rebuilds the tabs on it. Work passed to runWhenReady waits until markReady runs at
 * the end of that rebuild.
 */
package app.main;

import app.ids.CipherStrings;

import app.settings.TaskExecutor;

import app.ads2.BundleFileStore;
import app.ads2.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import app.dialog.LoadingDialogManager;
import app.dialog.StartInquiryDialogHelper;

import java.util.ArrayList;
import java.util.List;

import app.util2.DiagnosticLogger;
import app.util2.EventReporter;
import app.util2.SettingsStore;

import videoplayer.videodownloader.downloader.ads.MyAppOpenManager;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;
import videoplayer.videodownloader.downloader.view.HomeWebFragment;
import videoplayer.videodownloader.downloader.view.MainHandler;

public class TabManager {

    public static final String BUNDLE_PREFIX =
            CipherStrings.decrypt("", "");
    public static final String KEY_URL =
            CipherStrings.decrypt("", "");
    public static final String KEY_STATE =
            CipherStrings.decrypt("", "");
    /**
     * Set true by handleIntent when an intent carries a non-empty query, and reset to false by a
     * delayed callback 10 seconds later.
     */
    public static boolean externalIntentPending = false;
    private static final String logTag =
            CipherStrings.decrypt("", "");

    private void selectLastTab(final BrowserActivity browser) {
        // Assumes at least one tab exists; restoreTabs adds one before it schedules this.
        HomeWebFragment currentTab = tabs.get(tabs.size() - 1);
        if (currentTab != null && currentTab.isDisabled()) {
            browser.goToTab(tabs.size() - 1);
        }
        final SettingsStore settingsStore = SettingsStore.getInstance(browser);
        // Passes the stored theme index from SettingsStore to the browser's closeTab.
        browser.closeTab(settingsStore.getThemeIndex());
    }

    private void selectLastTabDelayed(final BrowserActivity browser) {
        // The selection is deferred through StartInquiryDialogHelper's UI-thread call rather than
        // run directly.
        StartInquiryDialogHelper.INSTANCE.showDialogOnUiThread(browser, () -> selectLastTab(browser));
    }


    public void onLowMemory(Context context) {
        HomeWebFragment activeTab = getCurrentTab();
        if (activeTab != null) {
            activeTab.logWebViewState();
        }

        // Each non-null tab gets its WebView resumed and its settings reapplied with the given
        // context.
        for (HomeWebFragment tab : tabs) {
            if (tab != null) {
                tab.resumeWebView();
                tab.configureSettings(context);
            }
        }
    }

    private static void resetExternalIntent() {
        externalIntentPending = false;
    }

    public interface TabCountListener {
        void onTabCountChanged(int count);
    }

    private void removeTab(int position) {
        // Only the upper bound is checked, so a negative position still reaches List.remove and
        // throws.
        if (position >= tabs.size()) {
            return;
        }
        HomeWebFragment tab = tabs.remove(position);
        // The current-tab reference is dropped before the WebView is destroyed, so getCurrentTab
        // never returns a removed tab.
        if (currentTab == tab) {
            currentTab = null;
        }
        tab.destroyWebView();
    }

    public void saveTabs(BrowserActivity activity) {
        // pendingRestore stays true from loadIntentAsync until the background load has read and
        // deleted the file, so saving in that window would write a file the load could then read
        // or delete.
        if (pendingRestore) {
            return;
        }

        Bundle bundleToSave = new Bundle(ClassLoader.getSystemClassLoader());
        Log.d(logTag,
                CipherStrings.decrypt("", ""));

        // Keys use the tab's list index, so tabs skipped for an empty URL or a missing WebView
        // leave gaps in the numbering.
        for (int i = 0; i < tabs.size(); i++) {
            HomeWebFragment tab = tabs.get(i);
            if (!TextUtils.isEmpty(tab.getUrl2())) {
                Bundle tabState = new Bundle(ClassLoader.getSystemClassLoader());
                // Full WebView state is saved only when the URL passes the StringUtils check and
                // the tab is not ready; otherwise only the URL is stored under KEY_URL.
                if (tab.getWebView() != null && !StringUtils.isEmptyOrNullPrefix(tab.getUrl2()) && !tab.isReady()) {
                    tab.getWebView().saveState(tabState);
                    bundleToSave.putBundle(BUNDLE_PREFIX + i, tabState);
                } else if (tab.getWebView() != null) {
                    tabState.putString(KEY_URL, tab.getUrl2());
                    bundleToSave.putBundle(BUNDLE_PREFIX + i, tabState);
                }
            }
        }

        BundleFileStore.saveBundleAsync(activity, bundleToSave, KEY_STATE);
    }


    private final List<HomeWebFragment> tabs = new ArrayList<>(1);
    private TabCountListener countListener;
    private HomeWebFragment currentTab;
    /**
     * Gates runWhenReady: false until markReady runs, and reset by clearTabs.
     */
    private boolean ready = false;
    /**
     * Starts true, so no save is written before the first restore has run.
     */
    private boolean pendingRestore = true;
    private final List<Runnable> pendingRunnables = new ArrayList();

    public void setTabCountListener(TabCountListener listener) {
        this.countListener = listener;
    }

    public void clearTabs() {
        for (HomeWebFragment tab : tabs) {
            tab.destroyWebView();
        }
        tabs.clear();
        // Resetting ready makes later runWhenReady calls queue again until the next markReady. The
        // count listener is not told about the cleared tabs.
        ready = false;
        currentTab = null;
    }

    public int tabCount() {
        return tabs.size();
    }

    public HomeWebFragment selectTab(int position) {
        Log.d(logTag,
                CipherStrings.decrypt("", "") +
                        position);
        if (position >= 0 && position < tabs.size()) {
            HomeWebFragment tab = tabs.get(position);
            // A null tab in range is returned but leaves the current tab unchanged.
            if (tab != null) {
                currentTab = tab;
            }
            return tab;
        }

        Log.e(logTag,
                CipherStrings.decrypt("", "") +
                        position);
        return null;
    }

    public boolean closeTab(int position) {
        Log.d(logTag,
                CipherStrings.decrypt("", "") +
                        position);
        HomeWebFragment currentTab = getCurrentTab();
        boolean shouldExit = false;
        int currentTabIndex = indexOfTabInstance(currentTab);
        if (currentTabIndex != position) {
            shouldExit = false;
        } else {
            shouldExit = true;
        }
        // Moves selection off the closing tab first, preferring the next one. Example with three
        // tabs and current index 1: closeTab(1) selects index 2, removes index 1, and the new
        // current tab ends up at index 1. Closing the last of three selects index 1.
        if (currentTabIndex == position) {
            if (tabCount() == 1) {
                this.currentTab = null;
            } else if (currentTabIndex < tabCount() - 1) {
                selectTab(currentTabIndex + 1);
            } else {
                selectTab(currentTabIndex - 1);
            }
        }

        removeTab(position);
        // The listener gets the count even when removeTab ignored an out-of-range position.
        if (countListener != null) {
            countListener.onTabCountChanged(tabCount());
        }

        // True means the tab being closed was the current one.
        return shouldExit;
    }


    public int lastTabIndex() {
        return tabs.size() - 1;
    }

    public HomeWebFragment getCurrentTab() {
        return currentTab;
    }

    public HomeWebFragment getTab(int position) {
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position);
        }
        return null;
    }

    public void resumeAll() {
        HomeWebFragment currentTab = getCurrentTab();
        if (currentTab != null) {
            currentTab.logDebug();
        }

        // Each non-null tab's pauseWebView is called here.
        for (HomeWebFragment tab : tabs) {
            if (tab != null) {
                tab.pauseWebView();
            }
        }
    }

    public int currentTabIndex() {
        // Returns -1 when no tab is current.
        return tabs.indexOf(currentTab);
    }

    public int indexOfTab(HomeWebFragment tab) {
        return tabs.indexOf(tab);
    }

    public void pauseAll() {
        // One try wraps the whole loop, so an exception from one tab skips refreshShortcuts for
        // every tab after it.
        try {
            for (int i = 0; i < tabs.size(); i++) {
                HomeWebFragment tab = tabs.get(i);
                tab.refreshShortcuts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runWhenReady(Runnable runnable) {
        if (ready) {
            runnable.run();
        } else {
            pendingRunnables.add(runnable);
        }
    }

    public void markReady() {
        ready = true;
        // Queued runnables run in the order they were added. Because ready is already true, any
        // runWhenReady call made inside them runs at once instead of changing the list being
        // iterated.
        for (Runnable runnable : pendingRunnables) {
            runnable.run();
        }
        pendingRunnables.clear();
    }

    public void handleIntent(BrowserActivity browser, Intent intent) {
        clearTabs();
        String query = null;
        boolean skipVideoUrl = false;
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), CipherStrings.decrypt("", ""))) {
                query = intent.getStringExtra(CipherStrings.decrypt("", ""));
                // For this action the query is read from a string extra. If the extra contains the
                // marker, everything before the marker's first occurrence is dropped.
                if (query != null && query.contains(CipherStrings.decrypt("", ""))) {
                    query = query.substring(query.indexOf(CipherStrings.decrypt("", "")));
                }
            } else {
                query = intent.getDataString();
            }

            if (!TextUtils.isEmpty(query)) {
                DiagnosticLogger.log(browser, CipherStrings.decrypt("", "") + query);
                externalIntentPending = true;
                boolean startFromNotification = intent.getBooleanExtra(CipherStrings.decrypt("", ""), false);
                // Notification launches never request the app-open ad. Without an ad the loading
                // dialog is dismissed and the later handleVideoUrl call is skipped.
                final boolean needAds = !startFromNotification && MyAppOpenManager.shouldShowAd();
                if (needAds) {
                    AppOpenManager.fromExternal = true;
                } else {
                    LoadingDialogManager.INSTANCE.dismiss();
                    skipVideoUrl = true;
                }

                // The Handler is bound to the calling thread's looper, which must exist.
                new Handler().postDelayed(TabManager::resetExternalIntent, 10000);
                if (SplashActivity.firstLaunch) {
                    EventReporter.reportDirect(browser,
                            CipherStrings.decrypt("", ""),
                            CipherStrings.decrypt("", ""));
                }
                EventReporter.reportDirect(browser,
                        CipherStrings.decrypt("", ""),
                        CipherStrings.decrypt("", ""));
            } else {
                // The loading dialog is dismissed here only for an empty query; with a null intent
                // the dialog is left as is.
                LoadingDialogManager.INSTANCE.dismiss();
            }
        }

        currentTab = null;
        // A null query leads restoreTabs to its no-intent branch.
        loadIntentAsync(query, browser, skipVideoUrl);
    }

    private void loadIntentAsync(final String intent, final BrowserActivity browser, final boolean skipVideoUrl) {
        // Set before the task is submitted, so saveTabs calls made while loading do nothing.
        pendingRestore = true;
        TaskExecutor.getInstance().submit(() -> restoreTabsAsync(browser, intent, skipVideoUrl));
    }

    private void restoreTabsAsync(BrowserActivity browser, String intent, boolean skipVideoUrl) {
        Bundle state = BundleFileStore.loadBundle(browser, KEY_STATE);
        // The file is deleted right after it is read, so a saved state is restored at most once.
        BundleFileStore.deleteBundleFile(browser, KEY_STATE);
        pendingRestore = false;

        // Tab creation and WebView access are moved back to the UI thread.
        browser.runOnUiThread(() -> restoreTabs(state, browser, intent, skipVideoUrl));
    }

    private void restoreTabs(Bundle savedState, BrowserActivity browser, String intent, boolean skipVideoUrl) {
        if (savedState != null) {
            Log.d(logTag,
                    CipherStrings.decrypt("", ""));
            // Tabs are appended in the order keySet returns the keys, not sorted by their saved
            // index.
            for (String key : savedState.keySet()) {
                if (key.startsWith(BUNDLE_PREFIX)) {
                    Bundle tabBundle = savedState.getBundle(key);
                    String pendingUrl = tabBundle.getString(KEY_URL);
                    HomeWebFragment restoredTab = addTab(browser, "");

                    // Tabs saved with only a URL load a fixed decrypted URL instead of the saved
                    // one. Tabs saved with full state have their WebView state restored.
                    if (pendingUrl != null && restoredTab.getWebView() != null) {
                        restoredTab.loadUrl(CipherStrings.decrypt("", ""));
                    } else if (restoredTab.getWebView() != null) {
                        restoredTab.getWebView().restoreState(tabBundle);
                    }
                }
            }
        }

        if (intent != null) {
            addTab(browser, intent);
            if (tabs.isEmpty()) {
                addTab(browser, null);
            }
            // markReady runs before tabController.restoreTabs, so queued work runs first.
            markReady();
            browser.tabController.restoreTabs();

            if (!skipVideoUrl) {
                browser.handleVideoUrl(intent);
            }
        } else {
            if (tabs.isEmpty()) {
                addTab(browser, null);
            }
            final SettingsStore settingsStore = SettingsStore.getInstance(browser);
            if (settingsStore.getThemeIndex() >= 0 && browser.showInitialAd) {
                HomeWebFragment currentTab = tabs.get(tabs.size() - 1);
                // The extra tab is added only when the last tab is not already at that fixed URL.
                // It is marked disabled, which selectLastTab later checks.
                if (currentTab != null && !currentTab.getUrl2().equals(CipherStrings.decrypt("", ""))) {
                    addTab(browser, CipherStrings.decrypt("", ""));
                    HomeWebFragment currentTab2 = tabs.get(tabs.size() - 1);
                    if (currentTab2 != null) {
                        currentTab2.setDisabled(true);
                    }
                }
                // Selection of the last tab is scheduled 200 ms later on MainHandler.
                MainHandler.handler.postDelayed(() -> selectLastTabDelayed(browser), 200);
            }
            markReady();
            browser.tabController.restoreTabs();
        }
    }

    public int indexOfTabInstance(HomeWebFragment tab) {
        return this.tabs.indexOf(tab);
    }

    public HomeWebFragment addTab(BrowserActivity context, String url) {
        Log.d(logTag,
                CipherStrings.decrypt("", ""));
        // New tabs are appended at the end and do not become current.
        HomeWebFragment tab = new HomeWebFragment(context, url);
        tabs.add(tab);
        if (countListener != null) {
            countListener.onTabCountChanged(tabCount());
        }
        return tab;
    }

    public void setNetworkAvailable(boolean status) {
        for (HomeWebFragment tab : tabs) {
            WebView webView = tab.getWebView();
            if (webView != null) {
                webView.setNetworkAvailable(status);
            }
        }
    }
}
