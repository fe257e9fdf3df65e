package statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import app.ids.ColorIds;
import windowflags.WindowFlagHelper;

/** Gives a screen the app's status bar: drawn by the app in its status-bar colour, with dark icons. */
public class StatusBarInitializer {
    public static void apply(Activity activity) {
        WindowFlagHelper.apply(activity);
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, ColorIds.status_bar));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
