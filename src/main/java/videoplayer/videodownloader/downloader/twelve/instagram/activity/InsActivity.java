package videoplayer.videodownloader.downloader.twelve.instagram.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.callback.SuccessCallback;
import app.dialogs.ConfirmDialogs;
import app.download.support.MediaRecordHelper;
import app.download.util.AppSettings;
import app.download.util.PrefsStore;
import app.events.RefreshEvent;
import app.ids.CipherStrings;
import app.ids.ResourceIds;
import app.instagram.InstagramDownloader;
import app.login.LoginHelper;
import app.model3.AppState;
import app.tabbed.TabbedBaseActivity;
import app.zaldato.InsHistoryFragment;

import launch.LaunchHook;
import monitor.ScreenMonitor;

import videoplayer.videodownloader.downloader.twelve.activity.TipsActivity;

/**
 * The image site's paste-a-link screen (TabbedBaseActivity: InsHistoryFragment, then the results).
 * A link is read by InstagramDownloader in the background; its result comes back as events
 * (DownloadCommandEvent to the input tab, ResetEvent to drop the progress dialog). The badge is the
 * sign-out of a signed-in user.
 */
public class InsActivity extends TabbedBaseActivity {

    public static void start(Context context, boolean open) {
        Intent intent = new Intent(context, InsActivity.class);
        intent.putExtra(CipherStrings.decrypt("", ""), open);
        context.startActivity(intent);
    }

    private void startDownload(String url) {
        showFirstPage();
        new InstagramDownloader().handleUrl(this, url);
    }

    @Override
    public void openUrl(String url, int loadIndex) {
        AppState.running = true;
        AppState.lastMessage = url;
        AppState.lastVersion = url;
        firstFragment.showUrlDelayed(url);
        startDownload(url);
        // The URL is saved only after the download has been started.
        PrefsStore.getInstance(this).putString(CipherStrings.decrypt("", ""), url);
    }

    /** A signed-in user's post page: read in the app's browser, which detects its media. */
    public void loadInstagramPage(String url) {
        AppState.running = false;
        AppState.lastMessage = null;
        hideProgress();
        MediaRecordHelper.openInMainActivity(this, url);
    }

    @Override
    protected boolean isPromoEnabled() {
        return LoginHelper.isLoggedIn();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LaunchHook.apply(this);
        ScreenMonitor.apply(this);
        // first launch shows the usage tips once
        if (!AppSettings.getInstance(this).isNotifyEnabled() && !openMainOnFinish) {
            Intent intent = new Intent(this, TipsActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            // The flag is saved right after the tips open, so they are not shown again even if the
            // user leaves them early.
            AppSettings.getInstance(this).setNotifyEnabled(true);
            AppSettings.getInstance(this).save(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent refreshEvent) {
        // The sign-out badge is hidden as the session ends.
        this.badgeIcon.setVisibility(View.GONE);
        LoginHelper.logout(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login state is read again each time the screen returns to the foreground.
        if (firstFragment.isAdded() && firstFragment.getView() != null) {
            ((InsHistoryFragment) firstFragment).setLoggedIn(isPromoEnabled());
        }
    }

    @Override
    public void runAfterAd(final SuccessCallback callback) {
        // When logged out, no dialog appears and the callback is never called.
        if (isPromoEnabled()) {
            ConfirmDialogs.showMessageDialog(this, getString(ResourceIds.ins_btn_yes), getString(ResourceIds.ins_btn_no), getString(ResourceIds.login_out_for_sure), new ConfirmDialogs.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The RefreshEvent is raised before the caller's callback runs. Cancelling does
                    // nothing.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void cancel() {
                }
            });
        }
    }
}
