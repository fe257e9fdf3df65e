/*
 * Shows a full-overlay login prompt and routes each button to an action. Cancel and close just
 * cancel. The alternate button swaps to LoginFbDialog. The main button opens LoginFbActivity
 * directly with the same extras LoginFbDialog uses. The underlined link shows a snackbar through
 * ShareHelper. On API 35 and later, an insets listener keeps the content clear of the system bars
 * and the keyboard.
 */
package app.dialog2;

import app.download.util.ShareHelper;
import app.ids.ColorIds;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import videoplayer.videodownloader.downloader.twelve.facebook.activity.LoginFbActivity;

public class LoginPromptDialog {

    /**
     * Returns true once the dialog is shown; source is forwarded to whichever login path the user
     * picks.
     */
    public boolean show(final Context context, boolean promoCta, final String source) {
        final AlertDialog dialog = new OverlayDialogBuilder(context).create();

        final View parentView = LayoutInflater.from(context).inflate(LayoutIds.loginPromptLayout, null);
        dialog.setView(parentView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(parentView, (v, insets) -> applyInsets(parentView, v, insets));
        }

        parentView.findViewById(ViewIds.loginCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        parentView.findViewById(ViewIds.loginAlternate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The source is passed on so that the second dialog starts the login with the same
                // origin.
                new LoginFbDialog().show(context, source);
            }
        });

        parentView.findViewById(ViewIds.loginFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                Intent intent = new Intent(context, LoginFbActivity.class);
                intent.putExtra(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                intent.putExtra(CipherStrings.decrypt("", ""), source);
                intent.putExtra(CipherStrings.decrypt("", ""), false);
                intent.putExtra(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                context.startActivity(intent);
            }
        });

        TextView loginLink = parentView.findViewById(ViewIds.loginLink);
        // setFlags replaces all paint flags with the underline flag alone, so any other flags on
        // the paint are cleared.
        loginLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.showColorSnackbar(context);
            }
        });

        parentView.findViewById(ViewIds.loginClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(ColorIds.dialogBackground);
        dialog.show();

        return true;
    }

    /**
     * Uses the system bars' top inset as the top margin and the keyboard's bottom inset as the
     * bottom margin. For example, a 24 px status bar and an 800 px keyboard give margins of 24 and
     * 800, with left and right kept at 0. Returning CONSUMED keeps the insets from reaching child
     * views.
     */
    private static WindowInsetsCompat applyInsets(View parentView, View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets paddingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        androidx.core.graphics.Insets bottomInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
        lp.setMargins(0, paddingInsets.top, 0, bottomInsets.bottom);

        return WindowInsetsCompat.CONSUMED;
    }
}
