package tracking;

import android.app.Activity;

import app.util2.EventReporter;

/** Reports that a screen was opened (the event log's screen view). */
public class ScreenTracker {
    public static void apply(Activity activity) {
        EventReporter.logScreen(activity, activity.getClass().getSimpleName());
    }
}
