package app.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;

/** Starts the analytics of every process: the Firebase app, then its analytics instance. */
public final class AnalyticsInit {

    private AnalyticsInit() {
    }

    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
        FirebaseAnalytics.getInstance(context);
    }
}
