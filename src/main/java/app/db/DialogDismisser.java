package app.db;

import android.app.Dialog;

/** Dismisses a dialog that may be gone or whose window may have closed already. */
public class DialogDismisser {
    public static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
