/*
 * Shows a dialog naming a saved Record, with a button that opens WebsitePlayerFolderActivity and a
 * slot where BannerManager may attach a banner. The show listener, the click handler and the
 * dismiss listener share state through the object: the current fragment, the banner container and
 * placeholder views, and the dismissed flag. showRecordDialog first closes any previous dialog and
 * resets dismissed; the view binding and the dismiss listener are set up only once the layout is
 * shown. Both the folder button and the dismiss listener drop the view references and call
 * showWhenReady, which initialises BannerManager only when it is not yet initialized.
 */
package app.dialog

import android.content.Intent
import android.supprot.design.widgit.vo.Record
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ads2.AdConfig
import app.ids.LayoutIds
import app.ids.ViewIds
import app.util2.EventReporter
import app.ads.BannerManager
import app.ids.CipherStrings
import app.main.BrowserActivity
import eventbus.EventBus
import events.ClearEvent
import basedialog.BaseFragment
import videoplayer.videodownloader.downloader.activity.WebsitePlayerFolderActivity

object RecordDialogHelper {
    private var dialog: DismissableDialogFragment? = null
    /**
     * Banner container and placeholder taken from the shown layout; hideAnchor relies on them, and
     * they are nulled on dismissal so they do not outlive the dialog.
     */
    var container: LinearLayout? = null
    var anchorView: View? = null
    /**
     * Becomes true once the folder button is used; the dismiss listener then skips its reports and
     * the pendingAction update.
     */
    var dismissed = false

    fun showWhenReady(activity: FragmentActivity) {
        val instance = BannerManager.instance
        if (!instance.initialized) {
            instance.reset()
            instance.init(activity)
        }
    }

    /**
     * The field is cleared only when the fragment is visible; a stored but hidden fragment stays
     * referenced until the next successful show replaces it.
     */
    fun dismissDialog() {
        try {
            dialog?.let { f ->
                if (f.isVisible) f.dismissAllowingStateLoss().also { dialog = null }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun showRecordDialog(
        activity: BrowserActivity,
        record: Record
    ) {
        // Closes any previous dialog before building a new one, and resets dismissed so this
        // dialog's listener starts from the not-opened state.
        dismissDialog()
        dismissed = false

        EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decode("", ""))
        EventReporter.reportDirect(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""))

        val crossFadeAnimator = DismissableDialogFragment.create(activity.supportFragmentManager);
        with(crossFadeAnimator) {
            setAnimated(true)
            setLayoutRes(LayoutIds.dialog_record)
            setDimAmount(0.4f)
            setOnShowListener(object : BaseFragment.OnShowListener {
                override fun onShow(root: View?) {
                    try {
                        crossFadeAnimator.dialog?.window?.decorView?.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }

                    root?.findViewById<TextView>(ViewIds.tv_record_name)?.setText(record.fileName)
                    root?.findViewById<View>(ViewIds.btn_open_folder)?.setOnClickListener { view ->
                        val intent =
                            Intent(activity, WebsitePlayerFolderActivity::class.java)
                        // The three extras are added only when pendingUrl equals a decoded value;
                        // otherwise the folder activity starts without them.
                        if (TextUtils.equals(BrowserActivity.pendingUrl, CipherStrings.decode("", ""))) {
                            if (AdConfig.isFallbackFlagDisabled(activity))
                                intent.putExtra(CipherStrings.decode("", ""), true)
                            intent.putExtra(CipherStrings.decode("", ""), true)
                            intent.putExtra(CipherStrings.decode("", ""), record.size)
                        }
                        activity.startActivity(intent)
                        // Set before dismissDialog() so the dismiss listener sees that the folder
                        // was opened.
                        dismissed = true
                        dismissDialog()
                        container = null
                        anchorView = null
                        showWhenReady(activity)
                        EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decode("", ""))
                        EventReporter.reportDirect(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""))
                    }
                    container = root?.findViewById(ViewIds.ad_container);
                    anchorView = root?.findViewById<View>(ViewIds.ad_placeholder)
                    // When a banner is attached into the container, the placeholder is hidden at
                    // once.
                    if (BannerManager.instance.isAttached(activity, container, null))
                        anchorView?.visibility = View.GONE;

                    // Registered inside onShow, so this listener exists only after the layout has
                    // been shown and bound.
                    crossFadeAnimator.setDismissListener(object : DismissableDialogFragment.DismissListener {
                        override fun onDismiss() {
                            container = null
                            anchorView = null
                            showWhenReady(activity)
                            EventBus.getDefault().post(ClearEvent());

                            // Runs only for a dismissal without the folder button and with a
                            // matching pendingUrl: it sends two reports and stores 3 in the shared
                            // pendingAction.
                            if (!dismissed && TextUtils.equals(BrowserActivity.pendingUrl, CipherStrings.decode("", ""))) {
                                EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decode("", ""))
                                EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decode("", ""))
                                BrowserActivity.pendingAction = 3
                            }
                        }
                    })
                }
            })
        }
        try {
            crossFadeAnimator.show()
            // Stored only after show() succeeds; if show() throws, the field keeps whatever
            // dismissDialog() left.
            dialog = crossFadeAnimator
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Lets callers hide the placeholder when a banner attaches after the dialog is already
     * showing; it does nothing once the dialog's views have been cleared.
     */
    fun hideAnchor(context: FragmentActivity) {
        if (null != container && BannerManager.instance.isAttached(context, container, null)) {
            anchorView?.visibility = View.GONE
        }
    }
}
