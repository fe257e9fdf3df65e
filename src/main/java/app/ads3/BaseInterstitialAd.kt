/*
 * Loads and shows one AppLovin MAX interstitial at a time on top of AdBase's loading flag,
 * callback and revenue listener. load builds a fresh MaxInterstitialAd and wires its listener, but
 * only onAdLoaded stores it in interstitialAd, so isAdReady stays false until then. showAd must
 * follow a successful load. Closing, load failure and display failure all call destroy, which
 * releases the SDK object and clears the field, so each show needs a new load. AdAnalytics'
 * showing flag goes up on show and display and down on hide, display failure and show exceptions.
 */
package app.ads3

import adsdk.AdLog as AdLogger
import ads.AdBase
import adsetup.AdViewUtils
import adstate.AdAnalytics
import android.app.Activity
import android.content.Context
import app.logging.ErrorLogger
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

abstract class BaseInterstitialAd() : AdBase() {

    private var interstitialAd: MaxInterstitialAd? = null

    /**
     * When nothing is ready this reports onAdShown(false) at once. On success the report comes
     * later, from the listener's onAdDisplayed, not from here.
     */
    open fun showAd(activity: Activity) {
        try {
            if (!isAdReady) {
                callback?.onAdShown(false)
                return
            }

            interstitialAd?.showAd()
            setLoadingFlag(false)
            // The showing flag is raised before the SDK confirms display. onAdDisplayFailed or the
            // catch below lowers it again.
            AdAnalytics.setShowing(true)

            AdLogger.log(activity, "${getAdTag()} showAd")
        } catch (e: Exception) {
            setLoadingFlag(false)
            e.printStackTrace()

            AdAnalytics.setShowing(false)
            callback?.onAdShown(false)

            AdLogger.log(activity, "${getAdTag()} error:${e.message}")
        }
    }

    override val isAdReady: Boolean
        get() = interstitialAd?.isReady ?: false

    /**
     * After AdViewUtils.prepare, this returns early while a load is in flight or an ad is already
     * ready, so repeated calls don't start parallel requests.
     */
    override fun load(activity: Activity) {
        AdViewUtils.prepare(activity)

        if (isLoading) return
        if (isAdReady) return

        val ctx = activity.applicationContext
        val adUnitId = getAdUnitId(ctx)
        setLoadingFlag(true)

        try {
            // The new object lives only in this local until onAdLoaded assigns it, so isAdReady
            // keeps reading the old field during the request.
            val maxInterstitialAd = MaxInterstitialAd(adUnitId, activity)
            maxInterstitialAd.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    setLoadingFlag(false)
                    interstitialAd = maxInterstitialAd

                    // Reports the loaded ad's revenue figures to the listener at load time.
                    // Paid-revenue events go separately, through setRevenueListener below, to
                    // RevenueTracker.
                    revenueListener?.let { listener->
                        listener.onRevenuePaid(
                            ad.revenue,
                            ad.networkName,
                            ad.format?.label
                        )
                    }
                    AdLogger.log(ctx, "${getAdTag()} onAdLoaded ${ad.networkName}")


                    callback?.onAdLoaded(ctx)
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    AdLogger.log(ctx, "${getAdTag()} onAdShow")

                    AdAnalytics.setShowing(true)
                    callback?.onAdShown(true)
                }

                override fun onAdHidden(ad: MaxAd) {
                    AdLogger.log(ctx, "${getAdTag()} onAdClose")

                    AdAnalytics.setShowing(false)
                    setLoadingFlag(false)
                    // Destroying after close drops the used ad, so isAdReady turns false and the
                    // next load call can proceed.
                    destroy(ctx)

                    callback?.onAdClosed()
                }

                override fun onAdClicked(ad: MaxAd) {
                    AdLogger.log(ctx, "${getAdTag()} onAdClicked")

                    callback?.onAdClicked()
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    AdLogger.logError(error, ctx, "\"${getAdTag()} onAdLoadFailed")

                    setLoadingFlag(false)
                    destroy(ctx)

                    callback?.onAdFailed(adUnitId)
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    AdLogger.logError(error, ctx, "\"${getAdTag()} onAdDisplayFailed")

                    setLoadingFlag(false)
                    AdAnalytics.setShowing(false)
                    destroy(ctx)

                    // A display failure is reported as onAdClosed rather than onAdShown(false), so
                    // callers see the same ending as a normal close.
                    callback?.onAdClosed()
                }
            })

            // Inside this lambda, this is the enclosing BaseInterstitialAd, whose tag
            // onRevenuePaid passes on.
            maxInterstitialAd.setRevenueListener { ad ->
                onRevenuePaid(ctx, this, ad)
            }

            callback?.onLoadStart(ctx)
            maxInterstitialAd.loadAd()
            ErrorLogger.getInstance().logError(ctx, "max int start load")
        } catch (e: Exception) {
            // A throw from construction or loadAd clears the loading flag and reports the
            // exception message through onAdFailed.
            setLoadingFlag(false)
            e.printStackTrace()

            callback?.onAdFailed(e.message)
            AdLogger.log(ctx, "${getAdTag()} error:${e.message}")
        }
    }

    /**
     * Any Throwable from the SDK is only printed and never reaches the caller. A null ctx skips
     * only the log line.
     */
    open fun destroy(ctx: Context?) {
        try {
            interstitialAd?.destroy()
            setLoadingFlag(false)
            interstitialAd = null
            ctx?.let {
                AdLogger.log(it, getAdTag() + ":destroy")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun onRevenuePaid(
        ctx: Context,
        ad: BaseInterstitialAd,
        revenue: MaxAd
    ) {
        RevenueTracker.trackRevenue(ctx, ad.getAdTag(), revenue)
    }
}
