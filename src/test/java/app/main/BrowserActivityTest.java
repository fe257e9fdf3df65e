/*
 * Drives the browser screen end to end under Robolectric, with a local TestFileServer serving
 * pages and media. Each test starts MainActivity through start, which waits for the background tab
 * restore before returning. The test then works through views, popup menu items, dialogs and the
 * WebView client callbacks the engine would make. It checks loaded URLs, tab counts, started
 * intents, toasts and files written. Main-looper work is run explicitly by idle, and waitFor polls
 * background work for about five seconds; activity is set by start and read by tab, menu and
 * typeInAddressBox, so start must run first.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import android.supprot.design.widgit.vo.Record;
import app.actions.DownloadActions;
import app.dialog.DismissableDialogFragment;
import app.download.VideoInfo;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.settings.DownloadManager;
import app.settings.DownloadUtils;
import app.settings.VideoInfoFactory;
import app.webcache.WebCacheClient;
import prefs.SettingsPrefs;
import videoplayer.videodownloader.downloader.R;
import app.util2.FileUtils;
import app.util2.RecordListBuilder;
import history.HistoryRepository;
import support.TestFileServer;
import videoplayer.videodownloader.downloader.activity.MainActivity;
import videoplayer.videodownloader.downloader.old.activity.BookmarkActivity;
import videoplayer.videodownloader.downloader.old.activity.DownloadActivity;
import videoplayer.videodownloader.downloader.view.HomeWebFragment;

/** The browser's jobs, driven through its views; the tests play the WebView engine's part (the clients' callbacks). */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * Each test instance gets its own server, and the After method stops it.
     */
    private final TestFileServer server = newServer();
    private BrowserActivity activity;

    /**
     * Turns the constructor's checked exception into an unchecked one so the field can be
     * initialised inline.
     */
    private static TestFileServer newServer() {
        try {
            return new TestFileServer();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private BrowserActivity start(Intent intent) {
        // MainActivity is built and stored as a BrowserActivity, which compiles only because
        // MainActivity extends it.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // the tabs are restored on a background thread, then added on the main looper
        for (int i = 0; i < 100 && tab() == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (suggestions, downloads) run, then the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so a true one returns at once; after about 5
        // s the loop returns without error and the caller's assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private HomeWebFragment tab() {
        return activity.getTabManager().getCurrentTab();
    }

    private String loaded(HomeWebFragment tab) {
        return shadowOf(tab.getWebView()).getLastLoadedUrl();
    }

    /**
     * Opens the popup from the menu button and calls its click listener with the item found by id,
     * as a tap on that row would.
     */
    private void menu(int itemId) {
        activity.findViewById(ViewIds.menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /**
     * Tapping the URL field opens the input dialog; the text is only set, not submitted, so
     * callers press action_ok or watch the suggestions list.
     */
    private EditText typeInAddressBox(String text) {
        activity.findViewById(ViewIds.url_field).performClick();
        idle();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.browser_input_field);
        input.setText(text);
        return input;
    }

    /**
     * A minimal GET request for shouldInterceptRequest: no headers, not for the main frame, no
     * redirect and no gesture.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void addressBoxLoadsAUrlAndSendsASearchToTheTemplate() {
        start(null);
        // server.add registers a path served with that many bytes and returns its full URL.
        String page = server.add("/page.html", 10);
        typeInAddressBox(page);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_ok).performClick();
        idle();
        assertEquals(page, loaded(tab()));

        typeInAddressBox("funny cats");
        ShadowDialog.getLatestDialog().findViewById(R.id.action_ok).performClick();
        idle();
        // the query's place in the template is a hidden string (""): the query goes in front of the template
        assertEquals("funny+cats" + BrowserActivity.baseUrl, loaded(tab()));
    }

    @Test
    public void secondTabOpensSwitchesAndCloses() {
        start(null);
        HomeWebFragment first = tab();
        menu(ViewIds.menu_new_tab);
        // The menu item adds a tab and makes it current; the tab count button shows the count as
        // text.
        assertEquals(2, activity.getTabManager().tabCount());
        HomeWebFragment second = tab();
        assertNotSame(first, second);
        assertEquals("2", ((android.widget.TextView) activity.findViewById(ViewIds.tab_count_button)).getText().toString());

        activity.closeTab(0); // the tab switcher's pick
        assertSame(first, tab());

        activity.goToTab(1); // the switcher's close
        assertEquals(1, activity.getTabManager().tabCount());
        // After one of the two tabs is removed, the first tab is still the current one.
        assertSame(first, tab());
    }

    @Test
    public void workQueuedBeforeTheTabsAreRestoredRunsOnce() throws InterruptedException {
        start(null);
        TabManager tabs = activity.getTabManager();
        int[] runs = {0};
        tabs.handleIntent(activity, null);
        // The task is queued right after handleIntent starts a restore; a single run once a tab
        // appears shows it was run when the tabs were ready.
        tabs.runWhenReady(() -> runs[0]++);
        waitFor(() -> tab() != null);
        assertEquals(1, runs[0]);

        tabs.handleIntent(activity, null); // the tabs restored again
        waitFor(() -> tab() != null);
        // A second restore does not replay the task that already ran.
        assertEquals(1, runs[0]);
    }

    @Test
    public void downloadsButtonOpensTheDownloadsScreenOverTheBrowser() {
        start(null);
        activity.findViewById(ViewIds.downloads_button).performClick();
        // getNextStartedActivity returns the intent the button fired.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        // as the downloads screen returns to the browser: the one screen brought back to the front
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAndForwardMoveThroughTheTabsHistory() {
        start(null);
        HomeWebFragment tab = tab();
        tab.loadUrl(server.url("/a.html"));
        tab.loadUrl(server.url("/b.html"));
        activity.findViewById(ViewIds.page_back).performClick();
        idle();
        // the tab goes back only from a url that does not start with a hidden prefix (""), which none does
        assertEquals(0, shadowOf(tab.getWebView()).getGoBackInvocations());
        shadowOf(tab.getWebView()).pushEntryToHistory(server.url("/a.html")); // the engine's history of the two pages
        shadowOf(tab.getWebView()).pushEntryToHistory(server.url("/b.html"));
        // goBack on the shadow moves back through the pushed history, so the forward button has an
        // entry to go to; the count of 1 shows it called goForward once.
        tab.getWebView().goBack(); // a page's own history.back()
        activity.findViewById(ViewIds.page_forward).performClick();
        assertEquals(1, shadowOf(tab.getWebView()).getGoForwardInvocations());
    }

    @Test
    public void mediaRequestsOfAPageLeaveTheMediaListEmpty() {
        start(null);
        HomeWebFragment tab = tab();
        String page = server.add("/page.html", 10);
        // A playlist with one 4-second segment is served so the m3u8 request has content to parse.
        server.files.put("/v/index.m3u8", "#EXTM3U\n#EXTINF:4.0,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes());
        String video = server.add("/v/clip.mp4", 2000);
        tab.loadUrl(page);
        WebViewClient client = shadowOf(tab.getWebView()).getWebViewClient();
        WebView view = tab.getWebView();
        // The callbacks are called in the engine's order: page start, a resource load, two
        // intercepted requests, then page finish.
        client.onPageStarted(view, page, null);
        client.onLoadResource(view, video);
        // Null means the engine loads the request itself; the client only observes these media
        // requests.
        assertNull(client.shouldInterceptRequest(view, request(video)));
        assertNull(client.shouldInterceptRequest(view, request(server.url("/v/index.m3u8"))));
        client.onPageFinished(view, page);
        idle();

        ArrayList<Record> records = new ArrayList<>();
        // buildRecords fills the list with the media recorded for the page URL.
        RecordListBuilder.buildRecords(activity, page, records);
        // every url "contains" the hidden playlist marker (""): each request goes to the playlist parser, whose
        // header named "" the HTTP client refuses, so nothing is found
        assertTrue(records.isEmpty());
        // With an empty media list the download button shows the no_media_found toast instead of a
        // dialog.
        activity.findViewById(ViewIds.download_button).performClick();
        idle();
        assertEquals(activity.getString(ResourceIds.no_media_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaListPutsTheFoundQualitiesFirstThenTheOtherMediaBySize() {
        start(null);
        String page = server.add("/page.html", 10);
        // plain is an ordinary media entry; hd and sd are built with heights 720 and 360.
        VideoInfo plain = VideoInfoFactory.create(server.url("/v/plain.mp4"), page, 3, "video/mp4", "plain");
        VideoInfo hd = DownloadUtils.buildHttpTask(server.url("/v/720.mp4"), page, "hd", 720, 0, "");
        VideoInfo sd = DownloadUtils.buildHttpTask(server.url("/v/360.mp4"), page, "sd", 360, 0, "");
        // the sizes the size probe found
        plain.setTimestamp(2000);
        hd.setTimestamp(1000);
        sd.setTimestamp(3000);
        // replaceTasks sets these three as the media found for the page.
        DownloadManager.getInstance().replaceTasks(activity, page, Arrays.asList(plain, hd, sd));

        ArrayList<Record> records = new ArrayList<>();
        RecordListBuilder.buildRecords(activity, page, records);
        assertEquals(3, records.size());
        // hd and sd come first although hd's size (1000) is below both plain's (2000) and sd's
        // (3000), so size decides only the order of the other media.
        assertEquals(hd.getJson(), records.get(0).getUrl());
        assertEquals(sd.getJson(), records.get(1).getUrl());
        assertEquals(plain.getJson(), records.get(2).getUrl());
    }

    @Test
    public void longPressedImageJoinsTheMediaListAndItsDownloadAsksForPermission() throws Exception {
        start(null);
        HomeWebFragment tab = tab();
        String page = server.add("/page.html", 10);
        String image = server.add("/img/photo.jpg", 5000);
        tab.loadUrl(page);
        // Item 1 of the image's long-press menu adds the image to the media list, which opens as a
        // dialog.
        AlertDialog actions = DownloadActions.showImageActions(activity, image, image, tab.getWebView());
        shadowOf(actions.getListView()).performItemClick(1);
        idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The single entry is the long-pressed image.
        assertEquals(1, ((ListView) root.findViewById(ViewIds.media_list)).getCount());
        root.findViewById(ViewIds.media_download).performClick();
        idle();
        // the storage permission's name is hidden (""): the request is refused before the engine is reached
        Thread.sleep(300);
        idle();
        // find searches external storage for a 5000-byte file, the image's served size; null means
        // no download wrote it.
        assertNull(find(Environment.getExternalStorageDirectory(), 5000));

        // on Android 10-12 no permission is asked for (FeatureChecker): there the grant's callback starts the picked download at once
        ArrayList<Record> picked = new ArrayList<>();
        RecordListBuilder.buildRecords(activity, page, picked);
        // The first record is marked with setPinned and handed, with index 0, to the callback a
        // permission grant would run.
        picked.get(0).setPinned(true);
        new DownloadRetryCallback(activity, picked, new int[]{0}, (DismissableDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DismissableDialogFragment")).onGranted();
        File folder = new File(FileUtils.getStorageDir(activity));
        // Waits for a file of the image's 5000 bytes to appear anywhere under the app's storage
        // folder.
        waitFor(() -> find(folder, 5000) != null);
        // named by the download hooks' resolveFileName (the time; its hidden prefix and extension are ""), not by its MIME type
        assertTrue(find(folder, 5000).getName().matches("[0-9]+"));
        View told = ShadowDialog.getLatestDialog().findViewById(R.id.tv_record_name);
        // The status text is the first child of the row that holds the record name, and it must
        // read downloadStarted.
        assertEquals(activity.getString(ResourceIds.downloadStarted), ((TextView) ((ViewGroup) told.getParent()).getChildAt(0)).getText().toString());
    }

    /**
     * Walks dir depth-first and returns the first file of exactly size bytes; a null dir, or one
     * whose listFiles returns null, yields null.
     */
    private static File find(File dir, long size) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            File hit = f.isDirectory() ? find(f, size) : f.length() == size ? f : null;
            if (hit != null) return hit;
        }
        return null;
    }

    @Test
    public void longPressedLinkOffersItsActions() {
        start(null);
        String link = server.url("/other.html");
        AlertDialog actions = DownloadActions.showLinkActions(activity, link);
        // A link offers three actions; position 0 opens it in a new tab.
        assertEquals(3, actions.getListView().getCount());
        shadowOf(actions.getListView()).performItemClick(0); // open in a new tab
        idle();
        assertEquals(2, activity.getTabManager().tabCount());
        // the new tab keeps the link as its tag and loads the hidden start page ("")
        assertEquals(link, tab().getWebView().getTag());
        assertEquals("", loaded(tab()));
    }

    @Test
    public void bookmarkFromTheMenuAndBookmarkActivity() {
        start(null);
        String page = server.add("/page.html", 10);
        tab().loadUrl(page);
        // The menu item adds the current page as a bookmark.
        menu(ViewIds.menu_add_bookmark);
        // the bookmarks table's name is hidden (""): the insert fails
        assertEquals(activity.getString(ResourceIds.bookmark_not_added), ShadowToast.getTextOfLatestToast());
        menu(ViewIds.menu_bookmarks);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed into a real BookmarkActivity; with nothing saved, its
        // list is empty.
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class, started).setup().get();
        idle();
        assertEquals(0, ((ListView) bookmarks.findViewById(ViewIds.bookmark_list)).getCount());
    }

    @Test
    public void suggestionsListShowsAHistoryMatch() throws Exception {
        start(null);
        // A history entry whose title matches the typed prefix "recip".
        HistoryRepository.getInstance().add(activity, server.url("/recipes.html"), "Recipes");
        typeInAddressBox("recip");
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.browser_suggestions_list);
        // The suggestions list is filled in the background, so the test polls until a row appears.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the history entry's title, not its URL.
        assertEquals("Recipes", ((android.widget.TextView) row.findViewById(R.id.querystring)).getText().toString());
    }

    @Test
    public void blockedHostWithAdBlockingOn() throws Exception {
        SettingsPrefs.setPasscodeEnabled(org.robolectric.RuntimeEnvironment.getApplication(), true); // the ad-blocking switch
        // interceptor is a static field that outlives a single test, so it is cleared before the
        // screen is built.
        WebCacheClient.interceptor = null;
        start(null);
        HomeWebFragment tab = tab();
        String page = server.add("/page.html", 10);
        tab.loadUrl(page);
        WebViewClient client = shadowOf(tab.getWebView()).getWebViewClient();
        // A resource load on the page, then a 300 ms pause for the background work it may start
        // before requests are checked.
        client.onLoadResource(tab.getWebView(), page);
        Thread.sleep(300);
        android.webkit.WebResourceResponse blocked = client.shouldInterceptRequest(tab.getWebView(), request("https://doubleclick.net/ad.js"));
        // read returning -1 means the response stream is empty: the request was answered with no
        // content.
        assertEquals(-1, blocked.getData().read());
        // with ad blocking on, a remote flag's hidden prefix and marker ("") match every url: all are answered empty
        assertEquals(-1, client.shouldInterceptRequest(tab.getWebView(), request(server.url("/page.js"))).getData().read());
    }
}
