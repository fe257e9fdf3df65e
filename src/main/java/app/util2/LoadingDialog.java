/*
 * Keeps one shared ProgressDialog in a static field. showOrUpdateDialog shows the dialog, or only
 * replaces its message when it is already showing. The dismiss methods hide the dialog and clear
 * the field, so the next show builds a new dialog for the context it is given. Failures while
 * showing fall back to dismissing.
 */
package app.util2;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

	private static ProgressDialog progressDialog;

	public static void dismissDialog(Context context) {
		try {
			if(progressDialog != null) {
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// Cleared even when the dialog was not showing, so the next show never reuses a dialog
			// made with an earlier context.
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void dismissDialogSafely(Context context) {
		try {
			if(progressDialog != null) {
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			progressDialog = null;
		} catch (Exception e) {
			// If the first dismissal throws, the same steps run again through dismissDialog.
			dismissDialog(context);
			e.printStackTrace();
		}
	}	
	
	public static void showOrUpdateDialog(Context context, String content, boolean cancelable) {
		try {
			// A dialog that exists but is hidden goes through showDialog, which reuses that
			// instance with the context it was first built with.
			if(progressDialog == null || !progressDialog.isShowing()) {
				showDialog(context, content, cancelable);
			}else {
				progressDialog.setMessage("" + content);
			}
		} catch (Exception e) {
			dismissDialog(context);
			e.printStackTrace();
		}catch (Error e) {
			dismissDialog(context);
			e.printStackTrace();
		}
	
	}
	
	private static void showDialog(Context context, String content, boolean cancelable) {
		try {
			if(progressDialog == null) {
				progressDialog = new ProgressDialog(context);
			}
			progressDialog.setCancelable(cancelable);
			// String concatenation turns a null content into the text "null" rather than throwing.
			progressDialog.setMessage("" + content);
			progressDialog.show();
		} catch (Exception e) {
			dismissDialog(context);
			e.printStackTrace();
		}catch (Error e) {
			dismissDialog(context);
			e.printStackTrace();
		}
	}
}
