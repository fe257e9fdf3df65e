package videoplayer.videodownloader.downloader.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The exit card's ad. No exit ad is ever loaded (the app makes no load of it, and like every ad flow
 * here it takes the no-ad branch), so the card shows none.
 */
public class ExitAdManager {
    private static final ExitAdManager INSTANCE = new ExitAdManager();

    public static ExitAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Would put the loaded ad into the card; with none loaded the card stays as it is. */
    public void showAd(Activity activity, ViewGroup card) {
    }
}
