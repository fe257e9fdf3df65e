package ads;

import adcallback.AdShowCallback;
import adstate.AdAnalytics;

/** The full-screen ad on screen, as the screens that wait for it to close see it. */
public class InterstitialAdManager {
    private static final InterstitialAdManager instance = new InterstitialAdManager();
    private AdShowCallback callback;

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public boolean isShowing() {
        return AdAnalytics.isShowing();
    }

    public void setCallback(AdShowCallback callback) {
        this.callback = callback;
    }

    /** Called when a full-screen ad opens or closes; a waiting screen hears the close. */
    public void onShowingChanged(boolean showing) {
        if (callback == null) {
            return;
        }
        if (showing) {
            callback.onAdShown();
        } else {
            callback.onAdClosed();
        }
    }
}
