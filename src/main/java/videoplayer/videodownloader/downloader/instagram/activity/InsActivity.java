package videoplayer.videodownloader.downloader.instagram.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cache.core.base.SessionCache;

import parse.core.lib.data.LogUtil;
import parse.core.lib.data.ParseResult;
import parse.core.lib.data.ParseTask;
import parse.core.lib.engine.ParseEngine;
import parse.core.lib.listener.ParseCallback;
import parse.core.lib.listener.ParseListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.activity.BaseActivity2;
import videoplayer.videodownloader.downloader.activity.TipsActivity;
import videoplayer.videodownloader.downloader.f.ListenerRegistry;
import videoplayer.videodownloader.downloader.f.NetworkUtil;
import videoplayer.videodownloader.downloader.f.PrefsHelper;
import videoplayer.videodownloader.downloader.f.PrefsHelper2;
import videoplayer.videodownloader.downloader.f.ToastUtil;
import videoplayer.videodownloader.downloader.f.UrlUtil;
import videoplayer.videodownloader.downloader.g.AppState;
import videoplayer.videodownloader.downloader.g.VideoInfo;
import videoplayer.videodownloader.downloader.m.b.DownloadCallback;
import videoplayer.videodownloader.downloader.m.b.DownloadManager;
import videoplayer.videodownloader.downloader.m.e.LogoutEvent;
import videoplayer.videodownloader.downloader.m.e.NoNetworkEvent;
import videoplayer.videodownloader.downloader.m.e.ParseResultEvent;
import videoplayer.videodownloader.downloader.m.f.DownloadPresenter;
import videoplayer.videodownloader.downloader.m.g.LoginManager;
import videoplayer.videodownloader.downloader.m.h.DownloadStarter;
import videoplayer.videodownloader.downloader.m.h.ProfileLinkChecker;
import videoplayer.videodownloader.downloader.m.i.LiveVideoChecker;
import videoplayer.videodownloader.downloader.n.LogoutCallback;
import videoplayer.videodownloader.downloader.q.o.ConfirmDialog;

/**
 * Main Instagram screen. It registers as a ParseListener with DownloadManager in onCreate and
 * detaches again in onDestroy.
 */
public class InsActivity extends BaseActivity2 implements ParseListener {

    private void startDownload(String url) {
        LogUtil.log(this, "startDownload: " + url);
        // Without a connection only a NoNetworkEvent is raised; the loading state is never shown
        // and no download starts.
        if (!NetworkUtil.isConnected(this)) {
            EventBus.getDefault().post(new NoNetworkEvent());
            return;
        }
        showLoading();
        new DownloadStarter().start(this, url);
    }

    /**
     * Runs in three stages, each of which can stop the flow: the ParseEngine sample check, the
     * Instagram URL check and the profile-link check.
     */
    private synchronized void startCheckedDownload(String url, int parseCode) {
        String no_check_start;
        // A failed sample check is only logged, so the user sees no message.
        if (!ParseEngine.getInstance((Context) this).sampleCheck(url)) {
            LogUtil.log(this, "no_check_start : sampleCheck failed");
            return;
        }
        if (UrlUtil.isInstagramUrl(this, url)) {
            if (!ProfileLinkChecker.isProfileLink(url)) {
                ParseTask task = new ParseTask();
                task.setCreateTime(System.currentTimeMillis());
                task.setParseCode(parseCode);
                task.setUrl(url);
                ParseEngine engine = ParseEngine.getInstance((Context) this);
                // The callback is set before parse so that the result of this task reaches
                // DownloadCallback.
                engine.setCallback(new DownloadCallback());
                engine.parse(task, DownloadManager.getInstance((Context) this).getConfig());
                return;
            }
            // Profile links and non-Instagram URLs show a toast and are logged, and no ParseTask
            // is created.
            ToastUtil.show(this, getString(R.string.copied_profile_link), 0);
            no_check_start = getString(R.string.copied_profile_link);
        } else {
            ToastUtil.show(getApplicationContext(), getString(R.string.only_download_from_instagram), 0);
            no_check_start = getString(R.string.only_download_from_instagram);
        }
        LogUtil.log(this, "no_check_start : " + no_check_start);
    }

    @Override
    public void startParse(String str, int i) {
        startCheckedDownload(str, i);
    }

    @Override
    public void onParseResult(ParseResult result) {
        String url = result.getUrl();
        // Live videos are rejected before parseStarted or any download state is touched.
        if (LiveVideoChecker.isLive(url)) {
            presenter.showError(url, getString(R.string.cannot_download_live_videos));
            return;
        }
        AppState.parseStarted = true;
        result.getUrl();
        presenter.onUrlParsed(url);
        startDownload(url);
        // The URL is saved under CURRENT_CHECK_URL only after the download has been started.
        PrefsHelper.get(this).putString("CURRENT_CHECK_URL", url);
    }

    @Override
    protected boolean isLoggedIn() {
        return LoginManager.isLoggedIn(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DownloadManager.getInstance((Context) this).addListener((ParseListener) this);
        // first launch shows the usage tips once
        if (!PrefsHelper2.get(this).isTipsShown()) {
            Intent intent = new Intent(this, TipsActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            // The flag is saved right after the tips open, so they are not shown again even if the
            // user leaves them early.
            PrefsHelper2.get(this).setTipsShown(true);
            PrefsHelper2.get(this).save(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaches from ParseEngine, DownloadManager and ListenerRegistry and clears the session
        // cache.
        ParseEngine.getInstance((Context) this).removeListener((ParseCallback) this);
        DownloadManager.getInstance((Context) this).removeListener(this);
        SessionCache.get((Context) this).clear();
        ListenerRegistry.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent logoutEvent) {
        // 8 is View.GONE, so the logout view is hidden before the session ends.
        this.logoutView.setVisibility(8);
        LoginManager.logout(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParseResultEvent parseResultEvent) {
        int status = parseResultEvent.getStatus();
        // Status 2 reports a failure. Status 1 is acted on only with a non-empty downloadUrl, and
        // every other case is ignored.
        if (status != 1) {
            if (status == 2) {
                onParseFailed();
            }
        } else {
            VideoInfo videoInfo = parseResultEvent.getVideoInfo();
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.downloadUrl)) {
                handleVideoInfo(videoInfo);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login state is read again each time the screen returns to the foreground.
        if (presenter.isActive()) {
            ((DownloadPresenter) presenter).setLoggedIn(isLoggedIn());
        }
    }

    @Override
    public void confirmLogout(final LogoutCallback logoutCallback) {
        // When logged out, no dialog appears and the callback is never called.
        if (isLoggedIn()) {
            ConfirmDialog.show(this, getString(R.string.ins_btn_yes), getString(R.string.ins_btn_no), getString(R.string.login_out_for_sure), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // The LogoutEvent is raised before the caller's callback runs. Cancelling does
                    // nothing.
                    EventBus.getDefault().post(new LogoutEvent());
                    LogoutCallback callback = logoutCallback;
                    if (callback != null) {
                        callback.onLogout();
                    }
                }

                @Override
                public void cancel() {
                }
            });
        }
    }
}
