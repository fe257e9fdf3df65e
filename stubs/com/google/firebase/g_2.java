package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for FirebaseApp under its obfuscated name ({@code b(Context)} initializeApp), which can't
 * be had here: it connects to nothing; the first call makes the one app instance.
 */
public final class g_2 {
    private static g_2 app;

    public static synchronized g_2 b(Context context) {
        if (app == null) {
            app = new g_2();
        }
        return app;
    }
}
