package adload;

import android.app.Activity;
import android.view.ViewGroup;

import app.ads.BannerAdController;

/** The settings screen's banner placement: the app's banner controller under the names that screen calls. */
public class BannerAdLoader {
    public boolean loadInto(Activity activity, ViewGroup container) {
        return BannerAdController.getInstance().loadBanner(activity, container);
    }

    public void preload(Activity activity) {
        BannerAdController.getInstance().load(activity);
    }
}
