package feature;

import android.content.Context;
import android.os.Build;

/**
 * Whether the device keeps apps to scoped storage (Android 10 and later). There the download location
 * can only be picked when the device has more than one storage volume; SettingsActivity then looks
 * for a second volume before it shows the location row.
 */
public class FeatureChecker {
    public static boolean isEnabled(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
