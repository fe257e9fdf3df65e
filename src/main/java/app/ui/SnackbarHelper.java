package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A short message at the bottom of the screen, in the given text colour on a dark bar (a Toast, so it shows from any context). */
public class SnackbarHelper {

    /**
     * @param action     an action label (none of the callers gives one)
     * @param duration   1: long, else short
     * @param top        show at the top instead of the bottom
     * @param bold       bold text
     */
    public static Toast make(Context context, CharSequence text, CharSequence action, int textColor, int duration, boolean top, boolean bold) {
        TextView view = new TextView(context);
        view.setText(action == null ? text : text + "  " + action);
        view.setTextColor(textColor);
        view.setBackground(new ColorDrawable(Color.rgb(0x32, 0x32, 0x32)));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (bold) view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
        Toast toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setView(view);
        toast.setDuration(duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity((top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.FILL_HORIZONTAL, 0, 0);
        return toast;
    }
}
