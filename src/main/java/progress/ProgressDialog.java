package progress;

import android.app.Activity;

/** A spinner shown while a screen waits for another one to open (the share sheet); dismissed when the screen resumes. */
public class ProgressDialog {
    private android.app.ProgressDialog dialog;

    public void show(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog = new android.app.ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
