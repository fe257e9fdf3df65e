package util;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the user (a toast). */
public class MessageUtils {
    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

}
