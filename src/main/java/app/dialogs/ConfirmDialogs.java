/*
 * Builds two centered pop-up dialogs from the same inflated W0 layout and sends their button taps
 * to a ConfirmListener. Each method inflates the view and wraps it in a cancelable AlertDialog. It
 * then fills in the texts and wires click handlers that call the listener, when one is given,
 * before dismissing. Finally it shows the dialog and adjusts its window.
 */
package app.dialogs;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ConfirmDialogs {

    /**
     * Callbacks for the two exits. A back press or outside tap closes the dialog without calling
     * either, because no cancel listener is set on the dialog.
     */
    public interface ConfirmListener {
        void onConfirm();

        void cancel();
    }

    /**
     * Shows the fixed Q0 message with the L0 string as the button label. The listener may be null.
     */
    public static void showConfirmDialog(Context context, ConfirmListener listener) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.W0, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(true).create();

        TextView message = view.findViewById(ViewIds.k2);
        View cancel = view.findViewById(ViewIds.j2);
        TextView buyButton = view.findViewById(ViewIds.l2);
        // Upper-casing uses the device's default locale, so the label can differ by language.
        buyButton.setText(context.getString(ResourceIds.L0).toUpperCase());
        message.setText(ResourceIds.Q0);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // Dismissal runs after the callback, so a callback that throws leaves the dialog
                // open.
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancel();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        }
    }

    /**
     * Uses the same layout as showConfirmDialog but with caller-given texts: k2 holds the title
     * and j2 the message. btnText must not be null because it is upper-cased.
     */
    public static void showMessageDialog(Context context, String btnText, String msg, String title,
            ConfirmListener listener) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.W0, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(true).create();

        TextView tvTitle = view.findViewById(ViewIds.k2);
        TextView tvDes = view.findViewById(ViewIds.j2);
        tvDes.setText(msg);
        TextView btn = view.findViewById(ViewIds.l2);
        btn.setText(btnText.toUpperCase());
        tvTitle.setText(title);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        });

        // Here the message view itself acts as the cancel control: tapping it calls cancel and
        // closes the dialog.
        tvDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancel();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        }
    }

}
