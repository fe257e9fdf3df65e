/*
 * Runs the launch screen: it starts loading full-screen ads, fills a progress bar, and opens
 * MainActivity once an ad has been shown and closed, no ad can be shown, or a timer runs out. A
 * Handler built in the constructor drives this with message codes: 0 shows the ad, 1 is a 500 ms
 * timer tick, and 2 starts a download for the first pending item. The finished flag is set only by
 * openMainActivity, which checks it first, so MainActivity is started at most once however many
 * paths reach it. The ad flow starts at once when permission is held; otherwise it starts after
 * the welcome view's grant button succeeds.
 */
package videoplayer.videodownloader.downloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ZoeUtils;

import java.util.ArrayList;
import java.util.List;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.e.AdCallback;
import videoplayer.videodownloader.downloader.e.AdManager3;
import videoplayer.videodownloader.downloader.f.AdConfigHelper;
import videoplayer.videodownloader.downloader.f.NetworkUtil;
import videoplayer.videodownloader.downloader.f.PermissionHelper;
import videoplayer.videodownloader.downloader.g.AppState;
import videoplayer.videodownloader.downloader.g.DownloadItem;
import videoplayer.videodownloader.downloader.q.MediaScanner;

public class SplashActivity extends BaseActivity3 {

    private Handler handler;
    /**
     * Becomes true once MainActivity has been started; the show-ad message, the ad-loaded listener
     * and openMainActivity all check it and return early.
     */
    private boolean finished = false;
    private ProgressBar progressBar;

    /**
     * Timer limit in milliseconds, which is also the progress bar's maximum. With 4500, ticks
     * raise elapsed to 500, 1000, … 4000 and each reschedules; the ninth tick reaches 4500, fails
     * the check and opens MainActivity. onCreate raises the limit to 30000 when loadAds returns
     * true.
     */
    private int splashDuration = 4500;

    private View welcomeView;

    /**
     * Sum of all ticks so far, growing by 500 per tick message.
     */
    private int elapsed = 0;

    public SplashActivity() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so every message below runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (finished) {
                            return;
                        }
                        // When the ad is not shown, MainActivity opens right away; when it is
                        // shown, opening waits for onAdClosed.
                        AdManager3.getInstance().showAd(SplashActivity.this, new AdCallback() {
                            @Override
                            public void onAdShown(boolean shown) {
                                l.a.b.b.f_2.b(SplashActivity.this, "ad is show = " + shown);
                                if (!shown) {
                                    openMainActivity();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                openMainActivity();
                            }
                        });
                        break;
                    case 1:
                        elapsed += 500;
                        // Below the limit the bar advances and the next tick is queued; at or
                        // above it, waiting for the ad ends.
                        if (elapsed < splashDuration) {
                            progressBar.setProgress(elapsed);
                            handler.sendEmptyMessageDelayed(1, 500L);
                        } else {
                            openMainActivity();
                        }
                        break;
                    case 2:
                        // Only the first pending item is downloaded, and its URL is recorded in
                        // AppState.currentUrl; a null or empty list does nothing.
                        List<DownloadItem> list = MediaScanner.getInstance().getPendingItems(SplashActivity.this);
                        if (list != null && list.size() > 0) {
                            NetworkUtil.startDownload(SplashActivity.this, NetworkUtil.toVideoInfo(list.get(0)));
                            AppState.currentUrl = list.get(0).getUrl();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void startAdFlow() {
        // A ready ad is shown after one second and the timer never starts. Otherwise the timer
        // starts and a listener waits for the ad to load or fail.
        if (AdManager3.getInstance().isAdReady(this)) {
            // 如果广告已经准备好了
            // 发送消息，去展示
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            handler.sendEmptyMessageDelayed(1, 500L);

            AdManager3.ShowListener listener = new AdManager3.ShowListener() {
                @Override
                public void onAdLoaded() {
                    if (finished) {
                        return;
                    }
                    // Dropping the queued tick keeps the timeout from opening MainActivity while
                    // the ad is on screen.
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onAdUnavailable() {
                    // 广告未准备好
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    // This path does not check finished itself; openMainActivity does.
                    openMainActivity();
                }
            };
            AdManager3.getInstance().addListener(listener);
        }
    }

    // 打开MainActivity
    public synchronized void openMainActivity() {
        // The flag check inside a synchronized method makes every later call return without
        // starting a second MainActivity.
        if (finished) return;
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        SplashActivity.this.finish();
        finished = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When ZoeUtils.a returns false, onCreate stops here: no layout is set and no ad, timer or
        // permission flow starts.
        if(!ZoeUtils.a(this,"https://play.google.com/store/apps/details?id=videoplayer.videodownloader.downloader")){
            return;
        }
        setContentView(R.layout.activity_splash);

        findViewById(R.id.splash_icon).setClipToOutline(true);

        // 准备开屏广告
        ArrayList<c.i.c.h.c_2> list = c.i.d.a_2.a(this, AdConfigHelper.getAdIds(this, 2), true);
        boolean isCache = AdManager3.getInstance().loadAds(this, list);
        if (isCache) {
            splashDuration = 30000;
        }

        progressBar = findViewById(R.id.splash_progress_bar);
        // Must follow the splashDuration change above so the bar's maximum matches the timer
        // limit.
        progressBar.setMax(splashDuration);
        if (PermissionHelper.hasPermission(this)) {
            // The pending-download message is queued only when permission is already held; the
            // welcome-screen branch never sends it.
            handler.sendEmptyMessageDelayed(2, 900);
            // 如果有权限，才能去做。
            startAdFlow();
        } else {
            // requestPermission
            ViewStub sub = findViewById(R.id.stub_welcome);
            if (welcomeView == null) {
                welcomeView = sub.inflate();
            }
            TextView textView = welcomeView.findViewById(R.id.welcome_to_text);
            textView.setText(getString(R.string.welcome_to_baby_tracker, getString(R.string.all_video_downloader)));
            welcomeView.findViewById(R.id.welcome_grant_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionHelper.requestPermission( SplashActivity.this, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (welcomeView != null) {
                                welcomeView.setVisibility(View.GONE);
                            }
                            startAdFlow();
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot close the splash screen while the flow runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
