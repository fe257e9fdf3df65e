/*
 * Shows a toast from a string resource or from text, always using the application context, and
 * sends API level 25 through CompatToast while other levels use the platform Toast. A null context
 * does nothing. Any Exception or Error is printed and logged rather than thrown to the caller.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import app.compat.CompatToast;
import app.logging.ErrorLogger;

public class ToastUtils {

    public static void showToastRes(Context context, int resource) {
        if (context == null) {
            return;
        }
        try {
            // Only exactly API 25 takes the CompatToast path. The resource form always uses
            // LENGTH_SHORT.
            if (Build.VERSION.SDK_INT == 25) {
                CompatToast.makeText(context.getApplicationContext(), context.getResources().getString(resource), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(resource), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        } catch (Error err) {
            err.printStackTrace();
            ErrorLogger.getInstance().logException(context, err);
        }
    }


    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT == 25) {
                // Concatenating with "" turns a null text into the string "null" instead of
                // failing. The duration is passed through unchanged.
                CompatToast.makeText(context.getApplicationContext(), text + "", duration).show();
            } else {
                Toast.makeText(context.getApplicationContext(), text + "", duration).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        } catch (Error err) {
            err.printStackTrace();
            ErrorLogger.getInstance().logException(context, err);
        }
    }

}
