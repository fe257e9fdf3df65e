/*
 * Shows an update prompt as a BaseFragment dialog at most twice, counting shows in MMKV, and
 * starts the update if the user accepts. showUpdatePrompt reads the counter and returns once it
 * reaches two; otherwise it shows the dialog and stores the count plus one. bindViews runs from
 * the fragment's show listener: it fills the texts, wires the two buttons and starts a pulse
 * animation. Each text passes through highlightSpans, which removes two tag strings and styles the
 * marked stretch, or falls back to the plain text on any error. Accepting hands the update to
 * UpdateChecker, and either button dismisses the dialog.
 */
package app.dialog

import appupdate.AppUpdateInfo as a_2
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ids.CipherStrings
import app.ids.ColorIds
import app.ids.LayoutIds
import app.ids.RawIds
import app.ids.ResourceIds
import app.ids.ViewIds
import com.airbnb.lottie.LottieAnimationView
import com.tencent.mmkv.MMKV
import basedialog.BaseFragment
import updater.UpdateChecker
import updater.UpdateFlavor
import kotlin.random.Random

class UpdatePromptDialog {

    fun showUpdatePrompt(
        activity: FragmentActivity,
        checker: UpdateChecker,
        appUpdateInfo: a_2,
    ) {
        // The prompt is shown at most twice.
        val showCount: Int = try {
            // A failed read counts as zero shows, so the prompt still appears.
            MMKV.defaultMMKV().decodeInt(CipherStrings.decrypt("", ""), 0)
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }
        if (showCount >= 2) return

        val f = BaseFragment.create(activity.supportFragmentManager)
        f.setLayoutRes(LayoutIds.updateDialog)
        f.setDimAmount(0.4f)
        f.setOnShowListener { v ->
            bindViews(f, v, checker, activity, appUpdateInfo)
        }
        try {
            f.show()
            // The count is written only if show() returns without throwing. When show() throws,
            // the count is unchanged and the prompt can appear again.
            MMKV.defaultMMKV().encode(CipherStrings.decrypt("", ""), showCount + 1)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Finds both tags in the raw text, removes them, then applies the highlight color, 1.125x size
     * and bold from the start tag's index to three characters before the end tag's index. If
     * either tag is missing, indexOf gives -1, setSpan throws, and the catch returns the original
     * text unchanged.
     */
    private fun highlightSpans(ctx: FragmentActivity, text: CharSequence): CharSequence {
        val raw = text.toString()
        return try {
            val startTag = CipherStrings.decrypt("", "")
            val endTag = CipherStrings.decrypt("", "")
            val start = raw.indexOf(startTag)
            val end = raw.indexOf(endTag)
            val clean = raw
                .replace(CipherStrings.decrypt("", ""), "")
                .replace(CipherStrings.decrypt("", ""), "")
            val s = SpannableString(clean)
            val finalEnd = end - 3
            s.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(ctx, ColorIds.highlight)),
                start,
                finalEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            s.setSpan(
                RelativeSizeSpan(1.125f),
                start,
                finalEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            s.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                finalEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            s
        } catch (t: Throwable) {
            text
        }
    }

    private fun bindViews(
        f: BaseFragment,
        v: View,
        checker: UpdateChecker,
        context: FragmentActivity,
        info: a_2,
    ) {
        val lottie: LottieAnimationView? = v.findViewById(ViewIds.animationView)
        lottie?.setAnimation(RawIds.updateAnimation)

        val desc: AppCompatTextView? = v.findViewById(ViewIds.versionText)
        // The version string is a decrypted prefix, then a random number from 95.1 to 99.8, then a
        // decrypted suffix. For example, a draw of 973 gives 97.3. It changes on every show and is
        // not taken from info.
        desc?.text = run {
            val ver = CipherStrings.decrypt(
                "", ""
            ) + (951..998).random(Random) / 10f + CipherStrings.decrypt(
                "", ""
            )
            val localized = context.getString(
                ResourceIds.versionMessage,
                ver
            ) + CipherStrings.decrypt("", "")
            highlightSpans(context, localized)
        }

        val extra: AppCompatTextView? = v.findViewById(ViewIds.messageText)
        extra?.text = run {
            val localized = context.getString(ResourceIds.updateMessage) + CipherStrings.decrypt("", "")
            highlightSpans(context, localized)
        }

        // The two button views and the animated view are fetched with !!, so the layout must
        // contain them or binding throws. The Lottie view and the two text views are optional.
        v.findViewById<View>(ViewIds.updateButton)!!.setOnClickListener {
            onUpdateClicked(checker, context, info, f, it)
        }
        v.findViewById<View>(ViewIds.closeButton)!!.setOnClickListener {
            onDismissClicked(f, it)
        }

        val update = v.findViewById<View>(ViewIds.animatedView)!!
        pulseView(update)
    }

    private fun onUpdateClicked(
        c:UpdateChecker,
        context: FragmentActivity,
        info: a_2,
        f: BaseFragment,
        v: View,
    ){
        // UpdateFlavor's shared instance picks the update type from info. The dialog is dismissed
        // right after the update starts, allowing state loss so the dismiss also works after the
        // activity's state has been saved.
        c.startUpdate(context, UpdateFlavor.instance.getUpdateType(info), info)
        f.dismissAllowingStateLoss()
    }

    private fun onDismissClicked(
        f: BaseFragment,
        v: View,
    ){
        f.dismissAllowingStateLoss()
    }

    /**
     * Runs two animators together on properties named by decrypted strings. Each goes from 1 up to
     * 1.1 and back to 1, repeating forever. The AnimatorSet's 1000 ms duration is applied to each
     * child, so one cycle takes one second. Failures are printed, and the view then stays still.
     */
    private fun pulseView(view: View) {
        try{
            val set = AnimatorSet()

            val firstAnimator = ObjectAnimator.ofFloat(
                view,
                CipherStrings.decrypt("", ""),
                1f,
                1.05f,
                1.09f,
                1.1f,
                1.09f,
                1.05f,
                1f
            )
            val secondAnimator = ObjectAnimator.ofFloat(
                view,
                CipherStrings.decrypt("", ""),
                1f,
                1.05f,
                1.09f,
                1.1f,
                1.09f,
                1.05f,
                1f
            )

            firstAnimator.repeatCount = ValueAnimator.INFINITE
            secondAnimator.repeatCount = ValueAnimator.INFINITE

            set.duration = 1000
            set.play(firstAnimator).with(secondAnimator)
            set.start()
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }
}
