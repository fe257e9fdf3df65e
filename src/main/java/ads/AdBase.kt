package ads

import android.app.Activity
import android.content.Context
import app.adlistener.AdCallback
import app.ads3.RevenueListener

/**
 * One ad unit: its id and tag, whether a load is running, whether an ad is ready, and the callback
 * and revenue listener its events go to.
 */
abstract class AdBase : AdCallbackHolder() {
    var revenueListener: RevenueListener? = null
        private set
    var isLoading = false
        private set

    abstract val isAdReady: Boolean

    abstract fun load(activity: Activity)

    abstract fun getAdUnitId(context: Context): String

    abstract fun getScreenName(): String

    fun getAdTag(): String = javaClass.simpleName + ":" + getScreenName()

    fun setLoadingFlag(loading: Boolean) {
        isLoading = loading
    }

    fun registerCallback(callback: AdCallback?) {
        this.callback = callback
    }

    fun setRevenueListener(listener: RevenueListener?) {
        revenueListener = listener
    }
}
