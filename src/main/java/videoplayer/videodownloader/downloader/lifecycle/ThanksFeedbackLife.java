/*
 * Shows a feedback dialog once, on the first resume after the static flag has been set, for
 * whatever lifecycle owner this observer is registered with. onResume checks and clears the flag,
 * then posts showFeedback 100 ms later on the current thread's Looper. showFeedback asks the
 * shared interstitial ad manager whether an ad is on screen. If one is, the dialog waits for that
 * ad's close callback; if not, it shows at once. The other hooks are empty.
 */
package videoplayer.videodownloader.downloader.lifecycle;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import adcallback.AdShowCallback;

import ads.InterstitialAdManager;

import app.dialogs2.FeedbackDialog;

public class ThanksFeedbackLife implements LifecycleObserver {
    /**
     * Static, so every instance shares it; other code sets it to true, and the first instance to
     * resume consumes it.
     */
    public static boolean showFeedbackOnResume = false;

    /**
     * Held for the observer's lifetime and passed to the dialog when it is shown.
     */
    private Context context;

    public ThanksFeedbackLife(Context context) {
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
        if (showFeedbackOnResume) {
            // Cleared before posting, so a second resume inside the 100 ms window queues no second
            // dialog.
            showFeedbackOnResume = false;
            // Show the feedback dialog after a short delay.
            new Handler().postDelayed(() -> showFeedback(), 100);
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

    private void showFeedback() {
        // While an ad is showing, wait for it to close before showing the dialog.
        if(InterstitialAdManager.getInstance().isShowing()) {
            // Installs the callback on the shared manager; only onAdClosed acts, and the other two
            // methods are empty.
            InterstitialAdManager.getInstance().setCallback(new AdShowCallback() {
                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdResult(boolean success) {

                }

                @Override
                public void onAdClosed() {
                    new FeedbackDialog().show(context);
                    // Detached after showing, so a later ad closing does not open the dialog
                    // again.
                    InterstitialAdManager.getInstance().setCallback(null);
                }
            });
        } else {
            new FeedbackDialog().show(context);
        }
    }
}
