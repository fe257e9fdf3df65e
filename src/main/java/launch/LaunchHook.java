package launch;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Reports which screen started this one (the "from" extra the caller puts in, e.g. the splash). */
public final class LaunchHook {

    private LaunchHook() {
    }

    public static void apply(Activity activity) {
        String from = activity.getIntent().getStringExtra("from");
        if (from == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("screen", activity.getClass().getSimpleName());
        params.putString("from", from);
        FirebaseAnalytics.getInstance(activity).logEvent("screen_launch", params);
    }
}
