package app.ads2;

import android.content.Context;

/**
 * Switches of the start's ad and tracking helpers. They come from the remote config, which gives no
 * value here, so each stays at its default: off.
 */
public class AdFlags {
    public static boolean hideExitSlot = false;

    public static boolean useClickReporter(Context context) {
        return false;
    }

    public static boolean isInstallTrackerEnabled(Context context) {
        return false;
    }

    public static boolean isSdkSwitchEnabled(Context context) {
        return false;
    }
}
