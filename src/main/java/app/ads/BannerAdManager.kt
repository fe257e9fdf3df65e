/*
 * Singleton native banner controller that decides whether to request a banner, renders it into a
 * given layout and keeps a small status that other code reads through getters. loadIfEligible
 * requests an ad only once the cache-expiry interval has passed. When MediaRecordHelper is
 * available or the cached config value matches, it marks the banner eligible with zero progress
 * instead of loading. The ad callbacks then flip eligible, ready, progress and statusText as the
 * ad fails, loads, closes or is clicked. The revenue listener stores the paid value and builds a
 * currency-specific status text, and showBanner renders the ad and stamps the shared last-update
 * time.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.ViewGroup
import app.adlistener.AdCallback
import app.ads2.AdConfig
import app.ads2.ConfigValueCache
import app.ads3.BaseNativeAd
import app.ads3.RevenueListener
import app.db.MediaFileUtils
import app.download.support.MediaRecordHelper
import app.guard.ActivityGuard
import app.ids.CipherStrings
import app.ids.LayoutIds
import app.settings2.EndpointConfig
import app.util2.AppConfig
import app.util2.EventReporter
import app.util2.UrlBlocker
import java.util.Locale
import videoplayer.videodownloader.downloader.app.DownloaderApp

object BannerAdManager : BaseNativeAd() {
    /**
     * Set true by an ad click and cleared each time a banner is rendered.
     */
    private var ready = false
    /**
     * Built from revenue or set to a fixed text on failure. Starts empty and is never cleared
     * here.
     */
    private var statusText = ""
    /**
     * Last value from onRevenuePaid. Reset to 0.0 on close, on failure and on every branch of
     * loadIfEligible that gets past the guards.
     */
    private var progress = 0.0
    /**
     * True when no ad was requested or the request failed. Cleared when an ad loads or a load is
     * started.
     */
    private var eligible = false

    init {
        registerCallback(object : AdCallback() {
            override fun onAdClosed() {
                setProgress(0.0)
                super.onAdClosed()
            }

            // Base failure handling runs first. The banner then becomes eligible again with zero
            // progress and a fixed status text.
            override fun onAdFailed(errorMessage: String) {
                super.onAdFailed(errorMessage)
                MediaFileUtils.logError(CipherStrings.decrypt("", "") + errorMessage)
                setEligible(true)
                setProgress(0.0)
                setStatusText(CipherStrings.decrypt("", ""))
            }

            override fun onAdLoaded(context: Context) {
                super.onAdLoaded(context)
                MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                setEligible(false)
            }

            // A click marks the banner ready, relaxes UrlBlocker and reports one of two events,
            // chosen by the same cached config test that getRequestType uses.
            override fun onAdClicked() {
                super.onAdClicked()
                setReady(true)
                UrlBlocker.allowTemporarily()
                if (TextUtils.equals(ConfigValueCache.getConfigValue(DownloaderApp.getInstance()), CipherStrings.decrypt("", ""))) {
                    EventReporter.reportDirect(DownloaderApp.getInstance(),
                        CipherStrings.decrypt("", ""),
                        CipherStrings.decrypt("", ""))
                } else {
                    EventReporter.reportDirect(DownloaderApp.getInstance(),
                        CipherStrings.decrypt("", ""),
                        CipherStrings.decrypt("", ""))
                }
            }
        })
        setRevenueListener(object : RevenueListener {
            // The paid value is stored unchanged as progress and multiplied by 100000 only for the
            // log and the formatted text; for example, 0.00002 becomes 2.0. Currency prefixes are
            // tested in order and case-insensitively, so the first match picks the label. A null
            // or unmatched code leaves statusText unchanged.
            override fun onRevenuePaid(valueMicros: Double, currencyCode: String?, pName: String?) {
                setProgress(valueMicros)
                MediaFileUtils.logError(CipherStrings.decrypt("", "") + getProgress() * 100000)
                var loss = String.format(Locale.US, CipherStrings.decrypt("", ""), getProgress() * 100000)
                if (currencyCode != null && currencyCode.startsWith(CipherStrings.decrypt("", ""), true)) {
                    setStatusText(CipherStrings.decrypt("", "") + loss)
                } else if (currencyCode != null && currencyCode.startsWith(CipherStrings.decrypt("", ""), true)) {
                    setStatusText(CipherStrings.decrypt("", "") + loss)
                } else if (currencyCode != null && currencyCode.startsWith(CipherStrings.decrypt("", ""), true)) {
                    setStatusText(CipherStrings.decrypt("", "") + loss)
                } else if (currencyCode != null && currencyCode.startsWith(CipherStrings.decrypt("", ""), true)) {
                    setStatusText(CipherStrings.decrypt("", "") + loss)
                } else if (currencyCode != null && currencyCode.startsWith(CipherStrings.decrypt("", ""), true)) {
                    setStatusText(CipherStrings.decrypt("", "") + loss)

                } else if (currencyCode != null && currencyCode.startsWith(CipherStrings.decrypt("", ""), true)) {
                    setStatusText(CipherStrings.decrypt("", "") + loss)

                } else if (currencyCode != null && currencyCode.startsWith(CipherStrings.decrypt("", ""), true)) {
                    setStatusText(CipherStrings.decrypt("", "") + loss)

                }
            }
        })
    }

    /**
     * Same test as in AppOpenAdManager2 but against the cache-expiry setting: true only when
     * strictly more than that many milliseconds have passed since lastUpdateTime.
     */
    private fun isIntervalElapsed(context: Context): Boolean {
        val cacheExpiry = AdConfig.getCacheExpiryMs(context)
        val elapsed = System.currentTimeMillis() - AppConfig.getInstance(context).lastUpdateTime
        val expired = elapsed > cacheExpiry
        MediaFileUtils.logError(CipherStrings.decrypt("", "") + elapsed
                + CipherStrings.decrypt("", "") + cacheExpiry + "")
        return expired
    }

    fun isReady(): Boolean {
        return ready
    }

    fun getStatusText(): String {
        return statusText
    }

    fun getProgress(): Double {
        return progress
    }

    fun isEligible(): Boolean {
        return eligible
    }

    /**
     * Returns false only when the activity is unusable or the interval has not passed. Both
     * no-load branches and the load branch return true, so true does not mean a request was sent.
     */
    fun loadIfEligible(activity: Activity): Boolean {
        if (ActivityGuard.isUnavailable(activity)) return false
        if(!isIntervalElapsed(activity)) return false
        if (MediaRecordHelper.isAvailable(activity)) {
            MediaFileUtils.logError(CipherStrings.decrypt("", ""))
            eligible = true
            progress = 0.0
            return true
        }
        if (TextUtils.equals(ConfigValueCache.getConfigValue(activity), CipherStrings.decrypt("", ""))) {
            MediaFileUtils.logError(CipherStrings.decrypt("", ""))
            eligible = true
            progress = 0.0
            return true
        }

        eligible = false
        progress = 0.0
        super.load(activity)
        return true
    }
    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setEligible(eligible: Boolean) {
        this.eligible = eligible
    }

    fun setStatusText(statusText: String) {
        this.statusText = statusText
    }

    fun setProgress(progress: Double) {
        this.progress = progress
    }

    private fun relayout(adLayout: ViewGroup) {
        adLayout.requestLayout()
    }

    /**
     * Clears ready, renders the ad and stamps lastUpdateTime, so the next loadIfEligible waits a
     * full cache-expiry interval. The no-argument Handler binds to the calling thread's Looper, so
     * this must run on a thread with one; the layout request fires one second later.
     */
    fun showBanner(context: Context?, adLayout: ViewGroup) {
        ready = false
        Handler().postDelayed({
            relayout(adLayout)
        }, 1000)
        super.renderAd(context, adLayout, false)
        AppConfig.getInstance(context).setLastUpdateTime(System.currentTimeMillis())
    }

    override fun getAdUnitId(context: Context): String {
        return EndpointConfig.getTertiaryValue(context)
    }

    override fun getScreenName(): String {
        return CipherStrings.decrypt("", "")
    }

    /**
     * Both this and getRequestType return values taken from LayoutIds rather than computed counts.
     */
    override fun getMaxImages(): Int {
        return LayoutIds.adLayoutExtra
    }

    /**
     * Switches to the alternate layout when the cached config value matches, the same condition
     * that picks the click event.
     */
    override fun getRequestType(): Int {
        return if (TextUtils.equals(ConfigValueCache.getConfigValue(DownloaderApp.getInstance()), CipherStrings.decrypt("", "")))
            LayoutIds.adLayoutAlternate
        else LayoutIds.adLayoutDefault
    }
}
