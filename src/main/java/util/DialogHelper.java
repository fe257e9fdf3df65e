package util;

import android.app.Activity;
import android.app.Dialog;

/** Shows a screen's dialog while the screen is alive (PrivateBaseActivity's confirm dialog). */
public class DialogHelper {

    /** Shows dialog unless activity is finishing or gone; cancelable lets back dismiss it. */
    public static void show(Activity activity, Dialog dialog, boolean cancelable) {
        if (activity == null || dialog == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
