/*
 * Shows toasts built from a custom layout that holds an optional icon and a message, placed at the
 * bottom centre. Both public methods pass the plain style to one private builder, so the highlight
 * style is never reached through them.
 */
package app.download.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

public class ToastHelper {

    @SuppressLint({"ShowToast"})
    private static void showStyledToast(Context context, int i, CharSequence charSequence, int i2, boolean z) {
        Exception e;
        if (context == null) {
            return;
        }
        Error e2;
        Context applicationContext = context.getApplicationContext();
        try {
            Toast toast = new Toast(applicationContext);
            View inflate = LayoutInflater.from(applicationContext).inflate(LayoutIds.customToast, null);
            View findViewById = inflate.findViewById(ViewIds.toastContainer);
            ImageView imageView = inflate.findViewById(ViewIds.toastIcon);
            TextView textView = inflate.findViewById(ViewIds.toastMessage);
            if (z) {
                findViewById.setBackgroundResource(DrawableIds.toastBackgroundHighlight);
                textView.setTextColor(ContextCompat.getColor(applicationContext, ColorIds.toastTextHighlight));
            } else {
                findViewById.setBackgroundResource(DrawableIds.toastBackground);
                textView.setTextColor(ContextCompat.getColor(applicationContext, ColorIds.toastText));
            }
            if (i != 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(i);
            } else {
                imageView.setVisibility(View.GONE);
            }
            textView.setText(charSequence);
            toast.setView(inflate);
            // Only the gravity changes; the toast's default x and y offsets are passed back
            // unchanged.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getXOffset(), toast.getYOffset());
            toast.setDuration(i2);
            toast.show();
        } catch (Exception e3) {
            e = e3;
            e.printStackTrace();
        } catch (Error e4) {
            e2 = e4;
            e2.printStackTrace();
        }
    }

    @SuppressLint({"ShowToast"})
    public static void showToast(Context context, CharSequence charSequence, int i) {
        showStyledToast(context, 0, charSequence, i, false);
    }

    @SuppressLint({"ShowToast"})
    public static void showToastWithIcon(Context context, int i, CharSequence charSequence, int i2) {
        showStyledToast(context, i, charSequence, i2, false);
    }
}
