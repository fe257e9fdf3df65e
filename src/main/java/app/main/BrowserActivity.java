/*
 * Hosts the browser screen. onCreate binds the toolbar views, sends all their clicks to onClick,
 * and has tabController (app.tabs.TabManager) open the tab for the launching intent, while
 * tabManager (app.main.TabManager) holds the tabs and says which one is current. Tabs call the
 * public methods here to update the address box, back and forward buttons, reload label and
 * progress bar. Tab-switcher events are passed on only while that dialog is attached. The download
 * button lists the page's media in a dialog where selected records are started after a permission
 * request; resetDialogs closes the open notice or media dialog before another opens.
 */
package app.main;

import android.content.Intent;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.ads.AppOpenAdManager2;
import app.bookmark.Bookmark;
import app.dialog.DismissableDialogFragment;
import app.dialog.InfoDialog;
import app.dialog.InputDialog;
import app.dialog.RecordDialogHelper;
import app.download.support.MediaRecordHelper;
import app.download.support.PermissionHelper;
import app.download.support.SdkInitializer;
import app.download.ui.VideoListFragment;
import app.ids.LayoutIds;
import app.ids.MenuRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.list.SelectableRecordAdapter;
import app.ranking.LinkResolver;
import app.storage2.BookmarkStore;
import app.tabs.TabListener;
import app.util2.RecordListBuilder;
import videoplayer.videodownloader.downloader.lifecycle.RateMainLife;
import videoplayer.videodownloader.downloader.old.activity.BookmarkActivity;
import videoplayer.videodownloader.downloader.old.activity.DownloadActivity;
import videoplayer.videodownloader.downloader.view.HomeWebFragment;

/**
 * The browser: a toolbar (back, forward, address box, reload, tab count, download, downloads screen, menu) over the shown tab. Each tab is a
 * {@link HomeWebFragment}; {@link app.main.TabManager} holds them and {@link app.tabs.TabManager} shows them. The download
 * button lists the media found on the shown page; the selected items go to the download engine.
 */
public class BrowserActivity extends FocusAwareActivity implements View.OnClickListener {
    /** The search template a typed search goes to. */
    public static String baseUrl = "";
    public static String pendingUrl = "";
    public static int pendingAction;
    public static Record currentRecord;
    public static boolean showStartupDialog;
    public static boolean openedFromIntent;

    public boolean firstTabReported;
    public boolean trackingEnabled;
    public boolean trackingPrimary;
    public boolean showInitialAd;
    public boolean openedSettings;
    public boolean permissionRequested;
    public boolean sharePromptShown;
    public boolean appOpenAdShowing;
    public boolean pendingFlowAd;
    /**
     * app.tabs.TabManager, a different class from the app.main.TabManager in tabManager below,
     * hence the full name; it is created in onCreate, so it is null before that.
     */
    public app.tabs.TabManager tabController;

    /**
     * Created with the activity, so getTabManager never returns null, even before onCreate.
     */
    private final TabManager tabManager = new TabManager();
    private View toolbar;
    private TextView urlField;
    private View backButton;
    private View forwardButton;
    private TextView reloadButton;
    private TextView tabCountButton;
    private ProgressBar progressBar;
    private ViewGroup tabContainer;
    private View adContainer;
    /**
     * The switcher last shown; it stays set after the dialog closes, so it is read through
     * tabsView(), which checks isAdded.
     */
    private VideoListFragment tabsView;
    /**
     * Kept so resetDialogs can close this dialog before a new one opens.
     */
    private DismissableDialogFragment downloadDialog;
    private AlertDialog noticeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_browser);
        SdkInitializer.getInstance().initialize(this);
        // baseUrl is static, so each created BrowserActivity sets it again and other code can read
        // it without an instance.
        baseUrl = getString(ResourceIds.search_url);
        toolbar = findViewById(ViewIds.browser_toolbar);
        urlField = findViewById(ViewIds.url_field);
        backButton = findViewById(ViewIds.page_back);
        forwardButton = findViewById(ViewIds.page_forward);
        reloadButton = findViewById(ViewIds.page_reload);
        tabCountButton = findViewById(ViewIds.tab_count_button);
        progressBar = findViewById(ViewIds.browser_progress);
        tabContainer = findViewById(ViewIds.tab_container);
        adContainer = findViewById(ViewIds.browser_ad_container);
        // All eight ids must exist in the layout: a null from findViewById would fail at
        // setOnClickListener.
        for (View view : new View[]{urlField, backButton, forwardButton, reloadButton, tabCountButton,
                findViewById(ViewIds.download_button), findViewById(ViewIds.downloads_button), findViewById(ViewIds.menu_button)}) {
            view.setOnClickListener(this);
        }
        getLifecycle().addObserver(new RateMainLife(this, getString(ResourceIds.appName), getPackageName()));
        tabController = new app.tabs.TabManager(this);
        // True only when the launching intent has a data URI; it is set before dispatchIntent
        // hands that intent to the tabs.
        openedFromIntent = getIntent() != null && getIntent().getData() != null;
        tabController.dispatchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tabController.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabManager.onLowMemory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabManager.resumeAll();
        tabManager.saveTabs(this);
    }

    @Override
    public void onBackPressed() {
        HomeWebFragment tab = tabManager.getCurrentTab();
        // Back first walks the tab's history, then closes the current tab; only when no tab is
        // shown does the default back run and leave the activity.
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
        } else if (tab != null) {
            tabController.closeTab(tabManager.currentTabIndex());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        HomeWebFragment tab = tabManager.getCurrentTab();
        int id = view.getId();
        // The switcher, download, downloads-screen and menu buttons work with no tab; the address
        // box and page buttons below need one, hence the early return.
        if (id == ViewIds.tab_count_button) {
            tabsView = VideoListFragment.newInstance();
            tabsView.show(getSupportFragmentManager(), "tabs");
        } else if (id == ViewIds.download_button) {
            downloadCurrent();
        } else if (id == ViewIds.downloads_button) {
            startActivity(new Intent(this, DownloadActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        } else if (id == ViewIds.menu_button) {
            PopupMenu menu = new PopupMenu(this, view);
            menu.inflate(MenuRes.browser_menu);
            menu.setOnMenuItemClickListener(this::onMenuItem);
            menu.show();
        } else if (tab == null) {
            return;
        } else if (id == ViewIds.url_field) {
            new InputDialog(this, tab, tab.getUrl2()).show();
        } else if (id == ViewIds.page_back) {
            tab.goBack();
        } else if (id == ViewIds.page_forward) {
            tab.goForward();
        } else if (id == ViewIds.page_reload) {
            // The button does what its label from stopPage shows: while isFinished() is true the
            // label is stop_page and a tap stops loading, otherwise it reloads.
            if (tab.isFinished()) {
                tab.stopLoading();
            } else {
                tab.reloadPage();
            }
        }
    }

    private boolean onMenuItem(MenuItem item) {
        HomeWebFragment tab = tabManager.getCurrentTab();
        if (item.getItemId() == ViewIds.menu_new_tab) {
            tabController.openTab(null, true);
        } else if (item.getItemId() == ViewIds.menu_add_bookmark && tab != null && !TextUtils.isEmpty(tab.getUrl2())) {
            Bookmark bookmark = new Bookmark(tab.getUrl2(), tab.getHelperValue());
            boolean saved = BookmarkStore.getInstance().saveIfAbsent(this, bookmark);
            Toast.makeText(this, saved ? ResourceIds.bookmark_added : ResourceIds.bookmark_not_added, Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == ViewIds.menu_bookmarks) {
            BookmarkActivity.start(this);
        }
        // Every item, known or not, is reported as handled.
        return true;
    }

    public TabManager getTabManager() {
        return tabManager;
    }

    public String getCurrentPageUrl() {
        HomeWebFragment tab = tabManager.getCurrentTab();
        // Returns "" rather than null with no tab, so downloadCurrent passes a string to
        // RecordListBuilder.
        return tab == null ? "" : tab.getUrl2();
    }

    // ---- the toolbar and the shown tab ----

    public void notifyFragmentChanged(HomeWebFragment tab) {
        // Only the active tab updates the reload label; changes in other tabs are ignored here.
        if (tab.isActive()) {
            stopPage(tab);
        }
    }

    public void setSearchVisible(boolean visible) {
        urlField.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setStatusBarColor2(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void animateToolbarIn() {
        toolbar.animate().translationY(0).start();
    }

    public void animateToolbarOut() {
        toolbar.animate().translationY(-toolbar.getHeight()).start();
    }

    public void updateUrlField(String url, boolean finished) {
        urlField.setText(url);
    }

    public void tintBackIcon(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void tintForwardIcon(boolean enabled) {
        forwardButton.setEnabled(enabled);
    }

    /** A tab started or finished loading: the reload button stops a loading page. */
    public void stopPage(HomeWebFragment tab) {
        // Events from background tabs are ignored, so the label reflects the shown tab only.
        if (tab == tabManager.getCurrentTab()) {
            reloadButton.setText(tab.isFinished() ? ResourceIds.stop_page : ResourceIds.reload_page);
        }
    }

    /** A tab that keeps leaving the page it was opened for is closed. */
    public void seekToPage(HomeWebFragment tab) {
        tabController.removeTab(tabManager.indexOfTab(tab));
    }

    public void setPageProgress(int progress) {
        progressBar.setProgress(progress);
        // The bar is visible only strictly between 0 and 100, so 0 and 100 both hide it.
        progressBar.setVisibility(progress > 0 && progress < 100 ? View.VISIBLE : View.GONE);
    }

    public void showProgressBar() {
        HomeWebFragment tab = tabManager.getCurrentTab();
        // With no tab, 100 is passed, so the bar hides.
        setPageProgress(tab == null ? 100 : tab.getProgress());
    }

    public void showAdContainer() {
        adContainer.setVisibility(View.VISIBLE);
    }

    public void hideAdContainer() {
        adContainer.setVisibility(View.GONE);
    }

    public void hideBanner() {
        hideAdContainer();
    }

    public void hideTabView() {
        tabContainer.removeAllViews();
    }

    public void setTabView(View view) {
        // A view still inside another parent cannot be added elsewhere; detaching it first avoids
        // the IllegalStateException addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        tabContainer.removeAllViews();
        tabContainer.addView(view);
    }

    /** The number of tabs on the tab button. */
    public void setFavicon(int count) {
        // Shows the count as plain text; for 3 tabs the button reads "3".
        tabCountButton.setText(String.valueOf(count));
    }

    /** A link opened from outside: its site's screen takes it (after the app-open ad, when one loads), else it stays in its tab. */
    public void handleVideoUrl(String url) {
        // resolveUrl runs only when showForWebsite returns false, and the tab reloads only when
        // resolveUrl then returns true.
        if (!AppOpenAdManager2.INSTANCE.showForWebsite(this, url)
                && LinkResolver.getInstance().resolveUrl(this, url, false)) {
            refreshCurrentTab();
        }
    }

    public void refreshCurrentTab() {
        HomeWebFragment tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.reloadPage();
        }
    }

    public void scheduleUiRefresh() {
        // Posting runs the update after the work now on the UI thread, so the address and buttons
        // reflect the tab's state at that point.
        tabContainer.post(() -> {
            HomeWebFragment tab = tabManager.getCurrentTab();
            if (tab != null) {
                updateUrlField(tab.getUrl2(), true);
                tintBackIcon(tab.canGoBack());
                tintForwardIcon(tab.canGoForward());
            }
        });
    }

    public void exitApp() {
        finish();
    }

    public void closeAndExit() {
        // finish leads to onPause, which calls saveTabs after the tabs were cleared here; exitApp
        // finishes without clearing.
        tabManager.clearTabs();
        finish();
    }

    // ---- the tab switcher (VideoListFragment) ----

    private TabListener tabsView() {
        // Null unless the switcher was shown and is still attached, so each forwarder below drops
        // its event while the switcher is closed.
        return tabsView != null && tabsView.isAdded() ? tabsView : null;
    }

    private void hideTabsView() {
        if (tabsView() != null) {
            tabsView.dismissAllowingStateLoss();
        }
    }

    public void onTabSwitched(int index) {
        if (tabsView() != null) {
            // Each forwarder calls the switcher method shown, whatever its own name says.
            tabsView.onTabRemoved(index);
        }
    }

    public void selectTab(int index) {
        if (tabsView() != null) {
            tabsView.onTabChanged(index);
        }
    }

    public void onTabsPaused() {
        if (tabsView() != null) {
            tabsView.onTabsCleared();
        }
    }

    public void resumeTabs() {
        if (tabsView() != null) {
            tabsView.onTabsReset();
        }
    }

    /** Shows the tab at index. */
    public void closeTab(int index) {
        // Selects the tab first, then closes the switcher, so the chosen tab is shown once it is
        // gone.
        tabController.selectTab(index);
        hideTabsView();
    }

    /** Closes the tab at index (a new start page when it was the last). */
    public void goToTab(int index) {
        tabController.removeTab(index);
    }

    public void confirmDelete(int index) {
        // The tab is removed only on the positive button; the negative one has no listener and
        // just closes the dialog.
        new AlertDialog.Builder(this).setMessage(ResourceIds.close_tab_question)
                .setPositiveButton(ResourceIds.dialog_positive, (dialog, which) -> goToTab(index))
                .setNegativeButton(ResourceIds.dialog_negative, null).show();
    }

    /** Closes every tab but the shown one. */
    public void clearTabs() {
        tabController.closeAllTabs();
    }

    /** A new start page tab. */
    public void onCloseAll() {
        tabController.openTab(null, true);
        hideTabsView();
    }

    public void onLayoutEmpty() {
        onCloseAll();
    }

    public void handleBackTab() {
        HomeWebFragment tab = tabManager.getCurrentTab();
        // Steps back in the tab only when it has history; the switcher closes either way.
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
        }
        hideTabsView();
    }

    public void stopPlaybackAndHide() {
        HomeWebFragment tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.stopLoading();
        }
        hideTabsView();
    }

    // ---- media found on the page and its download ----

    /** The media of the shown page, to pick what to download. */
    public void downloadCurrent() {
        ArrayList<Record> records = new ArrayList<>();
        // buildRecords fills the list for the current address; when it stays empty a toast shows
        // and no dialog opens.
        RecordListBuilder.buildRecords(this, getCurrentPageUrl(), records);
        if (records.isEmpty()) {
            Toast.makeText(this, ResourceIds.no_media_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // Closes an earlier notice or media dialog, so at most one of each is open.
        resetDialogs();
        DismissableDialogFragment dialog = DismissableDialogFragment.create(getSupportFragmentManager());
        dialog.setLayoutRes(LayoutIds.dialog_media_list);
        // The list and button are looked up on the root handed to the show listener, once the
        // dialog has shown its layout.
        dialog.setOnShowListener(root -> {
            ListView list = root.findViewById(ViewIds.media_list);
            list.setAdapter(new SelectableRecordAdapter(this, records, dialog, root.findViewById(ViewIds.media_empty)));
            // The callback gets the records, a one-element array holding 0 that it can change in
            // place, and the dialog.
            root.findViewById(ViewIds.media_download).setOnClickListener(v -> PermissionHelper.requestPermissionForActivity(this,
                    new DownloadRetryCallback(this, records, new int[]{0}, dialog)));
        });
        dialog.show();
        // Stored after show, so a later resetDialogs can close it.
        downloadDialog = dialog;
    }

    public boolean hasPendingRecords(ArrayList<Record> records) {
        for (Record record : records) {
            // A record counts when isPinned() is true and getExpanded() is false, the same test
            // downloadWithPermission uses to pick what to start.
            if (record.isPinned() && !record.getExpanded()) {
                return true;
            }
        }
        return false;
    }

    /** Starts the download of each picked record from position on, then tells where the first one goes. */
    public void downloadWithPermission(int position, ArrayList<Record> records, DismissableDialogFragment dialog) {
        Record first = null;
        // Scans from position to the end: with position 2 and five records, indexes 2 to 4 are
        // checked, and first keeps the earliest match.
        for (int i = position; i < records.size(); i++) {
            Record record = records.get(i);
            if (record.isPinned() && !record.getExpanded()) {
                MediaRecordHelper.onRecordStarted(this, record);
                first = first == null ? record : first;
            }
        }
        // The media dialog closes even when nothing started; the record dialog shows only when at
        // least one record did.
        dialog.dismissAllowingStateLoss();
        if (first != null) {
            RecordDialogHelper.INSTANCE.showRecordDialog(this, first);
        }
    }

    /** The parse of the page ended: found media (kind 2) or a running download of it (kind 1), told in a notice. */
    public void showNoticeDialog(int layoutRes, int kind) {
        // Any info dialog and the earlier notice or media dialog close first, so the notice shows
        // alone.
        InfoDialog.getInstance().dismiss();
        resetDialogs();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(layoutRes);
        // Only kind 2 gets a download button, which reopens the media list; other kinds, such as
        // 1, show only OK.
        if (kind == 2) {
            builder.setPositiveButton(ResourceIds.download, (dialog, which) -> downloadCurrent());
        }
        noticeDialog = builder.setNegativeButton(ResourceIds.ok, null).show();
    }

    public void resetDialogs() {
        // Each reference is set to null after dismissing, so a second call does nothing.
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (downloadDialog != null) {
            downloadDialog.dismissAllowingStateLoss();
            downloadDialog = null;
        }
    }
}
