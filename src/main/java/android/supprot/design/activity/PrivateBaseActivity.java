package android.supprot.design.activity;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import res.Colors;
import util.DialogHelper;
import util.ToastHelper;

public class PrivateBaseActivity extends AppCompatActivity {

    public boolean shouldUppercaseTitle() {
        return true;
    }

    public void showToast(int resId, int duration) {
      ToastHelper.show(this, getString(resId), duration);
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public AlertDialog showConfirmDialog(String title, String message, String yes, String cancel,
                                         ConfirmCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .s(title).i(message)
                .o(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .k(cancel, null).a();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.j(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(Colors.dialogButton));
                dialog.j(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(Colors.dialogButton));
            }
        });
        DialogHelper.show(this, dialog, true);
        return dialog;
    }
}
