package app.ads3

import adsdk.AdLog
import android.content.Context
import com.applovin.mediation.MaxAd

/** Logs the revenue an ad paid, with the unit that showed it. */
object RevenueTracker {
    fun trackRevenue(context: Context, adTag: String, ad: MaxAd) {
        AdLog.log(context, "$adTag revenue ${ad.revenue} ${ad.networkName} ${ad.format?.label}")
    }
}
