package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/** Stand-in for a loaded AppLovin MAX ad (ad SDK, not rebuilt). The stand-in SDK never fills, so no instance reaches the app. */
public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    MaxAdFormat getFormat();

    MaxNativeAd getNativeAd();
}
