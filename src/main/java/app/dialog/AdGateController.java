/*
 * Opens the file action dialog for a link, first deciding whether to wait for a banner ad. When
 * the stored setting, a remote flag or MediaRecordHelper rules the wait out, the actions appear at
 * once. Otherwise a banner load starts and a waiting InfoDialog shows the url. A CountDownTimer
 * then polls the banner until it is ready, fails or times out, and a ChoiceDialog leads on to the
 * actions. The first pass through showAfterAd stores a setting that makes later calls skip the
 * wait.
 */
package app.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.download.support.MediaRecordHelper;

import app.util2.RemoteConfig;
import app.util2.UrlUtils;
import app.util2.EventReporter;

import app.download.util.AppSettings;

import app.ads.BannerAdManager2;
import app.ads2.AdConfig;

import app.ids.ResourceIds;
import app.ids.CipherStrings;

import app.listener.ConfirmListener;


import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

/**
 * Shows the file actions for a link, optionally after waiting for an ad.
 */
public class AdGateController {

    private static AdGateController instance;
    /**
     * Kept in a field so onTick can cancel its own timer once the banner is ready or has failed.
     */
    private CountDownTimer adTimer;

    private AdGateController() {}

    public static AdGateController getInstance() {
        if (instance == null) {
            instance = new AdGateController();
        }
        return instance;
    }

    /**
     * Shows the choice dialog and remembers that it was shown.
     */
    private void showAfterAd(final FragmentActivity activity, final String url) {
        ChoiceDialog.getInstance().show(activity, new ConfirmListener() {
            @Override
            public void onConfirm() {
                showFileActions(activity, url);
            }

            @Override
            public void onCancel() {
            }
        });

        // Storing this flag makes the first check in showWithAd true, so every later call goes
        // straight to showFileActions.
        AppSettings.getInstance(activity).setWifiOnly(true);
        AppSettings.getInstance(activity).save(activity);
    }

    private void showFileActions(FragmentActivity activity, String url) {

        // The placeholder in the label message is replaced with the app label that UrlUtils
        // derives from the url.
        String str = activity.getString(ResourceIds.appLabelMessage).replace(CipherStrings.decode("", ""), UrlUtils.getAppLabel(activity,url));
        InfoDialog.getInstance().show(activity, str, true);

        if(SplashActivity.firstLaunch){
            EventReporter.reportDirect(activity, CipherStrings.decode("", ""), UrlUtils.getHostWithScheme(url));
            // Reports stay within 98 characters: a 150 character url is sent as its first 98
            // characters, while a 60 character url is sent unchanged.
            if(url.length()>98){
                EventReporter.reportDirect(activity, CipherStrings.decode("", ""), url.substring(0,98));
            }else{
                EventReporter.reportDirect(activity, CipherStrings.decode("", ""), url);
            }
        }
    }

    /**
     * Shows the file actions, first waiting for the banner ad when ads apply.
     */
    public void showWithAd(final FragmentActivity activity, final String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (AppSettings.getInstance(activity).isWifiOnly() || !RemoteConfig.isFlagE0Enabled(activity) || MediaRecordHelper.isAvailable(activity)) {
            showFileActions(activity, url);
            return;
        }

        BannerAdManager2.getInstance().load(activity);
        // The url itself is shown in the waiting dialog while the timer below polls the banner
        // every 500 ms, for up to the configured connect timeout.
        InfoDialog.getInstance().show(activity, url, false);

        // Waits until the ad is done or the timeout runs out
        adTimer = new CountDownTimer(AdConfig.getConnectTimeoutMs(activity), 500) {
            @Override
            public void onFinish() {
                InfoDialog.getInstance().dismiss();
                showAfterAd(activity, url);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (BannerAdManager2.getInstance().isReady() || BannerAdManager2.getInstance().isFailed()) {
                    // Cancelling stops further ticks and also prevents onFinish, so showAfterAd
                    // runs only once for this timer.
                    if (adTimer != null) {
                        adTimer.cancel();
                        adTimer = null;
                    }
                    InfoDialog.getInstance().dismiss();
                    showAfterAd(activity, url);
                }
            }
        }.start();
    }
}
