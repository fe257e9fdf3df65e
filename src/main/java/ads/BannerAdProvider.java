package ads;

import app.ads.BannerAdController;

/** The banner placement the status saver shows. */
public class BannerAdProvider {
    public static final BannerAdController bannerManager = BannerAdController.getInstance();
}
