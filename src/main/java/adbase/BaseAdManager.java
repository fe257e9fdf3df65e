package adbase;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import adsdk.AdLog;
import ads.SplashAdHost;
import app.adflow.BackCallback;

/**
 * A full-screen ad unit the screens can load, ask whether its ad is ready, and show. While the
 * splash is showing, the end of the unit's flow (no fill, shown and closed, nothing to show) is told
 * to it through {@link SplashAdHost#onAdFinished}; a load that fills asks the splash to show it.
 */
public abstract class BaseAdManager {
    private MaxInterstitialAd ad;
    private boolean ready;
    private boolean loading;
    private BackCallback exitCallback;
    private boolean eligible;
    private double threshold;

    protected abstract String getAdUnitId(Activity activity);

    protected abstract String getTag();

    public boolean isAdReady() {
        return ready && ad != null;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Its last load ended without an ad, as BannerAdManager.isEligible() says of the native open ad. */
    public boolean isEligible() {
        return eligible;
    }

    /** The revenue of its loaded ad: the native open ad is shown instead only when it pays more. */
    public double getThreshold() {
        return threshold;
    }

    public void loadAd(Activity activity) {
        if (loading || isAdReady()) {
            return;
        }
        loading = true;
        ad = new MaxInterstitialAd(getAdUnitId(activity), activity);
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                loading = false;
                ready = true;
                eligible = false;
                threshold = maxAd.getRevenue();
                AdLog.log(activity, getTag() + " onAdLoaded");
                SplashAdHost host = SplashAdHost.REGISTRY.get();
                if (host != null) {
                    host.showSplashAd();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                AdLog.log(activity, getTag() + " onAdShow");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                AdLog.log(activity, getTag() + " onAdClose");
                finish();
                if (exitCallback != null) {
                    exitCallback.onDismissed();
                    exitCallback = null;
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                AdLog.log(activity, getTag() + " onAdClicked");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                AdLog.logError(error, activity, getTag() + " onAdLoadFailed");
                loading = false;
                eligible = true;
                threshold = 0;
                finish();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                AdLog.logError(error, activity, getTag() + " onAdDisplayFailed");
                finish();
                if (exitCallback != null) {
                    exitCallback.onDismissed();
                    exitCallback = null;
                }
            }
        });
        ad.loadAd();
    }

    /** Shows the ready ad; with none, the flow ends here. */
    public void show(Activity activity) {
        if (isAdReady()) {
            ad.showAd();
        } else {
            finish();
        }
    }

    /** Shows the ready ad on leaving a screen; the callback hears whether one showed and when it closed. */
    public void showOnExit(Activity activity, BackCallback callback) {
        boolean shown = isAdReady();
        if (shown) {
            exitCallback = callback;
            ad.showAd();
        }
        callback.onShowResult(shown);
    }

    private void finish() {
        ready = false;
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        SplashAdHost host = SplashAdHost.REGISTRY.get();
        if (host != null) {
            host.onAdFinished();
        }
    }
}
