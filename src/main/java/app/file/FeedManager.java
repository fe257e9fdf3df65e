package app.file;

import android.os.Build;

/** Whether the device may draw an on-screen navigation bar (Android 4.0 and later), for DeviceCapabilities. */
public class FeedManager {

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
