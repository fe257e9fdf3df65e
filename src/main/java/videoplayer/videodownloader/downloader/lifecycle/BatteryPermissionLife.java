/*
 * Lifecycle observer that, on each resume of its owner, may show a rate prompt and then a feedback
 * prompt, depending on flags and AppConfig values; every other lifecycle event does nothing.
 */
package videoplayer.videodownloader.downloader.lifecycle;

import app.dialog2.RatePromptDialog;
import app.prompt.FeedbackPrompt;
import app.prompt.RatePrompt;
import app.ranking.RatingPrompt;
import app.util2.AppConfig;

import android.app.Activity;

import androidx.fragment.app.d_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import videoplayer.videodownloader.downloader.app.DownloaderApp;

public class BatteryPermissionLife implements LifecycleObserver {
    private final Activity activity;
    private final String tag;

    public BatteryPermissionLife(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    // connect lifecycle call backs

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
// do nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
// do nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Nothing is shown unless d_2.b is true, neither RatePromptDialog nor RatingPrompt wants
        // its own prompt, and DownloaderApp.isAdBlocked is false.
        if (!d_2.b || RatePromptDialog.shouldShowPrompt(activity) || RatingPrompt.shouldShowRating(activity) || DownloaderApp.isAdBlocked)
          return;
// rate prompt
        int quota = AppConfig.getInstance(activity).getQuota();
        // When quota is 1, the RatePrompt is tried and showPrompt becomes the negation of its
        // result. Any other quota skips it and leaves showPrompt true. Example: quota 1 with a
        // prompt returning true gives false, so no feedback follows.
        boolean showPrompt = quota != 1 || !new RatePrompt(tag).showPrompt(activity);
// feedback prompt
        int offset = AppConfig.getInstance(activity).getOffset();
        // The feedback prompt also needs offset to be exactly 1.
        if (showPrompt && offset == 1) new FeedbackPrompt().showPrompt(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
// do nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
// do nothing
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
// do nothing
    }
}
