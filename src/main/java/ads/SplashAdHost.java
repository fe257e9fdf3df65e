package ads;

import androidx.fragment.app.Fragment;

/**
 * The splash screen as the ad layer sees it: it is told when to show its ad and when the ad flow is
 * over. {@link #REGISTRY} holds the splash that is showing.
 */
public interface SplashAdHost {
    Registry REGISTRY = new Registry();

    void onFragmentShown(int index, Fragment fragment);

    void showSplashAd();

    boolean needsLanguagePage();

    void onAdFinished();

    final class Registry {
        private SplashAdHost host;

        public void attach(SplashAdHost host) {
            this.host = host;
        }

        public void detach() {
            host = null;
        }

        public SplashAdHost get() {
            return host;
        }
    }
}
