/*
 * Converts density-independent sizes to pixels and reads the default display's width in pixels.
 * Both methods are static and keep no state.
 */
package app.download.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import app.ids.CipherStrings;

public class DisplayUtil {
    public static final String identifier = CipherStrings.decrypt("", "");

    public static int dpToPx(float valueInDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 5dp at density 1.5 gives 7.5 + 0.5 = 8. It uses the system resources' density,
        // not the caller's context.
        return (int) (valueInDp * density + 0.5f);
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context ctx) {
        Object systemService = ctx.getSystemService(CipherStrings.decrypt("", ""));

        Display display = ((WindowManager) systemService).getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);

        return size.x;
    }
}
