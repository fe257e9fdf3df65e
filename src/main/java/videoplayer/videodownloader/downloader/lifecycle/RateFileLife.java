/*
 * Lifecycle observer that shows a rating dialog on its owner's next resume after the shared
 * pendingRate flag has been set; every other event is ignored.
 */
package videoplayer.videodownloader.downloader.lifecycle;

import app.dialog2.RatePromptDialog;
import app.ranking.RatingPrompt;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class RateFileLife implements LifecycleObserver {
    /**
     * Static, so one request is shared by all instances and consumed by whichever instance resumes
     * first.
     */
    public static boolean pendingRate = false;
    private final Context context;

    public RateFileLife(Context context) {
        this.context = context;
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
        if (pendingRate) {
            // The context must be an Activity for these casts. If RatePromptDialog.show returns
            // false, RatingPrompt's dialog is shown instead.
            if (!RatePromptDialog.show((Activity)context))
                RatingPrompt.showRatingDialog((Activity)context, false);
        }
        // Cleared on every resume, even when nothing was pending, so each request gives at most
        // one attempt.
        pendingRate = false;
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
