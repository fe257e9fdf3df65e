package launcher;

import android.app.Activity;

import ads.SplashAdHost;

/** Ends the splash's wait for its open ad when the ad failed for good: the splash goes on to the next screen. */
public class FallbackLauncher {
    public static final FallbackLauncher INSTANCE = new FallbackLauncher();

    public void launch(Activity activity) {
        if (activity.isFinishing() || !(activity instanceof SplashAdHost)) {
            return;
        }
        ((SplashAdHost) activity).onAdFinished();
    }
}
