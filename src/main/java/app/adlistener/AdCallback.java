package app.adlistener;

import android.content.Context;

/** Events of one ad unit's load and show; the ad managers and screens override the ones they act on. */
public class AdCallback {
    public void onLoadStart(Context context) {
    }

    public void onAdLoaded(Context context) {
    }

    public void onAdFailed(String errorMessage) {
    }

    /** Whether the ad could be shown when it was asked to show. */
    public void onAdShown(boolean isAdEmpty) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
