/*
 * Shows short toasts from string resources through one reused Toast, changing its text rather than
 * stacking new toasts.
 */
package app.file;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;
import app.core.AppContext;

public class ToastUtils {
    private static Toast toast;
    private static long lastShownTime;
    private static long now;
    private static String lastText;

    /**
     * Returns quietly when the app context or its resources are unavailable.
     */
    public static void showTextRes(int resId) {
        final Context context = AppContext.getContext();
        if (context == null) return;

        final Resources resources = context.getResources();
        if (resources == null) return;

        showToast(context, resources.getString(resId));
    }

    /**
     * The first call creates the toast on the application context; later calls reuse it, calling
     * setText and show when the text differs from lastText and showing again for the same text
     * when now is past lastShownTime. A creation failure is printed and leaves toast null, so the
     * next call tries again.
     */
    private static void showToast(Context context, String str) {
        if (toast == null) {
            if (context != null) {
                try {
                    toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
                    toast.show();
                    lastShownTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            now = System.currentTimeMillis();
            if (TextUtils.equals(str, lastText)) {
                if (now - lastShownTime > 0) {
                    toast.show();
                }
            } else {
                lastText = str;
                toast.setText(str);
                toast.show();
            }
        }
        lastShownTime = now;

    }
}
