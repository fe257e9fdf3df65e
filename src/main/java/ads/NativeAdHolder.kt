/*
 * Loads a single AdMob native ad through AdLoader and later renders it into a caller's container.
 * load, or preload from an Activity, builds the loader and attaches an AdListener that forwards
 * lifecycle events to the callback, then sends the request. The forNativeAd handler stores the
 * result in nativeAd. showAd or showAdInLayout then inflates a layout, wraps it in a NativeAdView
 * with a MediaView, swaps it into the container and reports availability to the callback. nativeAd
 * and adView are the shared state: while either is set load does nothing, and destroy clears both
 * so loading can start again.
 */
package ads

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import adcore.AdDefaults
import adcore.AdLog
import adcore.AdViewIds
import adutils.AdViewUtils
import adbinding.AdViewBinder

/**
 * Abstract holder for one native ad; layoutRes is the default layout used by showAd and can be
 * replaced later through setLayoutRes.
 */
abstract class NativeAdHolder(
    layoutRes: Int = AdDefaults.DEFAULT_LAYOUT,
) : BaseNativeAd() {
    /**
     * Mutable copy of the constructor argument, so setLayoutRes can change it after construction.
     */
    private var layoutRes: Int = layoutRes
    /**
     * Set only by the forNativeAd handler in requestAd and cleared by destroy; while non-null,
     * load returns early and showAdInLayout can render.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Last inflated view; while it is non-null, load does not start a new request, and
     * removeAdView detaches it from whatever parent holds it.
     */
    private var adView: View? = null
    /**
     * Handed to AdViewBinder.bind on every inflation; this class does not synchronize on it
     * itself.
     */
    private val lock = Any()

    /**
     * Corner for the AdChoices overlay, read by buildAdOptions whenever a request is built.
     */
    private var adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT

    /**
     * Attached to the MediaView so that any ImageView added to it gets adjustViewBounds, letting
     * the image keep its aspect ratio within the wrap_content height.
     */
    class ImageBoundsListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (child is ImageView) {
                (child as ImageView).adjustViewBounds = true
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {}
    }

    fun setLayoutRes(layoutRes: Int) {
        this.layoutRes = layoutRes
    }

    /**
     * Renders with whatever layout is currently stored in layoutRes.
     */
    open fun showAd(context: Context, adLayout: ViewGroup): Boolean =
        showAdInLayout(context, adLayout, layoutRes)

    /**
     * Returns true only when an ad is held and both inflation and insertion into adLayout succeed;
     * availability is reported to the callback on each of the three return paths.
     */
    open fun showAdInLayout(context: Context, adLayout: ViewGroup, customLayout: Int): Boolean {
        nativeAd?.let { nativeAdLocal ->
            try {
                // Detach failures are only printed, so a stale view never blocks rendering the new
                // one.
                adView?.takeIf { it.getParent() != null }?.let { adViewLocal ->
                    val viewParent = adViewLocal.parent as ViewGroup
                    viewParent.removeView(adViewLocal)
                }
                adView = null
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // Returns null when the ad has no media content or inflation throws; addView(null)
                // then throws, which lands in the catch that reports the ad unavailable.
                adView = inflateNativeAdView(
                    context,
                    customLayout,
                    nativeAdLocal
                )

                // Clears the target container, and any parent the new view already has, before
                // adding it.
                adLayout.removeAllViews()
                (adView?.parent as ViewGroup?)?.removeAllViews()
                adLayout.addView(adView)
                adView?.visibility = View.VISIBLE
                getCallback()?.setAvailability(true)
                return true
            } catch (e: Exception) {
                getCallback()?.setAvailability(false)
                return false
            }
        }
        getCallback()?.setAvailability(false)
        return false
    }

    /**
     * Wraps the inflated layout in a NativeAdView, wires the headline, body, call-to-action and
     * icon views by id, and replaces the static adImage with a MediaView. It then fills the text
     * fields and registers the ad. Returns null when the ad has no media content or any step
     * throws, such as a missing id or a view of the wrong type.
     */
    private fun inflateNativeAdView(
        context: Context,
        layoutResId: Int,
        ad: NativeAd,
    ): View? {
        // The application context is used for inflation and for every created view, so none of
        // them holds a reference to the calling Activity.
        val applicationContext: Context = context.getApplicationContext()
        return try {
            val inflatedMetaView =
                LayoutInflater.from(applicationContext).inflate(layoutResId, null as ViewGroup?)
            val mediaContent: MediaContent? = ad.getMediaContent()

            // Ads without media content are never shown; the null result makes showAdInLayout
            // report the ad unavailable.
            if (mediaContent != null) {
                val topLevelNativeAdView =
                    com.google.android.gms.ads.nativead.NativeAdView(applicationContext)
                topLevelNativeAdView.addView(inflatedMetaView)

                // Map logical AdMob views to actual views in the layout file
                topLevelNativeAdView.headlineView = inflatedMetaView.findViewById<View?>(AdViewIds.headline)
                topLevelNativeAdView.bodyView = inflatedMetaView.findViewById<View?>(AdViewIds.body)
                topLevelNativeAdView.callToActionView =
                    inflatedMetaView.findViewById<View?>(AdViewIds.callToAction)
                topLevelNativeAdView.iconView = inflatedMetaView.findViewById<View?>(AdViewIds.icon)

                val adImage = inflatedMetaView.findViewById<ImageView>(AdViewIds.adImage)
                // The static image slot is hidden because the MediaView inserted below renders the
                // ad's image or video instead.
                adImage.setVisibility(View.GONE)

                // insert MediaView
                val mediaParent = inflatedMetaView.findViewById<LinearLayout>(AdViewIds.mediaContainer)
                mediaParent.setVisibility(View.VISIBLE)
                val mediaView = MediaView(applicationContext)
                mediaView.setLayoutParams(
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                mediaParent.addView(mediaView)
                // Set before setMediaContent, so children added while the content is attached are
                // seen by the listener.
                mediaView.setOnHierarchyChangeListener(ImageBoundsListener())

                // All asset views, including this MediaView, are registered before setNativeAd at
                // the end, which registers the ad against them.
                topLevelNativeAdView.setMediaView(mediaView)
                mediaView.setMediaContent(mediaContent)

                // populate
                (topLevelNativeAdView.getHeadlineView() as TextView).setText(ad.getHeadline())
                (topLevelNativeAdView.getBodyView() as TextView).setText(ad.getBody())
                (topLevelNativeAdView.getCallToActionView() as TextView).setText(ad.getCallToAction())

                // Runs after the three text fields are filled; the headline, body and
                // call-to-action casts above throw if an id is missing or not a TextView, and the
                // outer catch turns that into a null result.
                AdViewBinder.bind(applicationContext, ad, topLevelNativeAdView, lock)

                AdViewUtils.bindAdView(ad, topLevelNativeAdView, inflatedMetaView)

                // Called last, once every asset view is set, so the ad is registered against the
                // finished hierarchy.
                topLevelNativeAdView.setNativeAd(ad)

                topLevelNativeAdView
            } else
                null
        } catch (e: Throwable) {
            AdLog.logException(applicationContext, e)
            null
        }
    }

    /**
     * Asks for one image delivered as a loaded drawable rather than a URL, landscape media, and
     * the AdChoices corner from adChoicesPlacement.
     */
    private fun buildAdOptions(): NativeAdOptions {
        val builder = NativeAdOptions.Builder()
        builder.setRequestMultipleImages(false)
        builder.setReturnUrlsForImageAssets(false)
        builder.setAdChoicesPlacement(adChoicesPlacement)
        builder.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
        return builder.build()
    }

    /**
     * Depends only on a loaded ad, not on whether it has been rendered.
     */
    override fun hasAd(): Boolean = nativeAd != null

    /**
     * Loads with the application context so the pending request does not hold the Activity.
     */
    override fun preload(activity: Activity) {
        val context = activity.getApplicationContext()
        load(context)
    }

    /**
     * Resets all state so a later load can request a fresh ad; the catch repeats the resets, so a
     * throwing destroy still leaves the holder empty.
     */
    open fun destroy(context: Context) {
        try {
            nativeAd?.destroy()
            nativeAd = null
            adView = null
            setLoading(false)
            AdLog.log(context, "${getAdTag()}:destroy")
        } catch (e: Exception) {
            AdLog.logException(context, e)
            setLoading(false)
            adView = null
            nativeAd = null
        }
    }

    /**
     * Starts a request only when the holder is not disabled, holds no ad and shows no view; a
     * blocked context goes to loadFallback instead.
     */
    open fun load(ctx: Context) {
        // Placed before the early returns, so initialization runs on every call.
        AdViewUtils.initialize(ctx)
        if (isDisabled()) return
        if (hasAd()) return
        if (adView != null) return

        val context: Context = ctx.applicationContext
        if (isBlocked(context)) {
            loadFallback(context)
            return
        }
        try {
            val adUnitId = getAdUnitId(context)
            val adLoaderBuilder = AdLoader.Builder(context, adUnitId)
            // Attached before requestAd builds the loader, because the built loader uses only the
            // listener set on the builder beforehand.
            attachAdListener(context, adLoaderBuilder)
            requestAd(context, adLoaderBuilder, adUnitId)
            // Set only after loadAd returns; a synchronous exception skips it and goes to the
            // catch, which reports the failure to the callback.
            setLoading(true)
            AdLog.log(context, "${getAdTag()} load")
        } catch (e: Exception) {
            e.printStackTrace()
            setLoading(false)
            getCallback()?.onAdFailed("${getAdTag()}:${e.message}")
            AdLog.logException(context, e)
        }
    }

    /**
     * Registers the forNativeAd handler and the ad options on the builder, then builds the loader
     * and sends a plain AdRequest; onLoadRequested fires just before the send.
     */
    private fun requestAd(
        context: Context,
        adLoaderBuilder: AdLoader.Builder,
        adUnitId: String,
    ) {
        val ctx: Context = context.applicationContext
        adLoaderBuilder.forNativeAd { ad ->
            AdLog.log(ctx, "${getAdTag()} onAdLoaded ")
            setLoading(false)
            // A second ad arriving while one is held is destroyed at once, so the holder keeps at
            // most the first ad.
            if (nativeAd != null) {
                ad.destroy()
                return@forNativeAd
            }
            nativeAd = ad
            getCallback()?.onAdLoaded(ctx)

            // Each paid event reports the ad unit, the mediation adapter class when response info
            // exists, and the fixed format label NATIVE_CARD.
            ad.setOnPaidEventListener { adValue ->
                val responseInfo = ad.getResponseInfo()
                reportPaidEvent(
                    ctx,
                    adValue,
                    adUnitId,
                    responseInfo?.mediationAdapterClassName,
                    "NATIVE_CARD"
                )
            }
        }
        adLoaderBuilder.withNativeAdOptions(buildAdOptions())

        val builder = AdRequest.Builder()

        getCallback()?.onLoadRequested(ctx)

        adLoaderBuilder.build().loadAd(builder.build())
    }

    /**
     * Forwards loader lifecycle events to the callback and the log; load failures also clear the
     * loading flag.
     */
    private fun attachAdListener(context: Context, adLoaderBuilder: AdLoader.Builder) {
        adLoaderBuilder.withAdListener(
            object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    getCallback()?.onAdClicked()
                    AdLog.log(context, "${getAdTag()}::onAdClicked")
                    // After recordClick, if isBlocked now holds, the shown view is detached and
                    // the ad destroyed, so a later load goes to loadFallback while the block
                    // lasts.
                    context?.apply {
                        recordClick(this)
                        if (isBlocked(this)) {
                            removeAdView()
                            destroy(this)
                        }
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    getCallback()?.onAdClosed()
                    AdLog.log(context, "${getAdTag()}:onAdClosed")
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    setLoading(false)
                    getCallback()?.onAdFailed(
                        "${getAdTag()}::onAdFailedToLoad errorCode:${error.code} -> ${error.message}"
                    )
                    AdLog.log(
                        context,
                        "${getAdTag()}::onAdFailedToLoad errorCode:${error.code} -> ${error.message}"
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    getCallback()?.onAdImpression()
                    AdLog.log(context, "${getAdTag()}::onAdImpression")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    AdLog.log(context, "${getAdTag()}::onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    AdLog.log(context, "${getAdTag()}::onAdOpened")
                }
            }
        )
    }

    /**
     * Detaches adView from its parent but leaves the field set; in the click path, destroy clears
     * it right after.
     */
    private fun removeAdView() {
        try {
            adView?.let { view ->
                val parent = view.parent as ViewGroup?
                parent?.removeView(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
