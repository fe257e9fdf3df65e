package util;

import android.content.Context;
import android.util.Log;

/** The ad flow's debug log: lines go to Logcat while logging is on (the splash turns it off for store installs). */
public final class AdDebug {
    public static boolean logEnabled = true;

    private AdDebug() {
    }

    public static void log(Context context, String message) {
        if (logEnabled) {
            Log.d("ad_debug", message);
        }
    }
}
