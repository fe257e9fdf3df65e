package listeners;

/** Events of a banner attached to a screen. */
public interface AdListener2 {
    void onAdLoaded(boolean succeeded);

    void onAdOpened();

    void onAdClosed();
}
