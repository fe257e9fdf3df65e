/*
 * Shows one media item on the player screen and lets the user copy its text or tags, share or
 * repost its file, open its source, or start its download again. initFromIntent reads the
 * DownloadItem from the intent, registers for EventBus events and calls updateActionVisibility,
 * which sets up the action views from the item's source type, URL and file; onClick then handles
 * taps on those views. The activity places itself in ActivityRegistry while alive and clears it in
 * onDestroy. onResume and onWindowFocusChanged share static ad and clipboard state kept on
 * PlayerApp.appOpenManager and BaseActivity3.pendingAction.
 */
package videoplayer.videodownloader.downloader.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adlib.sdk.core.model.NativeAd;
import adlib.sdk.loader.NativeAdUtil;
import lib.common.base.hint.LinkHintHelper;
import lib.common.base.network.ConnectionChecker;
import videoplayer.videodownloader.downloader.PlayerApp;
import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.ads.AdManager3;
import videoplayer.videodownloader.downloader.download.check.LiveVideoChecker;
import videoplayer.videodownloader.downloader.download.event.DownloadEvent;
import videoplayer.videodownloader.downloader.event.FinishEvent;
import videoplayer.videodownloader.downloader.helper.AdHelper;
import videoplayer.videodownloader.downloader.link.InterstitialHelper;
import videoplayer.videodownloader.downloader.link.LinkOpener;
import videoplayer.videodownloader.downloader.model.AppState;
import videoplayer.videodownloader.downloader.model.BaseMediaInfo;
import videoplayer.videodownloader.downloader.model.DownloadItem;
import videoplayer.videodownloader.downloader.tools.ActivityRegistry;
import videoplayer.videodownloader.downloader.tools.MediaScanner;
import videoplayer.videodownloader.downloader.tools.ViewClickBinder;
import videoplayer.videodownloader.downloader.util.ListLoader;
import videoplayer.videodownloader.downloader.util.NetworkUtil;
import videoplayer.videodownloader.downloader.util.PrefsHelper;
import videoplayer.videodownloader.downloader.util.ToastUtil;
import videoplayer.videodownloader.downloader.util.UrlUtil;

public class VideoPlayerActivity extends BasePlayerActivity implements View.OnClickListener {
    /**
     * Item on screen, set only in initFromIntent; updateActionVisibility and onClick dereference
     * it, which holds because initFromIntent finishes early when it is null.
     */
    public DownloadItem fileInfo;
    /**
     * Static flag that finish sets when the closed item has source type 30; nothing in this class
     * resets it.
     */
    public static boolean whatsAppItemClosed = false;

    /**
     * Source-type rules run first and the URL rule runs after them and can undo them: a source
     * type 30 item with a local path whose file exists gets share and repost hidden, then made
     * VISIBLE again by the else branch below.
     */
    private void updateActionVisibility() {
        if (TextUtils.isEmpty(this.fileInfo.getText())) {
            findViewById(R.id.action_copy_all).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(this.fileInfo.getTags())) {
            findViewById(R.id.action_copy_tags).setVisibility(View.GONE);
        }

        if (this.fileInfo.getSourceType() == 21) {
            findViewById(R.id.action_locate).setVisibility(View.GONE);
        } else if (this.fileInfo.getSourceType() == 30) {
            findViewById(R.id.action_locate).setVisibility(View.GONE);
            findViewById(R.id.action_repost).setVisibility(View.GONE);
            findViewById(R.id.action_share).setVisibility(View.GONE);
        } else if (this.fileInfo.getSourceType() == 13) {
            findViewById(R.id.action_repost).setVisibility(View.GONE);
        }

        // Any URL containing "http" counts as remote and loses the download button; otherwise
        // locate is hidden and the remaining actions depend on whether the file at getFilePath
        // exists.
        if (fileInfo.getUrl().contains("http")) {
            findViewById(R.id.iv_download).setVisibility(View.GONE);
        } else {
            findViewById(R.id.action_locate).setVisibility(View.GONE);
            if (!new File(fileInfo.getFilePath()).exists()) {
                findViewById(R.id.action_share).setVisibility(View.GONE);
                findViewById(R.id.action_repost).setVisibility(View.GONE);
                findViewById(R.id.iv_download).setVisibility(View.VISIBLE);
                // The button is hidden first so it cannot be tapped again. The item is then
                // scanned, and AppState.isDownloading decides whether the URL is only queued or a
                // new download is started.
                ViewClickBinder.bind(view -> {
                    findViewById(R.id.iv_download).setVisibility(View.GONE);
                    MediaScanner.getInstance().scan(this, fileInfo);
                    if (AppState.isDownloading) {
                        // Only one queued URL is kept, so a second tap during a download
                        // overwrites the first queued URL.
                        AppState.queuedUrl = fileInfo.getUrl();
                        ToastUtil.showNotice(this, getString(R.string.task_is_downloading), 0);
                    } else {
                        // Setting the flag before startDownload makes any later tap, on this
                        // screen or another, take the queue branch above.
                        AppState.isDownloading = true;
                        AppState.currentUrl = fileInfo.getUrl();
                        PrefsHelper.getInstance(VideoPlayerActivity.this).putString("CURRENT_CHECK_URL", fileInfo.getUrl());
                        BaseMediaInfo mediaInfo = NetworkUtil.toVideoInfo(fileInfo);
                        NetworkUtil.startDownload(this, mediaInfo);
                        EventBus.getDefault().post(new DownloadEvent(mediaInfo, 1, fileInfo.getSourceId()));
                    }
                }, findViewById(R.id.iv_download));
            } else {
                findViewById(R.id.action_share).setVisibility(View.VISIBLE);
                findViewById(R.id.action_repost).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_download).setVisibility(View.GONE);
            }
        }

        // Listeners are set on every action, hidden ones included; a view set to GONE cannot be
        // tapped, so its handler is never reached.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.action_copy_all).setOnClickListener(this);
        findViewById(R.id.action_copy_tags).setOnClickListener(this);
        findViewById(R.id.action_repost).setOnClickListener(this);
        findViewById(R.id.action_locate).setOnClickListener(this);
        findViewById(R.id.action_share).setOnClickListener(this);
    }

    /**
     * Matches by URL with TextUtils.equals, so a null item or a different URL changes nothing; on
     * a match the screen takes the same state as an item whose local file exists.
     */
    public void refreshIfSameUrl(DownloadItem downloadItem) {
        if (downloadItem != null && TextUtils.equals(downloadItem.getUrl(), this.fileInfo.getUrl())) {
            findViewById(R.id.action_share).setVisibility(View.VISIBLE);
            findViewById(R.id.action_repost).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_download).setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, after super.finish; onResume acts only on value 1, so this value
        // skips the interstitial there.
        BaseActivity3.pendingAction = 2;
        if(this.fileInfo !=null && this.fileInfo.getSourceType() == 30) {
            whatsAppItemClosed = true;
        }
    }

    @Override
    protected void bindFinishCallback() {
        // Routes the base class's finish callback through the override above, so its flag updates
        // run on that path too.
        finishCallback = this::finish;
    }

    @Override
    public void initFromIntent() {
        getIntent().getBooleanExtra("isFromMulti", false);
        // Without a "fileInfo" extra the activity closes before it registers for events or touches
        // any view.
        this.fileInfo = (DownloadItem) getIntent().getSerializableExtra("fileInfo");
        if (this.fileInfo == null) {
            finish();
            return;
        }
        // EventBus throws if a subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (this.fileInfo !=null && this.fileInfo.getSourceType() == 13) {
            findViewById(R.id.audio_bg).setVisibility(View.VISIBLE);
        }
        updateActionVisibility();

        ActivityRegistry.getInstance().setActivity(this);
        // Native ads are prepared from two items loaded by ListLoader, and only when none are
        // loaded yet.
        if (!AdManager3.getInstance().isNativeLoaded(this)) {
            ArrayList<NativeAd> nativeBeans = NativeAdUtil.prepareAds(this, ListLoader.loadItems(this, 2),
                    false);
            AdManager3.getInstance().loadNative(this, nativeBeans);
        }
    }

    @Override
    public void setNavigationBarColor2() {
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
    }

    /**
     * The back button finishes the activity. Both copy cases break out of the switch to the shared
     * clipboard step at its end, and every other case returns inside it. Copy-all returns without
     * copying when the text is empty; copy-tags copies getTags as it is.
     */
    public void onClick(View view) {
        String text;
        int id = view.getId();
        if (id != R.id.iv_back) {
            switch (id) {
                case R.id.action_copy_all:
                    if (!TextUtils.isEmpty(fileInfo.getText())) {
                        text = fileInfo.getText();
                    } else {
                        return;
                    }
                    break;
                case R.id.action_copy_tags:
                    text = fileInfo.getTags();
                    break;
                case R.id.action_locate:
                    // Below source type 10 the link opens in a browser, with a profile URL built
                    // from the username replacing the item URL when LiveVideoChecker reports it
                    // live; all other types use openInApp.
                    if (fileInfo.getSourceType() < 10) {
                        UrlUtil.openInBrowser(this, LiveVideoChecker.isLive(this, fileInfo.getUrl()) ? "https://www.instagram.com/" + fileInfo.getUsername() : fileInfo.getUrl());
                    } else {
                        UrlUtil.openInApp(this, fileInfo.getUrl());
                    }
                    return;
                case R.id.action_repost:
                    // A new item carries only the text, the file path and source type 1, so the
                    // shared copy takes none of the original's other fields.
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.setText(fileInfo.getText());
                    downloadItem.setSourceType(1);
                    downloadItem.setFilePath(fileInfo.getFilePath());
                    // Choose the app to repost to from the item's source type range
                    String packageName = null;
                    // Example: source type 13 fails the first test and passes the second, so the
                    // Facebook package is chosen; 25 picks WhatsApp; 31 or above leaves
                    // packageName null.
                    if (fileInfo.getSourceType() < 10) {
                        packageName = "com.instagram.android";
                    } else if (fileInfo.getSourceType() < 20) {
                        packageName = "com.facebook.katana";
                    } else if (fileInfo.getSourceType() < 31) {
                        packageName = "com.whatsapp";
                    }
                    UrlUtil.share(this, downloadItem, true, packageName);
                    return;
                case R.id.action_share:
                    DownloadItem downloadItem2 = new DownloadItem();
                    downloadItem2.setText(fileInfo.getText());
                    downloadItem2.setSourceType(1);
                    downloadItem2.setFilePath(fileInfo.getFilePath());
                    // Same copy as repost, but passed with false and no target package.
                    UrlUtil.share(this, downloadItem2, false, null);
                    return;
                default:
                    return;
            }
            // Both copy actions put their text on the clipboard under the label "hashTag".
            UrlUtil.copyToClipboard(this, "hashTag", text);
            ToastUtil.show(this, getString(R.string.content_copied_to_clipboard), 0);
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors from unregistering or clearing the registry are caught and printed so destruction
        // still completes.
        try {
            EventBus.getDefault().unregister(this);
            ActivityRegistry.getInstance().setActivity((VideoPlayerActivity) null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent finishEvent) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean showResult = false;
        // When pendingAction is 1, the interstitial is tried unless the user is ad-free, and the
        // flag is reset to 0 whether or not an ad showed.
        if (BaseActivity3.pendingAction == 1) {
            if (!AdHelper.isAdFree(this)) {
                showResult = InterstitialHelper.show(this, false);
            }
            BaseActivity3.pendingAction = 0;
        }

        // The app-open ad is tried only when no interstitial showed and startTime was set less
        // than 800 ms ago with no ad loading; a startTime 1000 ms old skips it.
        if (!showResult && PlayerApp.appOpenManager.startTime > 0 && System.currentTimeMillis() - PlayerApp.appOpenManager.startTime < 800 && !PlayerApp.appOpenManager.isAdLoading) {
            PlayerApp.appOpenManager.showAdIfNeeded(this);
        }
        // Resetting on every resume limits the 800 ms window to the first resume after startTime
        // is set.
        PlayerApp.appOpenManager.startTime = 0;
    }

    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Runs only when focus is gained, appStarted is set and a connection exists; an empty
        // clipboard does nothing.
        if (z && PlayerApp.appOpenManager.appStarted && ConnectionChecker.getInstance(this).isConnected()) {
            String clipboardText = UrlUtil.getClipboardText(this);
            if (TextUtils.isEmpty(clipboardText)) {
                return;
            }
            if (!clipboardText.contains("http")) {
                // The hint path leaves appStarted set, so the hint can show again on the next
                // focus gain.
                LinkHintHelper.showHint(this);
                return;
            }
            LinkOpener.getInstance().openLink(this, clipboardText, false);
            // Cleared only after a link is opened, so clipboard links are handled once until
            // appStarted is set again.
            PlayerApp.appOpenManager.appStarted = false;
        }
    }
}
