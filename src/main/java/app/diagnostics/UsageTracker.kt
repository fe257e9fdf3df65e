/*
 * Stores a one-time id made from a date value and the version code, then reports it as an
 * analytics event and an error-log entry, but only within limitDays of that date. initSession
 * writes the id once and reports it. reportThrottled reports at most once per ten minutes. Both go
 * through reportValue, which loads the id into cachedId and parses its date into storedDate on
 * first use; these process-wide fields are never reset.
 */
package app.diagnostics

import android.content.Context
import android.os.Bundle
import app.config.PrefsStore
import app.ids.CipherStrings
import app.logging.ErrorLogger

object UsageTracker {

    /**
     * Empty means not yet loaded; reportValue fills it from preferences.
     */
    private var cachedId: String? = ""
    /**
     * -1 means the date part of cachedId has not been parsed yet.
     */
    private var storedDate = -1
    private var limitDays = 35
    private var lastSendTime = -1L

    @JvmStatic
    fun initSession(context: Context) {
        try {
            val prefs = PrefsStore.getPrefs(context)
            // An existing id means setup already ran, so the id is never overwritten.
            if (prefs.contains(CipherStrings.decrypt("", ""))) {
                return
            }

            val todayYmd = DateUtil.getTodayDateInt()
            val versionCode = PackageHelper.getVersionCode(context)
            // The part before the underscore is what reportValue later parses back as the stored
            // date.
            val newId = "${todayYmd}_${versionCode}"
            prefs.edit()
                .putString(CipherStrings.decrypt("", ""), newId)
                .apply()

            reportValue(context, CipherStrings.decrypt("", ""))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun reportThrottled(context: Context) {
        val now = System.currentTimeMillis()
        // 1000L * 60 * 10 is 600000 ms; calls inside that window are dropped and leave
        // lastSendTime unchanged.
        if (lastSendTime != -1L && now - lastSendTime < 1000L * 60 * 10) {
            return
        }
        lastSendTime = now
        reportValue(context, CipherStrings.decrypt("", ""))
    }

    // Reports the stored id only while its date is at most limitDays old.
    @JvmStatic
    fun reportValue(context: Context, value: String) {
        try {
            if (cachedId?.isEmpty() == true) {
                val prefs = PrefsStore.getPrefs(context)
                val storedId = prefs.getString(CipherStrings.decrypt("", ""), "")
                // Returning here leaves cachedId empty, so the next call reads preferences again.
                if (storedId?.isEmpty() == true) {
                    return
                }
                cachedId = storedId
            }

            if (storedDate == -1) {
                val parts = cachedId?.split(CipherStrings.decrypt("", ""))
                // A non-numeric first part throws, is caught below, and leaves storedDate at -1,
                // so parsing is retried on the next call.
                storedDate = parts?.get(0)?.let { Integer.parseInt(it) } ?: -1
            }

            // With no parsed date the age check is skipped and the value is still sent.
            if (storedDate != -1) {
                val todayDiff = DateUtil.daysBetween(storedDate, DateUtil.getTodayDateInt())
                if (todayDiff > limitDays) {
                    return
                }
            }

            val bundle = Bundle().apply {
                putString(value, cachedId)
            }

            AnalyticsLogger.logEventAndRecord(context, CipherStrings.decrypt("", ""), bundle, false)
            ErrorLogger.getInstance().logError(context, CipherStrings.decrypt("", "") + value + CipherStrings.decrypt("", "") + cachedId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
