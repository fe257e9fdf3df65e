/*
 * Shows one shared prompt dialog and, when its open button is pressed, launches MainActivity with
 * a URL made of a decoded prefix plus the device language tag, then dismisses itself. The object
 * holds the state: the current fragment, the opened flag and the link that callers set. show()
 * must run first. It resets opened, builds the fragment and registers a show listener, which wires
 * both buttons and the dismiss listener once the layout exists. The dismiss listener reads opened,
 * so a dismissal after the open button reports nothing, while any other dismissal reports an event
 * when link matches a decoded value.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ids.CipherStrings
import app.ids.LayoutIds
import app.ids.ViewIds
import app.download.util.AppSettings
import app.settings.DownloadManager
import app.util2.EventReporter
import app.util2.GeneralUtils
import videoplayer.videodownloader.downloader.activity.MainActivity

object PlayPromptDialog {
    /**
     * Holds the fragment only between show() and dismissDialog(); null means no prompt is tracked.
     */
    private var dialog: DismissableDialogFragment? = null
    /**
     * Only the open button sets this to true and show() resets it; the dismiss listener reads it
     * to tell an open from a plain dismissal.
     */
    var opened = false
        private set
    /**
     * Set by callers before show(); it is passed to MainActivity as an extra and compared with a
     * decoded value to decide whether events are reported.
     */
    var link: String? = null

    private fun setupDialogViews(
        activity: FragmentActivity,
        root: View
    ) {
        // Any failure while setting immersive flags is only logged, so the button wiring below
        // still runs.
        try {
            dialog?.let { fragment ->
                fragment.dialog?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        root.findViewById<View>(ViewIds.btn_cancel)!!.setOnClickListener { view ->
            onCancelClick(view)
        }
        root.findViewById<View>(ViewIds.btn_open)!!.setOnClickListener { view ->
            onOpenClick(activity, view)
        }
        dialog?.setDismissListener(PlayPromptDismissListener(activity))
    }

    private fun onCancelClick(view: View) {
        dismissDialog()
    }

    private fun onOpenClick(activity: FragmentActivity, view: View) {
        val url = CipherStrings.decode("", "") + GeneralUtils.getLanguageTag(activity)
        val intent = Intent(activity, MainActivity::class.java)
        // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
        // new one.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.setDataAndType(Uri.parse(url), CipherStrings.decode("", ""))
        intent.putExtra(CipherStrings.decode("", ""), true)
        intent.putExtra(CipherStrings.decode("", ""), true)
        intent.putExtra(CipherStrings.decode("", ""), link)
        activity.startActivity(intent)
        // Passes the same url that was just sent to MainActivity.
        DownloadManager.getInstance().clearActiveTasks(url)
        // Set before dismissDialog() so the dismiss listener sees opened as true and skips its
        // report.
        opened = true
        if (null != link && link == CipherStrings.decode("", "")) {
            EventReporter.reportDirect(activity, link, CipherStrings.decode("", ""))
        }
        dismissDialog()
    }

    /**
     * Dismissing with state loss allowed still works after the activity has saved its state;
     * clearing the field makes a repeated call a no-op.
     */
    fun dismissDialog() {
        try {
            dialog?.let { dialogFragment ->
                dialogFragment.dismissAllowingStateLoss()
                dialog = null
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun show(activity: FragmentActivity) {
        opened = false
        dialog = DismissableDialogFragment.create(activity.supportFragmentManager);
        dialog?.setLayoutRes(LayoutIds.dialog_play_prompt)
        dialog?.setDimAmount(0.4f)
        dialog?.setOnShowListener { root -> setupDialogViews(activity, root) }
        try {
            dialog?.show()
            // Analytics is switched on and saved only when show() returns without throwing.
            AppSettings.getInstance(activity).isAnalyticsEnabled = true
            AppSettings.getInstance(activity).save(activity)
            if (null != link && link == CipherStrings.decode("", "")) {
                EventReporter.reportDirect(activity, link, CipherStrings.decode("", ""))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    class PlayPromptDismissListener(private val activity: FragmentActivity) : DismissableDialogFragment.DismissListener {
        override fun onDismiss() {
            if (!opened && link != null && link == CipherStrings.decode("", "")) {
                EventReporter.reportDirect(activity, link, CipherStrings.decode("", ""))
            }
        }
    }
}
