/*
 * Shows a rating dialog once, on the first resume after the static flag has been set. onResume
 * clears the flag and posts showRate on the current thread's Looper after 100 ms. showRate defers
 * the dialog to the shared interstitial ad manager's close callback while an ad is on screen, and
 * shows it at once otherwise. The stored Context is cast to Activity at that point, so the
 * observer must be built with an Activity.
 */
package videoplayer.videodownloader.downloader.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import adcallback.AdShowCallback;

import ads.InterstitialAdManager;

import app.dialog2.RatingDialog;

public class ThanksRateLife implements LifecycleObserver {
    /**
     * Static and shared by all instances; set elsewhere and consumed by the first instance that
     * resumes.
     */
    public static boolean showRateOnResume = false;

    /**
     * Must be an Activity. Any other Context makes the cast in showRate throw ClassCastException
     * when the dialog is due.
     */
    private Context context;

    public ThanksRateLife(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (showRateOnResume) {
            // Reset first, so repeated resumes before the delay ends post only one dialog.
            showRateOnResume = false;
            // Show the rate dialog after a short delay.
            new Handler().postDelayed(() -> showRate(), 100);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }

    private void showRate() {
        // While an ad is showing, wait for it to close before showing the dialog.
        if(InterstitialAdManager.getInstance().isShowing()) {
            // Only onAdClosed does anything; it waits for the ad that is showing to close.
            InterstitialAdManager.getInstance().setCallback(new AdShowCallback() {
                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdResult(boolean success) {

                }

                @Override
                public void onAdClosed() {
                    RatingDialog.showRatingDialog((Activity)context);
                    // Detached after use, so later ads closing do not show the rating dialog
                    // again.
                    InterstitialAdManager.getInstance().setCallback(null);
                }
            });
        } else {
            RatingDialog.showRatingDialog((Activity)context);
        }
    }
}
