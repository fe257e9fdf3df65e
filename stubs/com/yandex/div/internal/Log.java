package com.yandex.div.internal;

/** Stand-in for DivKit's internal log (Yandex DivKit, not rebuilt): hands on to Android's Log. */
public final class Log {
    public static boolean isEnabled() {
        return true;
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
