package com.applovin.mediation;

/** Stand-in for AppLovin MAX's revenue listener (ad SDK, not rebuilt): never called, as no ad is served. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
