package window;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/** Sets up a screen's window: from Android 15 on, where content is drawn edge to edge, it keeps the content clear of the system bars. */
public class WindowInitializer {
    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= 35) {
            View content = activity.findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                content.setFitsSystemWindows(true);
            }
        }
    }
}
