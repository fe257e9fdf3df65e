package app.file;

import android.os.Build;

/** Which system UI flags this Android version knows, for ImmersiveModeController. */
public class RootDetector {

    /** Layout flags (stable, fullscreen, hide navigation) exist from Android 4.1. */
    public static boolean supportsLayoutFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Before Android 4.0 low profile dims the navigation bar only. */
    public static boolean isLowProfileOptional() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /** Immersive mode exists from Android 4.4. */
    public static boolean supportsImmersiveMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
