package systembars;

import android.app.Activity;
import android.graphics.Color;

import app.download.util.SystemUiHelper;

/** White status and navigation bars with dark status icons, for the app's light full screens. */
public class SystemBarsHelper {
    public static void apply(Activity activity) {
        SystemUiHelper.setStatusBarColor(activity, Color.WHITE);
        SystemUiHelper.setNavigationBarColor(activity, Color.WHITE);
        SystemUiHelper.setLightStatusBar(activity, true);
    }
}
