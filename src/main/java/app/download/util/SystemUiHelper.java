/*
 * Static helpers that set the status and navigation bar colors and toggle the light-bar flags in
 * the decor view's system UI visibility bits.
 */
package app.download.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class SystemUiHelper {

    /**
     * Reads the current bits first so other flags survive. enable clears
     * SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR and false sets it. This runs only on API level O or
     * later, and any Throwable is printed and swallowed.
     */
    public static void setDarkNavigationBar(AppCompatActivity act, boolean enable) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                View decor = act.getWindow().getDecorView();
                int visibilityFlags = decor.getSystemUiVisibility();
                decor.setSystemUiVisibility((enable)
                        ? visibilityFlags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        : visibilityFlags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Same effect as setNavigationBarColor. Unlike setDarkNavigationBar, it has no API check and
     * no exception handling.
     */
    public static void setNavigationBarColor2(AppCompatActivity act, int color) {
        Window window = act.getWindow();
        window.setNavigationBarColor(color);
    }

    public static void setStatusBarColor(Activity act, int color) {
        act.getWindow().setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity act, int color) {
        act.getWindow().setNavigationBarColor(color);
    }

    /** Dark status bar icons on a light status bar. */
    public static void setLightStatusBar(Activity act, boolean light) {
        // Reads, then writes, so other visibility flags are kept. true ORs in
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false masks it out.
        View decor = act.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
