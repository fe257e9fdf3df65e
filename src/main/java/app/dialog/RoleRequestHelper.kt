/*
 * Decides whether to ask the user for a system role and, if so, shows an explanatory dialog whose
 * accept button launches the system request. shouldRequestRole is the entry point. It checks a
 * stored attempt counter and the Android version, may mark the request as skipped by setting the
 * counter to 100, and otherwise shows the dialog, sets requesting and increments the counter. The
 * show listener binds the text and buttons: accept dismisses and calls requestRole, while later
 * only dismisses. RoleDismissListener clears requesting whenever the dialog goes away.
 */
package app.dialog

import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import app.ids.CipherStrings
import app.ids.LayoutIds
import app.ids.ResourceIds
import app.ids.ViewIds
import app.main.BrowserActivity
import app.download.util.AppSettings
import app.util2.AppConfig
import app.util2.EventReporter
import app.download.support.MediaRecordHelper
import basedialog.BaseFragment
import counters.RequestCounter
import videoplayer.videodownloader.downloader.view.UiHandler

object RoleRequestHelper {
    /**
     * Public flag that shouldRequestRole sets and RoleDismissListener clears.
     */
    var requesting = false

    private fun requestRole(activity: BrowserActivity) {
        // On Q and later, the RoleManager request intent is started with request code 128. If the
        // service is missing, and on N to P, a plain intent with code 127 is started instead.
        // Below N nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val service = activity.getSystemService(CipherStrings.decode("", "")) as RoleManager?
            if (null != service) {
                activity.startActivityForResult(
                    service.createRequestRoleIntent(CipherStrings.decode("", "")), 128
                )
            } else {
                activity.startActivityForResult(
                    Intent(CipherStrings.decode("", "")),
                    127
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                activity.startActivityForResult(
                    Intent(CipherStrings.decode("", "")),
                    127
                )
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        // Acts only when the flag is already on: it is switched off and enableRoleRequest sets it
        // back to true after 1200 ms.
        if (BrowserActivity.showStartupDialog) {
            BrowserActivity.showStartupDialog = false
            // Restored after a short delay
            UiHandler.handler.postDelayed({ enableRoleRequest() }, 1200L)
        }
    }

    private fun enableRoleRequest() {
        BrowserActivity.showStartupDialog = true
    }

    private fun bindRoleDialog(
        dialogFragment: DismissableDialogFragment,
        activity: BrowserActivity,
        root: View
    ) {
        try {
            dialogFragment.dialog?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // The string resource holds markup, which Html.fromHtml renders into styled text.
        val htmlContent = activity.getString(ResourceIds.role_request_message)
        (root.findViewById<View>(ViewIds.tv_role_message) as TextView).text = Html.fromHtml(htmlContent)
        root.findViewById<View>(ViewIds.btn_role_accept).setOnClickListener { view ->
            onRoleAcceptClick(dialogFragment, activity, view)
        }
        root.findViewById<View>(ViewIds.btn_role_later).setOnClickListener { view ->
            onRoleLaterClick(dialogFragment, activity, view)
        }
        // Clears requesting whenever the dialog closes, whether through either button or
        // otherwise.
        dialogFragment.setDismissListener(RoleDismissListener())
    }

    private fun onRoleAcceptClick(
        dialogFragment: DismissableDialogFragment,
        activity: BrowserActivity,
        view: View
    ) {
        // Dismisses first, then launches the system request, so the prompt is gone before the
        // system screen appears.
        dialogFragment.dismissAllowingStateLoss()
        requestRole(activity)
        EventReporter.reportDirect(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""))
    }

    private fun onRoleLaterClick(
        dialogFragment: DismissableDialogFragment,
        activity: BrowserActivity,
        view: View
    ) {
        dialogFragment.dismissAllowingStateLoss()
        EventReporter.reportDirect(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""))
    }

    fun shouldRequestRole(activity: BrowserActivity): Boolean {
        // sessionTimeout works as an attempt counter that each shown dialog increments. For
        // example, at 3 the dialog is shown and the counter becomes 4, and the next call returns
        // false here. The value 100 passes this check for good.
        if (AppSettings.getInstance(activity).sessionTimeout >= 4)
            return false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val service = activity.getSystemService(CipherStrings.decode("", "")) as RoleManager?
                if (null != service && service.isRoleHeld(CipherStrings.decode("", "")))
                    return false
            } else if (AppConfig.getInstance(activity).count < 72 && AppSettings.getInstance(activity).sessionTimeout == 0 && MediaRecordHelper.isDefaultViewer(
                    activity
                )
            ) {
                AppSettings.getInstance(activity).sessionTimeout = 100
                AppSettings.getInstance(activity).save(activity)
                return false
            }
        } else {
            // Below N there is no request path, so the counter is set to 100 to end future checks.
            AppSettings.getInstance(activity).sessionTimeout = 100
            return false
        }

        // requesting and RequestCounter.count are set before show(), so they hold these values
        // even if show() throws.
        requesting = true;
        RequestCounter.count = 0;

        val dialogFragment = DismissableDialogFragment.create(activity.supportFragmentManager)
        dialogFragment.setAnimated(true);
        dialogFragment.setLayoutRes(LayoutIds.dialog_role_request)
        dialogFragment.setDimAmount(0.4f)
        dialogFragment.setOnShowListener(BaseFragment.OnShowListener { root ->
            bindRoleDialog(
                dialogFragment,
                activity,
                root
            )
        })
        try {
            dialogFragment.show()
            val settings = AppSettings.getInstance(activity)
            // The counter advances and is saved only when show() does not throw.
            settings.sessionTimeout += 1
            AppSettings.getInstance(activity).save(activity)
            EventReporter.reportDirect(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Returns true once the dialog has been attempted, whether or not show() threw.
        return true;
    }

    class RoleDismissListener : DismissableDialogFragment.DismissListener {
        override fun onDismiss() {
            requesting = false
        }
    }
}
