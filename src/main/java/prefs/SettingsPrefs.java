/*
 * Stores the settings screen's choices in one private SharedPreferences file through static getter
 * and setter pairs, each pair sharing one key. Setters use apply, so the next read sees the new
 * value at once while the disk write happens in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The choices of the settings screen: video quality, custom quality, passcode (request filter) and proxy switches. */
public class SettingsPrefs {
    private static final String PREFS = "settings_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getQualityIndex(Context context) {
        // Returns 0 until an index has been saved.
        return prefs(context).getInt("quality_index", 0);
    }

    public static void setQualityIndex(Context context, int index) {
        prefs(context).edit().putInt("quality_index", index).apply();
    }

    public static String getCustomQuality(Context context) {
        // Returns an empty string until a custom quality has been saved.
        return prefs(context).getString("custom_quality", "");
    }

    public static void setCustomQuality(Context context, String quality) {
        prefs(context).edit().putString("custom_quality", quality).apply();
    }

    public static boolean isPasscodeEnabled(Context context) {
        // The passcode and proxy switches both read as off until they are set.
        return prefs(context).getBoolean("passcode_enabled", false);
    }

    public static void setPasscodeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("passcode_enabled", enabled).apply();
    }

    public static boolean isProxyEnabled(Context context) {
        return prefs(context).getBoolean("proxy_enabled", false);
    }

    public static void setProxyEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("proxy_enabled", enabled).apply();
    }
}
