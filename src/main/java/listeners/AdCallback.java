package listeners;

/** Hears the end of a native ad's show; the screen overrides what it needs. */
public class AdCallback {

    public void onAdClosed() {
    }
}
