package app.info;

import android.os.Build;

/** The device's Android version, for reports. */
public class VersionInfo {
    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }
}
