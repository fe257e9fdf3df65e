/*
 * Registers the device's Firebase Cloud Messaging token with a remote server and turns the
 * server's reply into a local notification, at most once per calendar day as tracked through
 * PreferencesRepository. showRealNotification starts the daily path: it checks the enabled flag
 * and the app id, compares today's formatted date with the last saved one, then calls fetchToken.
 * fetchToken gets the token, posts an encrypted payload and either just records the date or shows
 * a notification through the main handler. subscribeFCM is a separate path that, for a fixed set
 * of country codes, posts a payload from buildPayload to the subscribe URL. Both paths choose URLs
 * and a platform tag by BuildHelper.isTablet(), and they catch and print any Throwable from their
 * IO coroutines.
 */
package app.ads2

import android.content.Context
import app.download.util.LocaleHelper
import build.BuildHelper
import app.ids.CipherStrings
import app.network.CryptoHelper
import app.network.HttpHelper
import app.util2.DiagnosticLogger
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import videoplayer.videodownloader.downloader.view.MainHandler
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Singleton whose one mutable field, enabled, is shared between setEnabled and
 * showRealNotification.
 */
object FCMUtils {
    // When set, showRealNotification does nothing.
    private var enabled = false

    @JvmStatic
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Returns at once, because the check runs on a new IO coroutine; failures from the preferences
     * read or from Firebase are caught and printed there.
     */
    fun checkFCMToken(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val storedToken = PreferencesRepository.getFcmToken(context)
                // A null stored token and an empty one are treated the same.
                if (storedToken.isNullOrEmpty()) {
                    FirebaseMessaging.getInstance().token
                }
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }
    }

    /**
     * todayDate is the value saved as the last notification date on both reply branches. The Task
     * listener runs when Firebase completes, and the network and crypto work then moves to an IO
     * coroutine.
     */
    fun fetchToken(context: Context, todayDate: String, retainNotify: String) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // The payload holds the device language and the token under keys from
                        // CipherStrings.decrypt; CryptoHelper encrypts it, and the result is
                        // URL-encoded so it can be concatenated into params.
                        val payload = JSONObject()
                        payload.put(
                            CipherStrings.decrypt("", ""),
                            Locale.getDefault().language
                        )
                        payload.put(CipherStrings.decrypt("", ""), token)
                        val request = CryptoHelper.encrypt(context, payload.toString())
                        val requestEnc = URLEncoder.encode(
                            request,
                            CipherStrings.decrypt("", "")
                        )
                        // params is a decrypted prefix, then the platform tag, then a decrypted
                        // separator, then the encoded request; it is posted to the phone or tablet
                        // base URL.
                        val params = CipherStrings.decrypt("", "") +
                            getPlatformTag() +
                            CipherStrings.decrypt("", "") +
                            requestEnc
                        val response = HttpHelper.post(context, getFcmBaseUrl(), params)
                        val decrypted = CryptoHelper.decrypt(context, response)
                        val json = JSONObject(decrypted)
                        // Status 200 in the decrypted reply means there is nothing to show, so
                        // only the date is saved. optInt returns 0 when the key is missing or not
                        // numeric, so such replies fall through to the notification branch.
                        if (json.optInt(CipherStrings.decrypt("", "")) == 200) {
                            DiagnosticLogger.log(
                                context,
                                CipherStrings.decrypt(
                                    "",
                                    ""
                                ) + json
                            )
                            PreferencesRepository.saveLastNotificationDate(context, todayDate)
                            return@launch
                        }
                        // Any other response carries the notification content to show.
                        DiagnosticLogger.log(
                            context,
                            CipherStrings.decrypt("", "") + json
                        )
                        // getJSONObject and getString throw JSONException if the nested object or
                        // field is missing. The catch below takes it, the date is not saved, and a
                        // later call on the same day can try again.
                        val title = json.getJSONObject(CipherStrings.decrypt("", ""))
                            .getString(CipherStrings.decrypt("", ""))
                        val description = json.getJSONObject(CipherStrings.decrypt("", ""))
                            .getString(CipherStrings.decrypt("", ""))
                        // The notification title joins title and description with decrypted text
                        // around them; the body is decrypted text followed by a field of a nested
                        // object.
                        val finalTitle = CipherStrings.decrypt("", "") +
                            title +
                            CipherStrings.decrypt("", "") +
                            description
                        val finalDesc = CipherStrings.decrypt("", "") +
                            json.getJSONObject(CipherStrings.decrypt("", ""))
                                .getString(CipherStrings.decrypt("", ""))
                        // The date is saved before the display is posted, so this reply counts for
                        // today whatever happens when the notification is shown.
                        PreferencesRepository.saveLastNotificationDate(context, todayDate)
                        // ThumbnailNotifier runs through MainHandler.handler, so the display
                        // happens on that handler's thread, not on the IO thread.
                        MainHandler.handler.post {
                            ThumbnailNotifier.showNotification(context, finalTitle, finalDesc, true)
                        }
                    } catch (error: Throwable) {
                        error.printStackTrace()
                    }
                }
            } else {
                // On failure only the exception text is logged and no date is saved, so the next
                // call tries again. When task.exception is null, the log text ends in "null".
                val error = task.exception
                DiagnosticLogger.log(
                    context,
                    CipherStrings.decrypt("", "") + error?.message
                )
            }
        }
    }

    /**
     * Builds a one-entry array from fixed values, the timezone offset, the language and the
     * country, wraps it with the token and returns the CryptoHelper ciphertext. put can throw
     * JSONException, which is declared for Java callers.
     */
    @Throws(JSONException::class)
    fun buildPayload(context: Context, country: String, token: String): String {
        val entries = JSONArray()
        val entry = JSONObject()
        entry.put(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
        entry.put(CipherStrings.decrypt("", ""), getTimezoneOffsetMinutes())
        entry.put(CipherStrings.decrypt("", ""), Locale.getDefault().language)
        entry.put(CipherStrings.decrypt("", ""), country)
        entry.put(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
        entries.put(entry)

        val payload = JSONObject()
        payload.put(CipherStrings.decrypt("", ""), entries)
        payload.put(CipherStrings.decrypt("", ""), token)
        val payloadJson = payload.toString()
        val encrypted = CryptoHelper.encrypt(context, payloadJson)
        return encrypted
    }

    /**
     * Subscribe endpoint picked by BuildHelper.isTablet(); used only by subscribeFCM.
     */
    fun getFcmSubscribeUrl(): String =
        if (BuildHelper.isTablet()) {
            CipherStrings.decrypt(
                "",
                ""
            )
        } else {
            CipherStrings.decrypt(
                "",
                ""
            )
        }

    /**
     * Chooses between two tags by BuildHelper.isTablet(); both request builders place it between
     * decrypted text pieces.
     */
    fun getPlatformTag(): String =
        if (BuildHelper.isTablet()) {
            CipherStrings.decrypt("", "")
        } else {
            CipherStrings.decrypt("", "")
        }

    /**
     * Base endpoint picked by BuildHelper.isTablet(); used only by fetchToken.
     */
    fun getFcmBaseUrl(): String =
        if (BuildHelper.isTablet()) {
            CipherStrings.decrypt(
                "",
                ""
            )
        } else {
            CipherStrings.decrypt(
                "",
                ""
            )
        }

    // Local time zone offset from UTC, in minutes.
    fun getTimezoneOffsetMinutes(): Int =
        TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000

    /**
     * Returns early when enabled is true or when the app id from AdConfig equals a decrypted
     * value; otherwise it does the date check on an IO coroutine.
     */
    fun showRealNotification(context: Context) {
        if (enabled) return
        val retainNotify = AdConfig.getAppId(context)
        if (retainNotify != null && retainNotify == CipherStrings.decrypt("", "")) return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The stored date is compared by plain string equality, so a change to the date
                // pattern makes the stored value mismatch once and allows one extra request that
                // day.
                val todayDate = SimpleDateFormat(
                    CipherStrings.decrypt("", ""),
                    Locale.getDefault()
                ).format(Date())
                val lastNotificationDate = PreferencesRepository.getLastNotificationDate(context)
                // At most one notification request per day.
                if (lastNotificationDate == todayDate) {
                    DiagnosticLogger.log(
                        context,
                        CipherStrings.decrypt("", "") + todayDate
                    )
                    return@launch
                }
                // If AdConfig returned null, retainNotify!! throws here; the catch prints it and
                // no request is made.
                fetchToken(context, todayDate, retainNotify!!)
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }
    }

    /**
     * The country from LocaleHelper is compared case-insensitively against a fixed list; if
     * nothing matches, nothing is sent.
     */
    fun subscribeFCM(context: Context, token: String) {
        val country = LocaleHelper.getCountryCode(context)
        // Only subscribes for the listed countries.
        if (country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true) ||
            country.equals(CipherStrings.decrypt("", ""), ignoreCase = true)) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val requestPayload = buildPayload(context, country!!, token)
                    // An empty ciphertext ends the coroutine without any request.
                    if (requestPayload.isEmpty()) return@launch

                    val encodedPayload = URLEncoder.encode(
                        requestPayload,
                        CipherStrings.decrypt("", "")
                    )
                    val platformTag = getPlatformTag()
                    // Unlike the params in fetchToken, this string ends with an extra decrypted
                    // suffix after the encoded payload.
                    val param = CipherStrings.decrypt("", "") +
                        platformTag +
                        CipherStrings.decrypt("", "") +
                        encodedPayload +
                        CipherStrings.decrypt("", "")

                    val response = HttpHelper.post(context, getFcmSubscribeUrl(), param)
                    val decrypted = CryptoHelper.decrypt(context, response)
                    val json = JSONObject(decrypted)
                    // Only status 200 counts as success. Both outcomes are only logged and no
                    // state is stored, so subscribeFCM can run again with the same token.
                    if (json.optInt(CipherStrings.decrypt("", "")) == 200) {
                        DiagnosticLogger.log(
                            context,
                            CipherStrings.decrypt("", "")
                        )
                        return@launch
                    }
                    DiagnosticLogger.log(
                        context,
                        CipherStrings.decrypt("", "")
                    )
                } catch (error: Throwable) {
                    error.printStackTrace()
                }
            }
        }
    }
}
