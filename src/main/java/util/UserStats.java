/*
 * Holds per-install preferences that the constructor reads once, as a singleton. The setters
 * change memory only, and save persists splashCount and userGroup. firstOpenTime defaults to 0
 * when its key is absent, and save never writes it. newUser is computed once per process from the
 * package's install and update times.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Counts kept for this install across starts: splash shows, the user group the first start sets, the first open time. */
public class UserStats {
    private static UserStats instance;
    private final SharedPreferences prefs;
    private final boolean newUser;
    private int splashCount;
    private int userGroup;
    private final long firstOpenTime;

    private UserStats(Context context) {
        prefs = context.getSharedPreferences("user_stats", Context.MODE_PRIVATE);
        splashCount = prefs.getInt("splash_count", 0);
        userGroup = prefs.getInt("user_group", 0);
        firstOpenTime = prefs.getLong("first_open_time", 0L);
        // Fixed for the life of the process; later updates are not seen until the next start.
        newUser = isFreshInstall(context);
    }

    public static synchronized UserStats getInstance(Context context) {
        if (instance == null) {
            instance = new UserStats(context.getApplicationContext());
        }
        return instance;
    }

    // installed and never updated since
    private static boolean isFreshInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal times mean the app has not been updated since install, so after any update
            // this is false even on its first start.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If looking up its own package fails, the install counts as new.
            return true;
        }
    }

    public int getSplashCount() {
        return splashCount;
    }

    public void setSplashCount(int splashCount) {
        this.splashCount = splashCount;
    }

    public int getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(int userGroup) {
        this.userGroup = userGroup;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public long getFirstOpenTime() {
        return firstOpenTime;
    }

    public void save(Context context) {
        // Only these two values are written, asynchronously through apply.
        prefs.edit().putInt("splash_count", splashCount).putInt("user_group", userGroup).apply();
    }
}
