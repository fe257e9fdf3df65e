package app.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/** The loading dialog the browser shows while the ad for an opened website loads. */
object LoadingDialogManager {
    private var dialog: Dialog? = null

    fun show(activity: Activity) {
        if (activity.isFinishing || dialog?.isShowing == true) return
        val loading = Dialog(activity)
        loading.setCancelable(false)
        loading.setContentView(ProgressBar(activity))
        loading.show()
        dialog = loading
    }

    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialog = null
    }
}
