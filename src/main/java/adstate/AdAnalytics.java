/*
 * Keeps one flag for whether a full-screen ad is on screen and passes each change on to
 * InterstitialAdManager.
 */
package adstate;

import ads.InterstitialAdManager;

/** Whether a full-screen ad is on screen now. */
public class AdAnalytics {
    private static boolean showing;

    public static void setShowing(boolean showing) {
        boolean changed = AdAnalytics.showing != showing;
        AdAnalytics.showing = showing;
        // Setting the same value again tells no one.
        if (changed) {
            InterstitialAdManager.getInstance().onShowingChanged(showing);
        }
    }

    public static boolean isShowing() {
        return showing;
    }
}
