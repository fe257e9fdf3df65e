package com.applovin.mediation.nativeAds;

/** Stand-in for AppLovin MAX's native ad assets (ad SDK, not rebuilt). */
public interface MaxNativeAd {
    boolean isExpired();

    String getAdvertiser();
}
