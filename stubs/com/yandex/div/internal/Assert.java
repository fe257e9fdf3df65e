package com.yandex.div.internal;

/** Stand-in for DivKit's internal assertions (Yandex DivKit, not rebuilt): off, as in a release build. */
public final class Assert {
    public static boolean isEnabled() {
        return false;
    }

    public static void fail(String message, Throwable throwable) {
        throw new AssertionError(message, throwable);
    }
}
