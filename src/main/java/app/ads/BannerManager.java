package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import listeners.AdListener2;

/**
 * The banner of the finished-download dialog: the app's banner controller, started once (when the
 * dialog closes, for the next one) and attached to the dialog's ad container when it has loaded.
 */
public class BannerManager {
    public static final BannerManager instance = new BannerManager();
    public boolean initialized;

    public void reset() {
        initialized = false;
    }

    public void init(Activity activity) {
        initialized = true;
        BannerAdController.getInstance().load(activity);
    }

    /** Attaches the loaded banner to the container; returns whether it shows now. */
    public boolean isAttached(Activity activity, ViewGroup container, AdListener2 listener) {
        return BannerAdController.getInstance().attach(activity, container, listener);
    }
}
