/*
 * Manages one static ProgressDialog. showDialog creates or reuses it, updateOrShowDialog changes
 * the message of a visible dialog or shows one, and the dismiss methods hide it and clear the
 * reference. Failures while showing are caught and answered by dismissing, so a broken dialog is
 * not kept. The ctx argument of the dismiss methods is not read.
 */
package app.download.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
    private static ProgressDialog dialog;

    public static void dismissDialog(Context ctx) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next show constructs a fresh
            // dialog.
            dialog = null;
        } catch (Exception ene) {
            ene.printStackTrace();
        }
    }

    public static void dismissDialogSafely(Context ctx) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        } catch (Exception ex) {
            // If dismiss throws, dialog is still set, so dismissDialog tries again and its own
            // catch absorbs a second failure.
            dismissDialog(ctx);
            ex.printStackTrace();
        }
    }

    public static void updateOrShowDialog(Context ctx, String message, boolean cancelable) {
        try {
            if (dialog != null && dialog.isShowing()) {
                // Concatenating with "" turns a null message into the text "null" rather than
                // throwing.
                dialog.setMessage("" + message);
            } else {
                showDialog(ctx, message, cancelable);
            }
        } catch (Exception eee) {
            dismissDialog(ctx);
            eee.printStackTrace();
        } catch (Error err) {
            dismissDialog(ctx);
            err.printStackTrace();
        }
    }

    public static void showDialog(Context ctx, String message, boolean cancelable) {
        try {
            // A dialog that exists but is hidden is replaced. A showing one is reused and takes
            // the new cancelable flag and message.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(ctx);
            }
            dialog.setCancelable(cancelable);

            dialog.setMessage("" + message);

            dialog.show();
        } catch (Exception eee) {
            dismissDialog(ctx);
            eee.printStackTrace();
        } catch (Error err) {
            dismissDialog(ctx);
            err.printStackTrace();
        }
    }
}
