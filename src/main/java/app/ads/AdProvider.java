package app.ads;

import adbase.AdManagerBase;

/** The ad placement the paste-a-link screens show: the native banner (as AdManagerFacade attaches it). */
public class AdProvider {
    public static final AdManagerBase manager = NativeAdManager.getInstance();
}
