package app.compat;

import android.content.Context;
import android.widget.Toast;

/**
 * A Toast for Android 7.1 (API 25), where a toast shown after its window token went away throws
 * BadTokenException: here such a toast is dropped instead.
 */
public class CompatToast {
    private final Toast toast;

    private CompatToast(Toast toast) {
        this.toast = toast;
    }

    public static CompatToast makeText(Context context, CharSequence text, int duration) {
        return new CompatToast(Toast.makeText(context, text, duration));
    }

    public void show() {
        try {
            toast.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
