package y9;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Stand-in for the styled-toast library (Toasty, not served here): q(...) = custom(context, text, icon,
 * tint, duration, withIcon, shouldTint). It gives a plain text toast: Android 11+ shows no custom toast
 * view, so the icon and tint have nothing to go on.
 */
public final class d_2 {
    private d_2() {
    }

    public static Toast q(Context context, CharSequence text, Drawable icon, int tintColor, int duration,
                          boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, text, duration);
    }
}
