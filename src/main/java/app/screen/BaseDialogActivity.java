package app.screen;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.c_2;

/** A screen that asks the user to confirm an action in a dialog. */
public abstract class BaseDialogActivity extends AppCompatActivity {

    public interface ConfirmListener {
        void onConfirm();
    }

    /** Shows a dialog whose positive button runs the listener; returns it so the caller can dismiss it. */
    public c_2 showConfirmDialog(String title, String message, String positiveText, String negativeText, ConfirmListener listener) {
        c_2.a_2 builder = new c_2.a_2(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        builder.setNegativeButton(negativeText, null);
        c_2 dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
