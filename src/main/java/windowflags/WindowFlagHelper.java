package windowflags;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Lets a screen's window draw the system bars' backgrounds in the colours it sets (not translucent). */
public class WindowFlagHelper {
    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}
