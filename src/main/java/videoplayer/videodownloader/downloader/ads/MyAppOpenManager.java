/*
 * Extends the app-open ad manager to choose what appears when the app returns to the foreground,
 * and keeps that state in static fields. onHide records that the app went to the background and
 * when. onShow clears that flag and, outside the splash and language screens, may post a
 * notification. If it does, it treats the sound setting as a once-only marker and schedules a
 * follow-up 90 seconds later. showAd first uses up a one-shot prompt or rating flag, and otherwise
 * runs the interstitial flow or shows a wait dialog.
 */
package videoplayer.videodownloader.downloader.ads;

import app.ads.BannerAdManager;
import adunits.InterstitialAdManager;
import app.ads2.AdConfig;
import app.ads2.FCMUtils;
import app.ads2.SimpleNotifier;
import app.dialog.AdWaitDialogManager;
import app.download.support.MediaRecordHelper;
import app.main.BrowserActivity;
import app.prompt.NoticePrompt;
import app.util2.AppConfig;
import app.download.util.AppSettings;
import app.dialog2.RatingDialog;

import android.app.Activity;
import android.content.Intent;
import android.supprot.design.widgit.open_ad.AppOpenManager;

import androidx.fragment.app.d_2;
import androidx.lifecycle.LifecycleOwner;

import videoplayer.videodownloader.downloader.activity.LanguageActivity;
import videoplayer.videodownloader.downloader.activity.NativeOpenAdActivity;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;
import videoplayer.videodownloader.downloader.view.MainHandler;

public class MyAppOpenManager extends AppOpenManager {

    public static boolean showNativeAdOnResume = false;
    public static boolean showSpecialAd = false;
    public static boolean isBackground = false;
    public static long lastBackgroundTime = 0L;

    public MyAppOpenManager(d_2 myApplication) {
        super(myApplication);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // ignore
    }

    public static boolean shouldShowAd() {
        // True in the foreground, or within 1000 ms of going to the background. For example,
        // hidden at t=5000 and checked at t=5800 gives 800 < 1000, so the result is true.
        return !isBackground || System.currentTimeMillis() - lastBackgroundTime < 1000;
    }

    @Override
    public void showAd(Activity activity) {
        // The one-shot flags are checked in order and cleared after use. When both are set, this
        // call shows the notice prompt and the rating dialog waits for a later call.
        if (showNativeAdOnResume) {
            new NoticePrompt().showPrompt(activity);
            showNativeAdOnResume = false;
        } else if (showSpecialAd) {
            RatingDialog.showRatingDialog(activity);
            showSpecialAd = false;
        } else {
            InterstitialAdManager smallGroupAdManager = InterstitialAdManager.INSTANCE;
            if (smallGroupAdManager.isEligible() && BannerAdManager.INSTANCE.isEligible()) {
                // Progress above the interstitial threshold starts the native-ad screen and shows
                // the interstitial. Otherwise both ads are only loaded for a later call, and if
                // either manager is ineligible the wait dialog appears instead.
                if (BannerAdManager.INSTANCE.getProgress() > smallGroupAdManager.getThreshold()) {
                    activity.startActivity(new Intent(activity, NativeOpenAdActivity.class));
                    smallGroupAdManager.showAd(activity);
                } else {
                    smallGroupAdManager.loadAd(activity);
                    BannerAdManager.INSTANCE.loadIfEligible(activity);
                }
            } else {
                AdWaitDialogManager.INSTANCE.showDialog(activity);
            }
        }
    }

    private void loadAppOpenAd() {
        // Runs 90 s after onShow posts it. If the app is in the background by then, no
        // notification is posted.
        if (!isBackground) {
            FCMUtils.INSTANCE.showRealNotification(context);
        }
    }

    @Override
    public void onShow(LifecycleOwner source) {
        super.onShow(source);
        
        isBackground = false;
        if (!(currentActivity instanceof SplashActivity) && !(currentActivity instanceof LanguageActivity)) {
            // The first branch needs all five conditions, including the sound setting being off.
            // It then turns that setting on and saves it, so the branch runs once per saved
            // settings. Later foreground events reach only the plain notification, and only when
            // MediaRecordHelper reports not available.
            if (!MediaRecordHelper.isAvailable(context) 
                    && AdConfig.isFreeUserFlagOn(context)
                    && BrowserActivity.currentRecord == null
                    && AppConfig.getInstance(context).getLastLaunchTime() == 0
                    && !AppSettings.getInstance(context).isSoundEnabled()) {
                
                SimpleNotifier.INSTANCE.showNotification(context);
                AppSettings.getInstance(context).setSoundEnabled(true);
                AppSettings.getInstance(context).save(context);
                MainHandler.handler.postDelayed(this::loadAppOpenAd, 90000L);
            } else if (!MediaRecordHelper.isAvailable(context)) {
                FCMUtils.INSTANCE.showRealNotification(context);
            }
        }
    }

    @Override
    public void onHide(LifecycleOwner source) {
        super.onHide(source);
        isBackground = true;
        lastBackgroundTime = System.currentTimeMillis();
    }
}
