/*
 * Holds one MAX interstitial used as the splash's open ad. The first load call builds and loads
 * it, and its load, show, click and failure callbacks are forwarded to the listener given in that
 * call. Later load calls do nothing until reset destroys the ad and drops the listener, so reset
 * must run before a fresh ad can be loaded.
 */
package openad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import adsdk.AdLog;
import app.settings2.EndpointConfig;

/** Loads the splash's open ad once and reports its events to the splash's listener. */
public class OpenAdLoader {
    private static final OpenAdLoader instance = new OpenAdLoader();
    private MaxInterstitialAd ad;
    private OpenAdListener listener;

    public static OpenAdLoader getInstance() {
        return instance;
    }

    public void load(Activity activity, OpenAdListener listener) {
        // A load call made while an ad exists keeps the first listener; the listener it passes is
        // ignored.
        if (ad != null) {
            return;
        }
        this.listener = listener;
        ad = new MaxInterstitialAd(EndpointConfig.getInitializedValue(activity), activity);
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // The listener is read from the field on every callback, so once reset has cleared
                // it, late events from the destroyed ad reach no one.
                if (OpenAdLoader.this.listener != null) OpenAdLoader.this.listener.onLoaded();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (OpenAdLoader.this.listener != null) OpenAdLoader.this.listener.onShown();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                // A click is always reported with mediation platform 0.
                if (OpenAdLoader.this.listener != null) OpenAdLoader.this.listener.onClicked(0);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                AdLog.log(activity, "open ad onAdLoadFailed " + error.getMessage());
                if (OpenAdLoader.this.listener != null) OpenAdLoader.this.listener.onFailed(error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                if (OpenAdLoader.this.listener != null) OpenAdLoader.this.listener.onFailed(error.getMessage());
            }
        });
        ad.loadAd();
    }

    public void reset() {
        if (ad != null) {
            ad.destroy();
        }
        ad = null;
        listener = null;
    }
}
