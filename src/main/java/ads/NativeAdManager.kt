package ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.adlistener.AdCallback
import app.ads3.BaseNativeAd
import app.ids.LayoutIds
import app.settings2.EndpointConfig
import listeners.AdCallback as ScreenAdCallback

/** The native ad of the language screen, preloaded at the start. */
object NativeAdManager : BaseNativeAd() {

    /** The screen hears when the shown ad closes. */
    fun setAdCallback(screenCallback: ScreenAdCallback?) {
        registerCallback(if (screenCallback == null) null else object : AdCallback() {
            override fun onAdClosed() {
                screenCallback.onAdClosed()
            }
        })
    }

    /** Whether the app went to the background (e.g. the user followed the ad). */
    fun isInBackground(): Boolean =
        !ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    fun showAd(activity: Activity, container: ViewGroup, small: Boolean): Boolean =
        renderAd(activity, container, small)

    override fun getAdUnitId(context: Context): String = EndpointConfig.getTertiaryValue(context)

    override fun getScreenName(): String = "language"

    override fun getMaxImages(): Int = LayoutIds.adLayoutExtra

    override fun getRequestType(): Int = LayoutIds.adLayoutDefault
}
