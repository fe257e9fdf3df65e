package adunits;

import android.app.Activity;

import adbase.BaseAdManager;
import app.settings2.EndpointConfig;

/** The app-open ad of the splash and of the screens it is attached to. */
public class AppOpenAdManager extends BaseAdManager {
    public static final AppOpenAdManager INSTANCE = new AppOpenAdManager();

    /** Loads the ad for a screen that may show it later. */
    public void attach(Activity activity) {
        loadAd(activity);
    }

    @Override
    protected String getAdUnitId(Activity activity) {
        return EndpointConfig.getInitializedValue(activity);
    }

    @Override
    protected String getTag() {
        return "app open";
    }
}
