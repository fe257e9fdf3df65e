/*
 * Lifecycle observer whose resume handler can show two things: a share dialog once AppConfig
 * thresholds are met, and a rating dialog after ActivityStackTracker has set
 * trigger.AdTrigger.state. Both can happen in the same resume. The stored title and message are
 * used only for the share dialog.
 */
package videoplayer.videodownloader.downloader.lifecycle;

import app.main.BrowserActivity;
import app.prompt.ShareDialog;
import app.dialog2.RatePromptDialog;
import app.ranking.RatingPrompt;
import app.util2.AppConfig;
import app.util2.RemoteConfig;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class RateMainLife implements LifecycleObserver {
    private Context context;
    private String rateMessage;
    private String rateTitle;

    public RateMainLife(Context context, String title, String message) {
        this.context = context;
        rateTitle = title;
        rateMessage = message;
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
        // Requires the level to reach the remote value, a positive limit, isReady, and pending not
        // yet set. Setting and saving pending right afterwards keeps the dialog from showing on
        // later resumes.
        if (AppConfig.getInstance(context).getLevel()>=
                RemoteConfig.getIntDefault4(context)
                && AppConfig.getInstance(context).getLimit()>0
                && AppConfig.getInstance(context).isReady() && !AppConfig.getInstance(context).isPending()) {
            ShareDialog.showShareDialog(context, rateTitle, rateMessage);
            AppConfig.getInstance(context).setPending(true);
            AppConfig.getInstance(context).saveSettings(context);
        }
        // ActivityStackTracker sets state to 9 when MainActivity resumes over a non-ad activity.
        // The reset to 0 happens only inside this branch, so while currentRecord is non-null the
        // state stays set and the dialog is tried on a later resume.
        if(trigger.AdTrigger.state>0
                && AppConfig.getInstance(context).getLastLaunchTime()>0
                && BrowserActivity.currentRecord==null){
            // RatingPrompt is used when RatePromptDialog.show returns false; the context must be
            // an Activity for the casts.
            if (!RatePromptDialog.show((Activity)context))
                RatingPrompt.showRatingDialog((Activity)context, false);
            trigger.AdTrigger.state=0;
        }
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
