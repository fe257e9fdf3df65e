package app.guard;

import android.app.Activity;

/** Whether an activity can no longer show an ad or a dialog. */
public class ActivityGuard {
    public static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
