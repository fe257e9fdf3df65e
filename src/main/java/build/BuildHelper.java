package build;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/** What kind of build and device this is. */
public final class BuildHelper {
    /** The build type, as Gradle's BuildConfig.DEBUG says it: this build is a release build. */
    static final boolean DEBUG = false;
    /** The package of the Play Store, the store this app is published in. */
    static final String STORE_PACKAGE = "com.android.vending";

    private BuildHelper() {
    }

    public static boolean isRelease() {
        return !DEBUG;
    }

    public static boolean isDebugBuild() {
        return DEBUG;
    }

    /** Whether the Play Store installed this app. */
    public static boolean isStoreInstall(Context context) {
        return STORE_PACKAGE.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /** A large screen (600dp and wider on its short side). */
    public static boolean isTablet() {
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Android 7 or later (current TLS and certificate store). */
    public static boolean isModernDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
