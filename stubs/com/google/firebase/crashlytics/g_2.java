package com.google.firebase.crashlytics;

/**
 * Adapter: Firebase Crashlytics under its obfuscated name ({@code a()} getInstance, {@code a(boolean)}
 * setCrashlyticsCollectionEnabled); hands on to the FirebaseCrashlytics stand-in.
 */
public final class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    public void a(boolean enabled) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }
}
