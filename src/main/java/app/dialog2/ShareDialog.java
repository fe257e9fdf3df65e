/*
 * Shows a share prompt and sends a chooser share intent carrying a title and a text built around a
 * link. A static isShowing flag keeps a second dialog from opening while one is up. Each way the
 * dialog closes resets the flag to false: the three buttons, cancel, dismiss, and destruction of a
 * LifecycleOwner context. share() can also be called on its own, without the dialog.
 */
package app.dialog2;

import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class ShareDialog {

    /**
     * Shared by all callers across contexts; true from show() until the dialog is cancelled or
     * dismissed.
     */
    private static boolean isShowing = false;

    // Show share dialog
    public static boolean showDialog(final Context context, final String title, final String shareLink) {
        if (isShowing) {
            // Reports success without showing anything, since a dialog is already up.
            return true;
        }

        final AlertDialog dialog = new OverlayDialogBuilder(context).create();

        final View parentView = LayoutInflater.from(context).inflate(LayoutIds.shareLayout, null);
        dialog.setView(parentView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(parentView, (v, insets) -> applyInsets(parentView, v, insets));
        }

        TextView message = parentView.findViewById(ViewIds.shareMessage);
        message.setText(context.getString(ResourceIds.formatMessage, title));

        parentView.findViewById(ViewIds.shareSendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(context, title, shareLink);
                // The chooser is started before the dialog is cancelled. The flag is also reset
                // directly here rather than left only to the listeners.
                dialog.cancel();
                isShowing = false;
            }
        });

        parentView.findViewById(ViewIds.shareLaterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isShowing = false;
            }
        });

        parentView.findViewById(ViewIds.shareCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isShowing = false;
            }
        });

        // Together with the dismiss listener, this resets the flag however the dialog closes,
        // including back press and the lifecycle dismissal below.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowing = false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
            }
        });

        // Only a LifecycleOwner context gets this observer; with any other context, the dialog
        // stays open until a button or back press closes it.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // Dismissing on destroy keeps the dialog from outliving its host and,
                        // through the dismiss listener, resets isShowing.
                        dialog.dismiss();
                    }
                }
            });
        }

        dialog.getWindow().setBackgroundDrawableResource(ColorIds.dialogBackground);
        dialog.show();
        // Set after show(), so a show() that throws leaves the flag false.
        isShowing = true;

        return true;
    }

    private static WindowInsetsCompat applyInsets(View parentView, View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets paddingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        androidx.core.graphics.Insets bottomInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
        lp.setMargins(0, paddingInsets.top, 0, bottomInsets.bottom);

        return WindowInsetsCompat.CONSUMED;
    }

    public static void share(Context context, String title, String shareLink) {
        try {
            Intent sendIntent = new Intent(CipherStrings.decrypt("", ""));
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType(CipherStrings.decrypt("", ""));

            sendIntent.putExtra(CipherStrings.decrypt("", ""), title);
            sendIntent.putExtra(CipherStrings.decrypt("", ""), buildShareText(context, title, shareLink));

            // Wrapping the intent in a chooser makes the system ask for a target each time, titled
            // from a string resource. Any failure, such as no matching app, is printed and
            // ignored.
            context.startActivity(Intent.createChooser(sendIntent, context.getString(ResourceIds.chooserTitle)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenates, in this order, the prefix string formatted with an empty argument, a fixed
     * piece, the link, and another fixed piece.
     */
    private static String buildShareText(Context context, String title, String shareLink) {
        return context.getString(ResourceIds.shareTextPrefix, "") +
                CipherStrings.decrypt("", "") +
                shareLink +
                CipherStrings.decrypt("", "");
    }
}
