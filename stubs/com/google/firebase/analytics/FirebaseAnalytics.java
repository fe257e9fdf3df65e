package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which can't be had here: no network and nothing kept. An event
 * with a valid name (1-40 letters, digits or underscores, starting with a letter) is written to
 * Logcat; an invalid one is dropped with a warning, as Firebase drops it.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.w(TAG, "event dropped, invalid name: " + name);
            return;
        }
        Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
    }
}
