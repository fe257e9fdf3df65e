package app.theme;

import android.app.Activity;

import statusbar.StatusBarInitializer;

/** Gives a screen the app's status bar: its colour with dark icons, as the app's other screens have it (StatusBarInitializer). */
public class ThemeHelper {
    public static void apply(Activity activity) {
        StatusBarInitializer.apply(activity);
    }
}
