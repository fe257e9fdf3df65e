/*
 * Base activity supplying shared UI helpers: an upper-case-title preference that subclasses can
 * override, a toast shortcut that resolves a string resource, and a yes/cancel confirmation dialog
 * whose two buttons are recoloured once the dialog is shown.
 */
package android.supprot.design.activity;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ids.ColorIds;
import util.DialogHelper;
import app.download.util.ToastHelper;

public class PrivateBaseActivity extends AppCompatActivity {

    /**
     * TwitterVideoActivity upper-cases its toolbar titles only while this returns true, so
     * overriding it to false keeps titles in their resource case.
     */
    public boolean shouldUppercaseTitle() {
        return true;
    }

    public void showToast(int resId, int duration) {
      ToastHelper.showToast(this, getString(resId), duration);
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public AlertDialog showConfirmDialog(String title, String message, String yes, String cancel,
                                         ConfirmCallback callback) {
        // A null callback is allowed, and confirming then only dismisses the dialog; the cancel
        // button has a null listener, so it just closes.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title).setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(cancel, null).create();
        // The colours are applied in the show listener because AlertDialog.getButton returns the
        // buttons only once the dialog has been shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(ColorIds.dialog_button));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(ColorIds.dialog_button));
            }
        });
        DialogHelper.show(this, dialog, true);
        return dialog;
    }
}
