package app.dialog

import adunits.AppOpenAdManager
import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar

/**
 * The short wait shown when the app comes back to the foreground: a loading dialog, then the app-open
 * ad if it is ready; without one the dialog just closes.
 */
object AdWaitDialogManager {
    private const val WAIT_MS = 1000L
    private var dialog: Dialog? = null

    fun isDialogShown(): Boolean = dialog?.isShowing == true

    fun showDialog(activity: Activity) {
        if (activity.isFinishing || isDialogShown()) return
        val wait = Dialog(activity)
        wait.setCancelable(false)
        wait.setContentView(ProgressBar(activity))
        wait.show()
        dialog = wait
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                wait.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog = null
            if (!activity.isFinishing && AppOpenAdManager.INSTANCE.isAdReady()) {
                AppOpenAdManager.INSTANCE.show(activity)
            }
        }, WAIT_MS)
    }
}
