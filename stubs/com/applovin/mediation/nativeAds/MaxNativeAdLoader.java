package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.NoFill;

/** Stand-in for AppLovin MAX's native ad loader (ad SDK, not rebuilt): loadAd answers "no fill" through the listener. */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        NoFill.answer(error -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, error);
            }
        });
    }

    /**
     * Always false here; MAX fills the view with the ad's assets and returns whether that worked.
     */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
