package app.ads2

import ads.NativeAdManager
import android.app.Activity
import android.content.Context
import app.adlistener.AdCallback
import callbacks.AdsStateListener

/**
 * Started by the splash: preloads the language screen's native ad and tells the screen, through
 * [AdsStateListener.DISPATCHER], whether there is one to show.
 */
object AdPreloader {
    fun start(activity: Activity) {
        if (NativeAdManager.isAdReady) {
            AdsStateListener.DISPATCHER.adsReady()
            return
        }
        NativeAdManager.registerCallback(object : AdCallback() {
            override fun onAdLoaded(context: Context) {
                AdsStateListener.DISPATCHER.adsReady()
            }

            override fun onAdFailed(errorMessage: String) {
                AdsStateListener.DISPATCHER.adsUnavailable()
            }
        })
        NativeAdManager.load(activity)
    }
}
