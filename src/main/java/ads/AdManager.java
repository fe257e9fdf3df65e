package ads;

import adload.BannerAdLoader;

/** The settings screen's ad placements: its banner. */
public class AdManager {
    public static final BannerAdLoader bannerAds = new BannerAdLoader();
}
