package startup;

import android.app.Activity;

import statusbar.StatusBarInitializer;

/** What a screen that is not built on StoragePermissionActivity sets up first: the app's status bar. */
public class StartupHook {
    public static void apply(Activity activity) {
        StatusBarInitializer.apply(activity);
    }
}
