package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for FirebaseApp, which can't be had here: it connects to nothing; the first
 * initializeApp makes the one app instance.
 */
public final class FirebaseApp {
    private static FirebaseApp app;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (app == null) {
            app = new FirebaseApp();
        }
        return app;
    }
}
