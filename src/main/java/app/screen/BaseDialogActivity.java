package app.screen;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

/** A screen that asks the user to confirm an action in a dialog. */
public abstract class BaseDialogActivity extends AppCompatActivity {

    public interface ConfirmListener {
        void onConfirm();
    }

    /** Shows a dialog whose positive button runs the listener; returns it so the caller can dismiss it. */
    public AlertDialog showConfirmDialog(String title, String message, String positiveText, String negativeText, ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        builder.setNegativeButton(negativeText, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
