/*
 * Keeps one full-screen, non-cancelable loading dialog in a shared field. showLoading builds and
 * shows it unless the activity is finishing or destroyed or a dialog is already showing, and
 * dismissLoading closes it and clears the field.
 */
package app.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ids.ColorIds
import app.ids.LayoutIds
import app.ids.ResourceIds
import app.ids.ViewIds

object ProgressDialogHelper {

    private var dialog: AlertDialog? = null

    fun dismissLoading() {
        var d = dialog
        // A dialog that is stored but not showing stays in the field; the next showLoading
        // replaces it.
        if (null != d && d.isShowing) {
            try {
                d.dismiss()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            dialog = null
        }
    }

    /**
     * cancel only swaps the label to the alternate text; the dialog itself is never cancelable.
     */
    fun showLoading(activity: Activity, cancel: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        var d = dialog
        if (null != d && d.isShowing)
            return

        try {
            val alert = AlertDialog.Builder(activity)
            val view = LayoutInflater.from(activity).inflate(LayoutIds.dialog_loading, null)
            if (cancel) {
                (view.findViewById<View>(ViewIds.tv_loading) as TextView).text = activity.getString(ResourceIds.loading_alt_text);
            }
            alert.setView(view);
            dialog = alert.create()
            dialog?.setCancelable(false)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, ColorIds.loading_background)))
            dialog?.show()
            // Stretches the window to fill the screen once the dialog is showing.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            dialog?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
