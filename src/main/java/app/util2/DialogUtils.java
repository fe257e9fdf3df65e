/*
 * Shows AlertDialogs with an optional tinted background and a width capped by a dimension
 * resource. createDialog and showDialog choose the theme from GeneralUtils.isNightMode, while
 * buildDialog and showDialogWithBackground take it as an argument; all four end in
 * showDialogWithBackground. When RemoteConfig flag D is on, the background is set before show and
 * the width after it, and any failure falls back to a plain show.
 */
package app.util2;


import app.ids.CipherStrings;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.logging.ErrorLogger;
import app.ids.ColorIds;
import app.ids.Dimens;
import app.ids.DrawableIds;

public class DialogUtils {
    /**
     * This class never assigns these fields; they make getScreenSize skip the display query only
     * if something else sets both to positive values.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int dimenToPixels(Context context, int resId) {
        // getDimension returns pixels as a float, which is rounded to the nearest int, so 12.6
        // becomes 13.
        return Math.round(context.getResources().getDimension(resId));
    }

    private static Drawable createDialogBackground(Context context, boolean isDark) {
        Drawable drawable = ContextCompat.getDrawable(context, DrawableIds.dialogBackground);
        // mutate keeps the tint on this drawable instance rather than on state shared by other
        // drawables loaded from the same resource.
        drawable.mutate();
        // 深色主题使用 dialogAccent，浅色主题使用 dialogMuted
        if (isDark) {
            int accentColor = ContextCompat.getColor(context, ColorIds.dialogAccent);
            DrawableCompat.setTint(drawable, accentColor);
        } else {
            int mutedColor = ContextCompat.getColor(context, ColorIds.dialogMuted);
            DrawableCompat.setTint(drawable, mutedColor);
        }
        return drawable;
    }

    public static int[] getScreenSize(Context context) {
        if (screenWidth > 0 && screenHeight > 0) {
            // Both values must be positive; if only one is set it is ignored and the display is
            // queried.
            return new int[]{screenWidth, screenHeight};
        }
        WindowManager wm = (WindowManager) context.getSystemService(CipherStrings.decrypt("", ""));
        Display display = wm.getDefaultDisplay();
        int[] size = new int[2];

        Point point = new Point();
        display.getSize(point);
        size[0] = point.x;
        size[1] = point.y;

        return size;
    }

    public static void setDialogWidth(Context context, Dialog dialog) {
        if (dialog == null) return;
        int maxWidth = dimenToPixels(context, Dimens.dialogMaxWidth);
        int padding = dimenToPixels(context, Dimens.dialogPadding);
        int[] screen = getScreenSize(context);
        // Example: a 1080 px screen with 24 px padding and a 560 px maximum gives min(560, 1032) =
        // 560; a 500 px screen gives 452.
        int availableWidth = screen[0] - (padding * 2);
        int dialogWidth = Math.min(maxWidth, availableWidth);
        Window window = dialog.getWindow();
        if (window != null) {
            // Only the width is fixed; the height stays WRAP_CONTENT.
            window.setLayout(dialogWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static AlertDialog createDialog(Context context, AlertDialog.Builder builder) {
        boolean isDark = GeneralUtils.isNightMode(context);
        return buildDialog(context, builder, isDark);
    }

    public static AlertDialog buildDialog(Context context, AlertDialog.Builder builder, boolean isDark) {
        AlertDialog dialog = builder.create();
        showDialogWithBackground(context, dialog, isDark);
        return dialog;
    }

    public static void showDialog(Context context, AlertDialog dialog) {
        boolean isDark = GeneralUtils.isNightMode(context);
        showDialogWithBackground(context, dialog, isDark);
    }

    public static void showDialogWithBackground(Context context, AlertDialog dialog, boolean isDark) {
        // A null or already showing dialog is left alone, so repeated calls never show it twice.
        if (dialog != null && !dialog.isShowing()) {
            if (RemoteConfig.isFlagDEnabled(context) && dialog.getWindow() != null) {
                try {
                    Drawable background = createDialogBackground(context, isDark);
                    dialog.getWindow().setBackgroundDrawable(background);
                    dialog.show();
                    // Sizing is done after show, in that order.
                    setDialogWidth(context, dialog);
                } catch (Exception e) {
                    ErrorLogger.getInstance().logException(context, e);
                    // The exception may come before or after show succeeded, so show is retried
                    // only if the dialog is not yet visible.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            } else {
                dialog.show();
            }
        }
    }
}
