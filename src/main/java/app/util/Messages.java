package app.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.file.ToastUtils;

/** The player screen's messages: a toast, or a snackbar with one action. */
public class Messages {

    public static void showToast(int resId) {
        ToastUtils.showTextRes(resId);
    }

    public static void showSnackbar(View view, int resId, String action, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        Snackbar.make(view, resId, Snackbar.LENGTH_LONG).setAction(action, listener).show();
    }
}
