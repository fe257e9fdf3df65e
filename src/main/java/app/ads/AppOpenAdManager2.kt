/*
 * Singleton full-screen ad controller that loads one ad for several app flows and, when the ad
 * loads, shows, fails or closes, resumes whichever flow asked for it. Each public entry point
 * checks the activity guard and the inherited isLoading and isAdReady flags, records a numeric
 * state and calls load. The callbacks registered in init then branch on that state: they dismiss
 * the matching loading dialog, refresh or download in BrowserActivity, or finish onboarding. The
 * state, url and callback fields are shared across calls, so a later request overwrites what an
 * earlier one stored.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.adflow.BackCallback
import app.adlistener.AdCallback
import app.ads2.AdConfig
import app.ads3.BaseInterstitialAd
import app.adstate.AdStateEvent
import app.analytics.AnalyticsPlugin
import app.db.ErrorReporter
import app.db.MediaFileUtils
import app.dialog.AdWaitDialogManager
import app.dialog.LoadingDialogManager
import app.dialog.ProgressDialogHelper
import app.download.util.AppSettings
import app.events.AdResumeEvent
import app.guard.ActivityGuard
import app.ids.CipherStrings
import app.main.BrowserActivity
import app.model3.AppState
import app.ranking.LinkResolver
import app.settings2.EndpointConfig
import app.util2.AppConfig
import app.util2.EventReporter
import app.util2.UrlBlocker
import videoplayer.videodownloader.downloader.ads.MyAppOpenManager
import videoplayer.videodownloader.downloader.app.DownloaderApp
import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity2
import org.greenrobot.eventbus.EventBus

object AppOpenAdManager2 : BaseInterstitialAd() {
    // Which flow requested the current load; the ad callbacks branch on it
    private var state = 0
    /**
     * Optional listener set only by showWithCallback. onAdShown passes it the show result and
     * onAdClosed tells it about the dismissal, then clears it, so it serves one ad at most.
     */
    private var callback: BackCallback? = null
    /**
     * Page address stored by showForWebsite and handed to LinkResolver when a state-2 ad closes or
     * fails.
     */
    private var url: String? = null

    /**
     * One callback set is registered when the object is created. Each handler reads the state
     * value current when the ad event arrives, not the value current when load was called.
     */
    init {
        registerCallback(object : AdCallback() {
            override fun onAdClosed() {
                // The close branches work as follows. State 0 notifies the analytics channel.
                // State 2 resolves the stored url and refreshes the tab only when resolution
                // succeeds. State 4 starts the browser download. States 5 and 6 report and set a
                // pending action when the pending url matches. Every other value, including 1 and
                // 3, finishes onboarding if WebsiteHelpActivity2 is current.
                if (state == 0) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val client = AnalyticsPlugin.instance.channelClient
                    client?.notifyByType(CipherStrings.decrypt("", "")) { }
                } else if (state == 2) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val activity = DownloaderApp.getCurrentActivity()
                    if (LinkResolver.getInstance().resolveUrl(activity,
                            url, false)) {
                        if (activity is BrowserActivity) {
                            (activity as BrowserActivity).refreshCurrentTab()
                        }
                    }
                } else if (state == 4) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val activity = DownloaderApp.getCurrentActivity()
                    if (activity is BrowserActivity) {
                        (activity as BrowserActivity).downloadCurrent()
                    }
                } else if (state == 5) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val activity = DownloaderApp.getCurrentActivity()
                    if (activity is BrowserActivity) {
                        if (TextUtils.equals(BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))) {
                            EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))
                            // State 5 sets pending action 2 and state 6 sets 1 after the same url
                            // check, so BrowserActivity can tell the two flows apart.
                            BrowserActivity.pendingAction = 2
                        }
                    }
                } else if (state == 6) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val activity = DownloaderApp.getCurrentActivity()
                    if (activity is BrowserActivity) {
                        if (TextUtils.equals(BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))) {
                            EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))
                            BrowserActivity.pendingAction = 1
                        }
                    }
                } else {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val activity = DownloaderApp.getCurrentActivity()
                    if (activity is WebsiteHelpActivity2) {
                        (activity as WebsiteHelpActivity2).finishOnboarding()
                    }
                }
                // The listener hears about the dismissal after the flow-specific work and before
                // the base class handling. It is then dropped, so a later ad shown without a
                // listener does not reach it.
                if (callback != null) {
                    callback?.onDismissed()
                }
                super.onAdClosed()
                callback = null
            }

            // Failure mirrors close but also dismisses whichever dialog the request opened:
            // LoadingDialogManager for state 2 and ProgressDialogHelper for states 3 to 6. The
            // base failure handling runs last.
            override fun onAdFailed(errorMessage: String) {
                if (state == 0) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val client = AnalyticsPlugin.instance.channelClient
                    client?.notifyByTypeOnMain(CipherStrings.decrypt("", ""), false) { }
                } else if (state == 2) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val activity = DownloaderApp.getCurrentActivity()
                    LoadingDialogManager.dismiss()
                    if (LinkResolver.getInstance().resolveUrl(activity,
                            url, false)) {
                        if (activity is BrowserActivity) {
                            (activity as BrowserActivity).refreshCurrentTab()
                        }
                    }
                } else if (state >= 3 && state <= 6) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val activity = DownloaderApp.getCurrentActivity()
                    ProgressDialogHelper.dismissLoading()
                    if (activity is WebsiteHelpActivity2) {
                        (activity as WebsiteHelpActivity2).finishOnboarding()
                    } else if (state == 5) {
                        EventBus.getDefault().post(AdResumeEvent())
                        if (activity is BrowserActivity) {
                            if (TextUtils.equals(BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))) {
                                EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))
                                BrowserActivity.pendingAction = 2
                            }
                        }
                    } else if (state == 6) {
                        EventBus.getDefault().post(AdResumeEvent())
                        if (activity is BrowserActivity) {
                            if (TextUtils.equals(BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))) {
                                EventReporter.reportDirect(activity, BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""))
                                BrowserActivity.pendingAction = 1
                            }
                        }
                    }
                } else {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                }
                super.onAdFailed(errorMessage)
            }

            // A loaded ad is shown at once only if MyAppOpenManager.isBackground is true, no wait
            // dialog is up and an activity exists. Otherwise the loading dialog is dismissed and
            // the ad stays ready for showIfNeeded or a later showForFlow. State 0 tells the
            // channel the load succeeded, while state 1 and values above 6 only log.
            override fun onAdLoaded(context: Context) {
                val activity = DownloaderApp.getCurrentActivity()
                if (state == 0) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    val client = AnalyticsPlugin.instance.channelClient
                    client?.notifyByTypeOnMain(CipherStrings.decrypt("", ""), true) { }
                } else if (state == 2) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    if (MyAppOpenManager.isBackground && !AdWaitDialogManager.isDialogShown() && activity != null) {
                        // When no password is required, a current BrowserActivity gets
                        // pendingFlowAd set before the ad shows. The ad is shown in either case.
                        if (!AppSettings.getInstance(activity)
                                .isPasswordRequired) {
                            if (activity is BrowserActivity) {
                                (activity as BrowserActivity).pendingFlowAd = true
                            }
                        }
                        showAd(activity)
                    } else {
                        LoadingDialogManager.dismiss()
                    }
                } else if (state >= 3 && state <= 6) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    if (MyAppOpenManager.isBackground && !AdWaitDialogManager.isDialogShown() && activity != null) {
                        showAd(activity)
                    } else {
                        ProgressDialogHelper.dismissLoading()
                    }
                } else {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                }
                super.onAdLoaded(context)
            }

            // AdStateEvent is posted before any per-state work. For state 0, an empty ad while
            // offline increments sessionCount. An error is reported only when the count reaches
            // exactly 2 or 3, so counts of 4 and up report nothing.
            override fun onAdShown(isAdEmpty: Boolean) {
                EventBus.getDefault().post(AdStateEvent())
                if (state == 0) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    if (isAdEmpty && AppState.offline) {
                        AppState.sessionCount = AppState.sessionCount + 1
                        if (AppState.sessionCount == 2) {
                            ErrorReporter.reportError(DownloaderApp.getCurrentActivity(), CipherStrings.decrypt("", ""))
                        } else if (AppState.sessionCount == 3) {
                            ErrorReporter.reportError(DownloaderApp.getCurrentActivity(), CipherStrings.decrypt("", ""))
                        }
                    }

                    val client = AnalyticsPlugin.instance.channelClient
                    client?.requestWithFlag(CipherStrings.decrypt("", ""), isAdEmpty) { }
                } else if (state == 2) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    LoadingDialogManager.dismiss()
                    // After a website ad shows, the password-required setting is turned on. The
                    // next state-2 load reads it and then skips setting pendingFlowAd.
                    AppSettings.getInstance(DownloaderApp.getCurrentActivity())
                        .setPasswordRequired(true)
                } else if (state >= 3 && state <= 6) {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                    ProgressDialogHelper.dismissLoading()

                    // Only states 5 and 6 post a resume event on show. States 3 and 4 just dismiss
                    // the progress dialog.
                    if (state == 5 || state == 6) {
                        EventBus.getDefault().post(AdResumeEvent())
                    }
                } else {
                    MediaFileUtils.logError(CipherStrings.decrypt("", ""))
                }
                if (callback != null) {
                    callback?.onShowResult(isAdEmpty)
                }
                // Stamping the show time restarts the interval that isIntervalElapsed measures, so
                // showForLaunch is refused until the retry interval passes again. BannerAdManager
                // also reads and writes lastUpdateTime through AppConfig.
                AppConfig.getInstance(DownloaderApp.getCurrentActivity())
                    .setLastUpdateTime(System.currentTimeMillis())
                super.onAdShown(isAdEmpty)
            }

            // A click relaxes UrlBlocker before the base click handling runs.
            override fun onAdClicked() {
                UrlBlocker.allowTemporarily()
                super.onAdClicked()
            }
        })
    }

    /**
     * True only when strictly more than the configured retry interval has passed since the last
     * stored show time. For example, with an interval of 30000 ms, a show 20000 ms ago gives false
     * and one 31000 ms ago gives true.
     */
    private fun isIntervalElapsed(context: Context): Boolean {
        val retryInterval = AdConfig.getRetryIntervalMs(context)
        val elapsed = System.currentTimeMillis() - AppConfig.getInstance(context)
            .lastUpdateTime
        val result = elapsed > retryInterval
        MediaFileUtils.logError(CipherStrings.decrypt("", "") + elapsed
                + CipherStrings.decrypt("", "") + retryInterval + "")
        return result
    }

    /**
     * Starts a background load tagged as state 1. It returns true only when the activity is
     * usable, no load is running, no ad is ready and the interval has elapsed. It never shows the
     * ad itself: for state 1, onAdLoaded only logs, so the ad waits for showIfNeeded or
     * showWithCallback.
     */
    fun showForLaunch(activity: Activity): Boolean {
        if (ActivityGuard.isUnavailable(activity)) return false
        if (isLoading) {
            MediaFileUtils.logError(CipherStrings.decrypt("", ""))
            return false
        }
        if (isAdReady) {
            return false
        }
        if (!isIntervalElapsed(activity)) return false
        EventBus.getDefault().post(AdStateEvent())
        state = 1
        MediaFileUtils.logError(CipherStrings.decrypt("", ""))
        super.load(activity)
        return true
    }

    /**
     * The parameter shadows the field, hence this.state. The secondary config flag must be on. A
     * ready ad is shown immediately under the new state but the method returns false. A fresh load
     * opens the progress dialog and returns true, and onAdLoaded later shows the ad or dismisses
     * the dialog.
     */
    fun showForFlow(activity: Activity, state: Int): Boolean {
        if (ActivityGuard.isUnavailable(activity)) return false
        if (!AdConfig.isSecondaryFlagEnabled(activity)) {
            MediaFileUtils.logError(CipherStrings.decrypt("", ""))
            return false
        }
        if (isLoading) {
            MediaFileUtils.logError(CipherStrings.decrypt("", ""))
            return false
        }
        if (isAdReady) {
            this.state = state
            showAd(activity)
            return false
        }
        EventBus.getDefault().post(AdStateEvent())
        this.state = state
        MediaFileUtils.logError(CipherStrings.decrypt("", ""))
        ProgressDialogHelper.showLoading(activity, true)
        super.load(activity)
        return true
    }

    /**
     * Returns false without loading when the activity is unusable, a load is running or an ad is
     * ready. Otherwise it opens the website loading dialog, loads, and records state 2 with the
     * url that the close and failure handlers resolve.
     */
    fun showForWebsite(activity: BrowserActivity, url: String): Boolean {
        if (ActivityGuard.isUnavailable(activity)) return false
        if (isLoading) {
            MediaFileUtils.logError(CipherStrings.decrypt("", ""))
            return false
        }
        if (isAdReady) {
            return false
        }
        LoadingDialogManager.show(activity)
        EventBus.getDefault().post(AdStateEvent())
        super.load(activity)
        MediaFileUtils.logError(CipherStrings.decrypt("", ""))
        state = 2
        this.url = url
        return true
    }

    /**
     * Lets callers retag the current or pending ad so its next callback takes another branch.
     */
    fun setState(state: Int) {
        this.state = state
    }

    fun getState(): Int {
        return state
    }

    /**
     * The listener is stored before showing so that onAdShown and onAdClosed reach it. With no
     * ready ad, it hears false at once and stays stored until a later close clears it.
     */
    fun showWithCallback(activity: Activity, callback: BackCallback?) {
        this.callback = callback
        if (isAdReady) {
            super.showAd(activity)
        } else {
            callback?.onShowResult(false)
        }
    }

    /**
     * Shows only an already ready ad and leaves state untouched, so the callbacks follow whichever
     * flow last set it.
     */
    fun showIfNeeded(activity: FragmentActivity) {
        if (isAdReady) {
            showAd(activity)
        }
    }

    override fun getAdUnitId(context: Context): String {
        return EndpointConfig.getInitializedValue(context)
    }

    /**
     * States 0, 1 and 2 each get their own screen name, and all other states share one.
     */
    override fun getScreenName(): String {
        return when (state) {
            0 -> CipherStrings.decrypt("", "")
            1 -> CipherStrings.decrypt("", "")
            2 -> CipherStrings.decrypt("", "")
            else -> CipherStrings.decrypt("", "")
        }
    }

    /**
     * On an unusable activity, it tells the analytics channel the request failed and does not
     * load. Otherwise it loads under state 0 without checking isLoading, isAdReady or the
     * interval. The state-0 branches then notify the channel on load, show, failure or close.
     */
    fun showFallback(activity: Activity) {
        if (ActivityGuard.isUnavailable(activity)) {
            val client = AnalyticsPlugin.instance.channelClient
            client?.notifyByTypeOnMain(CipherStrings.decrypt("", ""), false) { }
            return
        }
        EventBus.getDefault().post(AdStateEvent())
        state = 0
        MediaFileUtils.logError(CipherStrings.decrypt("", ""))
        super.load(activity)
    }
}
