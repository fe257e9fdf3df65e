/*
 * Watches the lifecycle of the whole process and offers an ad helper. The constructor registers
 * the object with ProcessLifecycleOwner, so onStart fires when the app as a whole comes to the
 * foreground and stamps startTime and appStarted. showAdIfNeeded works apart from that: a caller
 * passes the current activity, and it either shows a ready ad through AdManager2 or, if none is
 * ready, starts loading one.
 */
package videoplayer.videodownloader.downloader;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import sdk.ads.config.AdConfig;
import videoplayer.videodownloader.downloader.activity.SplashActivity;
import videoplayer.videodownloader.downloader.ads.AdCallback;
import videoplayer.videodownloader.downloader.ads.AdManager2;

public class AppOpenManager implements LifecycleObserver {
    /**
     * Nothing in this class writes isAdLoading or isAdShowing; only startTime and appStarted are
     * set, both by onStart.
     */
    public boolean isAdLoading = false;
    public boolean isAdShowing = false;
    public long startTime;
    public boolean appStarted = false;

    public AppOpenManager(Application application) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void showAdIfNeeded(Activity activity) {
        // No ad is shown without an activity or over the splash screen.
        if (activity == null || activity instanceof SplashActivity) {
            return;
        }
        boolean adAvailable = AdManager2.getInstance().isAdAvailable(activity);
        if (adAvailable) {
            AdManager2.getInstance().showAd(activity, new AdCallback() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdResult(boolean result) {
                }
            });
        } else {
            // This branch only loads; a later call that finds the ad available is what shows it.
            AdManager2.getInstance().loadAd(activity, AdConfig.create(activity, ""));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        startTime = System.currentTimeMillis();
        appStarted = true;
    }
}
