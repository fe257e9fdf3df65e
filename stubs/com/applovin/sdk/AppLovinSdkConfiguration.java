package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's configuration (ad SDK, not rebuilt): no country is known. */
public class AppLovinSdkConfiguration {
    public String getCountryCode() {
        return "";
    }
}
