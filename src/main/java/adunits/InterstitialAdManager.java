package adunits;

import android.app.Activity;

import adbase.BaseAdManager;
import app.settings2.EndpointConfig;

/** The interstitial the splash falls back to when its app-open ad is not ready. */
public class InterstitialAdManager extends BaseAdManager {
    public static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public void requestAd(Activity activity) {
        loadAd(activity);
    }

    public void showAd(Activity activity) {
        show(activity);
    }

    @Override
    protected String getAdUnitId(Activity activity) {
        return EndpointConfig.getInitializedValue(activity);
    }

    @Override
    protected String getTag() {
        return "interstitial";
    }
}
