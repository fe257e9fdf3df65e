package bootstrap;

import android.app.Activity;

import app.ids.StyleIds;

/** Gives the splash its own theme (full screen, its background colour) before it lays out. */
public final class BootstrapTask {

    private BootstrapTask() {
    }

    public static void run(Activity activity) {
        activity.setTheme(StyleIds.splash_theme);
    }
}
