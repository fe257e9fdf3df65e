package monitor;

import android.app.Activity;

import ads.PageTracker;

/** Reports that a screen is shown to the page tracker of the ad layer, when one is set. */
public final class ScreenMonitor {

    private ScreenMonitor() {
    }

    public static void apply(Activity activity) {
        PageTracker.Reporter reporter = PageTracker.INSTANCE.getReporter();
        if (reporter != null) {
            reporter.reportPageShow(activity.getClass().getSimpleName(), false, () -> null);
        }
    }
}
