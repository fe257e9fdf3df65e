package app.ads;

import adbase.AdManagerBase;

/** The ad placement the player folder and vault screens show: the native banner (as AdManagerFacade attaches it). */
public class AdManagerProvider {
    public static final AdManagerBase adManager = NativeAdManager.getInstance();
}
