/*
 * Keeps at most one loading dialog with a Lottie animation in a static field. showLoadingDialog
 * dismisses any earlier dialog before creating a new one. dismissDialog clears the field, so
 * isDialogShowing reports false afterwards.
 */
package app.dialog2;

import app.util2.GeneralUtils;

import app.db.DialogDismisser;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;

public class DialogHelper {

    /**
     * Shared by all callers; only the latest loading dialog is held.
     */
    private static AlertDialog dialog;

    public static void dismissDialog() {
        DialogDismisser.dismiss(dialog);
        dialog = null;
    }

    // Whether the loading dialog is currently showing.
    public static boolean isDialogShowing() {
        try {
            Dialog current = dialog;
            if (current != null) {
                return current.isShowing();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when isShowing throws, and then the dialog is reported as showing.
        return true;
    }


    // Show loading dialog
    public static void showLoadingDialog(Context context) {
        try {
            // Keeps a second call from leaving the earlier dialog on screen with no reference to
            // it.
            dismissDialog();
            dialog = new StyledDialogBuilder(context).create();

            final View parentView = LayoutInflater.from(context).inflate(LayoutIds.loadingDialogLayout, null);

            LottieAnimationView animationView = parentView.findViewById(ViewIds.loadingAnimation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Stops force dark from recolouring the animation on Android 10 and later.
                animationView.setForceDarkAllowed(false);
            }

            dialog.setView(parentView);

            dialog.setCancelable(true);
            dialog.show();

            // Window tweaks run after show() in their own try, so a failure here still leaves the
            // dialog shown.
            try {
                Window window = dialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();

                attributes.gravity = Gravity.CENTER;
                // 65% of screen width; for example, 1080 px gives 702.
                attributes.width = (int) (GeneralUtils.getScreenWidth(context) * 0.65);

                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setAttributes(attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
