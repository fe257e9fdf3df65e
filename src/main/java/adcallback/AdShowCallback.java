package adcallback;

/** Told when the full-screen ad on screen closes. */
public interface AdShowCallback {
    void onAdShown();

    void onAdResult(boolean success);

    void onAdClosed();
}
