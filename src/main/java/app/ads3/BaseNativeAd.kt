/*
 * Loads one AppLovin MAX native ad and renders it into a caller's ViewGroup. startLoad, reached
 * through load, creates a MaxNativeAdLoader and hands it to loadNativeAd, which wires the listener
 * and starts the request. Only onNativeAdLoaded stores the ad and its loader together, and
 * isAdReady is simply nativeAd being non-null. renderAd builds a MaxNativeAdView from a layout
 * chosen by isSmallNative, binds the ad's fields through the shared AdViewIds and swaps the view
 * into the container. destroy releases the loader and drops the ad; renderAd calls it itself when
 * the stored ad has expired.
 */
package app.ads3

import adbase.AdViewIds
import adsdk.AdLog as AdLogger
import ads.AdConfig
import adsetup.AdViewUtils
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

abstract class BaseNativeAd : AdConfig() {

    private var nativeAdLoader: MaxNativeAdLoader? = null
    private var nativeAd: MaxAd? = null

    /**
     * The loading flag is cleared before anything that could throw. Errors are printed and logged
     * but never rethrown.
     */
    open fun destroy(ctx: Context?) {
        try {
            setLoadingFlag(false)
            nativeAdLoader?.destroy()

            // Nulling nativeAd makes isAdReady false, so the next startLoad is allowed to request
            // again.
            nativeAd?.let {
                nativeAd = null
            }
            ctx?.let {
                AdLogger.log(it, "${getAdTag()} :destroy")
            }
        } catch (t: Exception) {
            t.printStackTrace()
            ctx?.let {
                AdLogger.log(it, "${getAdTag()} destroy error:${t.message}")
            }
        }
    }

    /**
     * Three guards stop a second request: a load in flight, a ready ad, or a stored ad. The last
     * two both test nativeAd.
     */
    open fun startLoad(ctx: Context) {
        AdViewUtils.prepare(ctx)
        if (isLoading) return
        if (isAdReady) return
        if (nativeAd != null) return

        // The loader and every callback get the application context, so the loader is never given
        // the Activity passed to load.
        val applicationContext = ctx.applicationContext

        try {
            val adUnitId = getAdUnitId(applicationContext)
            val adLoader = MaxNativeAdLoader(adUnitId, applicationContext)
            loadNativeAd(applicationContext, adLoader)
            // The flag is set only after loadNativeAd returns. A throw from the loader constructor
            // or loadAd skips it and lands in the catch, which reports the tag and message through
            // onAdFailed.
            setLoadingFlag(true)

            AdLogger.log(applicationContext, "${getAdTag()} onAdStartLoad")

            callback?.onLoadStart(applicationContext)
        } catch (t: Exception) {
            t.printStackTrace()

            setLoadingFlag(false)
            callback?.onAdFailed("${getAdTag()}:${t.message} Max")
            AdLogger.log(applicationContext, "${getAdTag()} error:${t.message}")
        }
    }

    /**
     * Every false return also calls onAdShown(false). The true path calls no callback, so the
     * caller must act on the returned value.
     */
    open fun renderAd(ctx: Context?, adLayout: ViewGroup, isSmallNative: Boolean): Boolean {
        if (ctx == null) {
            callback?.onAdShown(false)
            return false
        }

        return try {
            if (nativeAd == null) {
                callback?.onAdShown(false)
                return false
            }

            // An expired ad is destroyed instead of shown, so isAdReady turns false and the caller
            // has to start a new load.
            if (nativeAd?.nativeAd?.isExpired == true) {
                AdLogger.log(ctx, "${getAdTag()} :show fail isExpired")

                destroy(ctx)

                callback?.onAdShown(false)
                return false
            }

            // isSmallNative picks the layout id: getMaxImages() when true, getRequestType()
            // otherwise. Both values are used as layout resource ids.
            val adView = createAdView(
                ctx,
                if (isSmallNative)
                    getMaxImages()
                else
                    getRequestType()
            )

            nativeAdLoader?.render(adView, nativeAd)

            // Clearing the container first keeps a single ad view in it across repeated renders.
            adLayout.removeAllViews()
            adLayout.addView(adView)

            AdLogger.log(ctx, "${getAdTag()} show success isSmallNative = $isSmallNative")

            true
        } catch (t: Exception) {
            AdLogger.log(ctx, "${getAdTag()} show error:${t.message}")

            callback?.onAdShown(false)

            t.printStackTrace()
            false
        }
    }

    private fun createAdView(ctx: Context, layoutId: Int): MaxNativeAdView {
        val adViewBinder = createViewBinder(ctx, layoutId)
        return MaxNativeAdView(adViewBinder, ctx)
    }

    private fun createViewBinder(ctx: Context, layoutId: Int): MaxNativeAdViewBinder {
        val builder = MaxNativeAdViewBinder.Builder(layoutId)

        builder.setTitleTextViewId(AdViewIds.title)
        builder.setBodyTextViewId(AdViewIds.body)
        builder.setIconImageViewId(AdViewIds.icon)
        builder.setMediaContentViewGroupId(AdViewIds.media)
        builder.setOptionsContentViewGroupId(AdViewIds.options)
        builder.setCallToActionButtonId(AdViewIds.callToAction)

        // Verify layout includes this view before setting ID
        val testView = LayoutInflater.from(ctx).inflate(layoutId, null)
        // The inflated view is only a probe and is thrown away. The advertiser view is bound only
        // when the layout has it and the ad's advertiser text is non-empty, so an empty advertiser
        // leaves that view unbound.
        if (testView.findViewById<View?>(AdViewIds.advertiser) != null) {
            AdLogger.log(ctx, "${getAdTag()} advertiser = ${nativeAd?.nativeAd?.advertiser}")
            if (nativeAd?.nativeAd?.advertiser?.isNotEmpty() == true) {
                builder.setAdvertiserTextViewId(AdViewIds.advertiser)
            }
        }

        return builder.build()
    }

    override val isAdReady: Boolean
        get() = nativeAd != null

    override fun load(activity: Activity) {
        startLoad(activity.applicationContext)
    }

    /**
     * The loader passed in is stored in nativeAdLoader only on success, at the same moment as the
     * ad, so renderAd uses the loader that produced nativeAd.
     */
    private fun loadNativeAd(context: Context, builder: MaxNativeAdLoader) {
        builder.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                AdLogger.log(context, "${getAdTag()} onNativeAdLoaded ${ad.networkName}")
                setLoadingFlag(false)

                nativeAd = ad
                nativeAdLoader = builder

                revenueListener?.let {
                    it.onRevenuePaid(
                        ad.revenue,
                        ad.networkName,
                        ad.format?.label
                    )
                }

                callback?.onAdLoaded(context)
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                callback?.onAdClicked()
                AdLogger.log(context, "${getAdTag()} onAdClicked")
            }

            // A failure only clears the flag and reports the tag, the SDK error code and the SDK
            // message. nativeAd stays null.
            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                AdLogger.logError(error, context, "${getAdTag()} : onNativeAdLoadFailed")
                setLoadingFlag(false)

                callback?.onAdFailed("${getAdTag()} : onNativeAdLoadFailed errorCode:${error.code} -> ${error.message} (Max)")
            }

            // Expiry is only logged here. The stored ad is dropped later, when renderAd finds it
            // expired.
            override fun onNativeAdExpired(ad: MaxAd) {
                AdLogger.log(context, "${getAdTag()} onNativeAdExpired")
            }
        })

        // Here too, this is the enclosing BaseNativeAd, passed so RevenueTracker gets its tag.
        builder.setRevenueListener { ad ->
            onRevenuePaid(context, this, ad)
        }

        callback?.onLoadStart(context)
        builder.loadAd()
    }

    private fun onRevenuePaid(
        ctx: Context,
        ad: BaseNativeAd,
        revenue: MaxAd
    ) {
        RevenueTracker.trackRevenue(ctx, ad.getAdTag(), revenue)
    }
}
