package ads;

import app.ads.BannerAdController;

/** The banner placement the downloads screen shows. */
public class AdControllers {
    public static final BannerAdController banner = BannerAdController.getInstance();
}
