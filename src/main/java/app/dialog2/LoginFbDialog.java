/*
 * Shows a centred dialog offering a login, with a cancel button and a login button. The login
 * button closes the dialog and starts LoginFbActivity, passing the caller's source string and
 * other fixed extras. After show(), the window gets a transparent background and a width of the
 * screen minus 24 dp.
 */
package app.dialog2;

import app.util2.GeneralUtils;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import videoplayer.videodownloader.downloader.twelve.facebook.activity.LoginFbActivity;

import app.metrics.DimensionUtils;

public class LoginFbDialog {

    public void show(final Context context, final String source) {
        try {
            final AlertDialog dialog = new StyledDialogBuilder(context).create();

            final View parentView = LayoutInflater.from(context).inflate(LayoutIds.loginFbLayout, null);
            dialog.setView(parentView);

            dialog.show();

            parentView.findViewById(ViewIds.fbCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            parentView.findViewById(ViewIds.fbLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                    Intent intent = new Intent(context, LoginFbActivity.class);
                    // Four extras are added with keys from CipherStrings: a fixed value, the
                    // caller's source, false, and another fixed value. LoginPromptDialog builds
                    // the same intent.
                    intent.putExtra(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    intent.putExtra(CipherStrings.decrypt("", ""), source);
                    intent.putExtra(CipherStrings.decrypt("", ""), false);
                    intent.putExtra(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    context.startActivity(intent);
                }
            });

            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();

            attributes.gravity = Gravity.CENTER;
            // Leaves 24 dp of screen width uncovered in total, split evenly on both sides by the
            // centre gravity.
            attributes.width = GeneralUtils.getScreenWidth(context) - DimensionUtils.dpToPx(context, 24.0F);

            // Colour 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
